/*
 * Supplies each store facade's create, find, update and remove operations for one entity class. A
 * subclass provides the EntityManager, and the class given to the constructor types find and
 * findAll.
 */
package au.com.belvotix.ejb.osgi.store.data.impl.facades;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.criteria.CriteriaQuery;

/**
 * Common persistence operations of the store facades.
 */
public abstract class AbstractFacade<T> {

    private final Class<T> entityClass;

    public AbstractFacade(Class<T> entityClass) {
        this.entityClass = entityClass;
    }

    protected abstract EntityManager getEntityManager();

    /**
     * Flushes at once, so the IDENTITY code is set when this returns.
     */
    public void create(T entity) {
        getEntityManager().persist(entity);
        getEntityManager().flush();
    }

    public void edit(T entity) {
        // The managed copy that merge returns is dropped, so later changes to the argument are not
        // saved.
        getEntityManager().merge(entity);
    }

    public void remove(T entity) {
        // remove accepts only a managed entity, so a detached one is merged first.
        getEntityManager().remove(getEntityManager().merge(entity));
    }

    public T find(Object id) {
        return getEntityManager().find(entityClass, id);
    }

    public List<T> findAll() {
        CriteriaQuery<T> cq = getEntityManager().getCriteriaBuilder().createQuery(entityClass);
        cq.select(cq.from(entityClass));
        return getEntityManager().createQuery(cq).getResultList();
    }

}
