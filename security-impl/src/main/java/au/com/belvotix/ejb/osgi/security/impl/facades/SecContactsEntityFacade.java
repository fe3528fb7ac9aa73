package au.com.belvotix.ejb.osgi.security.impl.facades;

import au.com.belvotix.ejb.osgi.security.impl.facades.entities.SecCompanyEntity;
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

    /**
     * A new contact of a company that is already stored joins that company; only a new company
     * is saved with the contact.
     */
    @Override
    public void create(SecContactsEntity entity) {
        if (entity.getCompany() != null && entity.getCompany().getCode() != null) {
            entity.setCompany(em.find(SecCompanyEntity.class, entity.getCompany().getCode()));
        }
        super.create(entity);
    }

    /**
     * A login is saved with its contact only once it has a user id: a disabled account keeps none.
     */
    @Override
    public void edit(SecContactsEntity entity) {
        if (entity.getLogin().getUserId() == null) entity.setLogin(null);
        super.edit(entity);
    }
    
}
