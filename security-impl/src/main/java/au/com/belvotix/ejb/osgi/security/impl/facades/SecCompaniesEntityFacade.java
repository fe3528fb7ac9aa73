package au.com.belvotix.ejb.osgi.security.impl.facades;

import au.com.belvotix.ejb.osgi.security.impl.facades.entities.SecCompanyEntity;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

/**
 * Stateless facade giving the AbstractFacade persistence operations for company entities, backed
 * by the entity manager of the zSecurityPU persistence unit.
 */
@Stateless
public class SecCompaniesEntityFacade extends AbstractFacade<SecCompanyEntity> {
    @PersistenceContext(unitName = "zSecurityPU")
    private EntityManager em;

    @Override
    protected EntityManager getEntityManager() {
        return em;
    }

    public SecCompaniesEntityFacade() {
        super(SecCompanyEntity.class);
    }
    
}
