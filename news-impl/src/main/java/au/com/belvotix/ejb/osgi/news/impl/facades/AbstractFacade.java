/*
 * Generic create, edit, remove, find and count operations for the news facade. A subclass provides
 * the EntityManager, and the constructor's entity class fixes which table find and count use.
 */
package au.com.belvotix.ejb.osgi.news.impl.facades;

import javax.persistence.EntityManager;
import javax.persistence.criteria.CriteriaQuery;

/**
 * Common persistence operations of the news facade.
 */
public abstract class AbstractFacade<T> {

    private final Class<T> entityClass;

    public AbstractFacade(final Class<T> entityClass) {
        this.entityClass = entityClass;
    }

    protected abstract EntityManager getEntityManager();

    public void create(final T entity) {
        getEntityManager().persist(entity);
    }

    public void edit(final T entity) {
        getEntityManager().merge(entity);
    }

    public void remove(final T entity) {
        // Merging first attaches a detached entity, since remove accepts only managed instances.
        getEntityManager().remove(getEntityManager().merge(entity));
    }

    public T find(final Object id) {
        return getEntityManager().find(entityClass, id);
    }

    public Integer count() {
        final CriteriaQuery<Long> cq = getEntityManager().getCriteriaBuilder().createQuery(Long.class);
        cq.select(getEntityManager().getCriteriaBuilder().count(cq.from(entityClass)));
        // The Long count from the criteria query is narrowed to Integer with intValue.
        return getEntityManager().createQuery(cq).getSingleResult().intValue();
    }

}
