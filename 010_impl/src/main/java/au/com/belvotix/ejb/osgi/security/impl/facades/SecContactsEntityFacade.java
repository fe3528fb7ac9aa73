package au.com.belvotix.ejb.osgi.security.impl.facades;

import au.com.belvotix.ejb.osgi.security.impl.facades.entities.SecContactsEntity;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

@Stateless
public class SecContactsEntityFacade extends AbstractFacade<SecContactsEntity> {
    
    @PersistenceContext(unitName = "zSecurityPU")
    private EntityManager em;

    @Override
    protected EntityManager getEntityManager() {
        return em;
    }

    public SecContactsEntityFacade() {
        super(SecContactsEntity.class);
    }
    
}
