/*
 * Base class for the log facades. A subclass supplies the EntityManager, and create and count work
 * against the entity class given to the constructor. getColumn turns a log column key into the
 * entity attribute name used in the queries.
 */
package au.com.belvotix.ejb.osgi.logs.impl.facades;

import au.com.belvotix.ejb.osgi.logs.api.keys.LOG_COLUMNS;

import javax.persistence.EntityManager;
import javax.persistence.criteria.CriteriaQuery;

/**
 * Common persistence operations of the log facades.
 */
public abstract class AbstractFacade<T> {

    private final Class<T> entityClass;

    public AbstractFacade(Class<T> entityClass) {
        this.entityClass = entityClass;
    }

    protected abstract EntityManager getEntityManager();

    public void create(T entity) {
        getEntityManager().persist(entity);
    }

    /**
     * Builds the criteria query "select count of all rows" for the entity class and returns the
     * single Long result.
     */
    public Long count() {
        CriteriaQuery<Long> cq = getEntityManager().getCriteriaBuilder().createQuery(Long.class);
        cq.select(getEntityManager().getCriteriaBuilder().count(cq.from(entityClass)));
        return getEntityManager().createQuery(cq).getSingleResult();
    }

    /**
     * The entity attribute a log column stands for, as used in the facades' queries.
     */
    protected String getColumn(LOG_COLUMNS column) {
        switch (column) {
            case LOG_COLUMN_KEY:
                return "key";
            case LOG_COLUMN_MESSAGE:
                return "message";
            // Every column other than the key and message ones falls back to the date attribute.
            default:
                return "date";
        }
    }

}
