/*
 * Stores and queries per-user log entities through JPA; every read is limited to rows whose userid
 * equals the given code. logEvent writes an entry stamped with the current instant. Reads use the
 * named findByUserid query or JPQL built from a filter map and order column. Position 1 is always
 * the user id, so filter parameters start at position 2.
 */
package au.com.belvotix.ejb.osgi.logs.impl.facades;

import au.com.belvotix.ejb.osgi.logs.api.keys.LOG_COLUMNS;
import au.com.belvotix.ejb.osgi.logs.api.keys.LOG_USER_KEY;
import au.com.belvotix.ejb.osgi.logs.impl.facades.entities.LogUserEntity;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.persistence.TypedQuery;

@Stateless
public class LogUserEntityFacade extends AbstractFacade<LogUserEntity> {

    @PersistenceContext(unitName = "zLogsPU")
    private EntityManager em;

    public LogUserEntityFacade() {
        super(LogUserEntity.class);
    }

    @Override
    protected EntityManager getEntityManager() {
        return em;
    }

    /**
     * Same as the system facade's logEvent, with the user code also stored on the entity.
     */
    public void logEvent(LOG_USER_KEY key, int code, String msg) {
        this.create(new LogUserEntity(null, code, key.toString(), msg, Instant.now()));
    }

    /**
     * Unfiltered count of one user's rows; code is bound to position 1.
     */
    public long getCount(Integer code) {
        String query = "SELECT count(l) FROM " + LogUserEntity.class.getSimpleName() + " l where l.userid=?1";
        Object size = getEntityManager().createQuery(query).setParameter(1, code).getSingleResult();
        return (Long) size;
    }

    /**
     * The named query takes its user id through the named parameter "userid".
     */
    public List<LogUserEntity> getFindAll(Integer code) {
        TypedQuery<LogUserEntity> queryLogs = getEntityManager().createNamedQuery(LogUserEntity.class.getSimpleName() + ".findByUserid", LogUserEntity.class);
        return queryLogs.setParameter("userid", code).getResultList();
    }

    /**
     * End is exclusive: start 0 and end 10 return up to 10 rows for the user.
     */
    public List<LogUserEntity> getFindRange(Integer code, Integer start, Integer end) {
        TypedQuery<LogUserEntity> queryLogs = getEntityManager().createNamedQuery(LogUserEntity.class.getSimpleName() + ".findByUserid", LogUserEntity.class)
                .setFirstResult(start)
                .setMaxResults(end - start);
        return queryLogs.setParameter("userid", code).getResultList();
    }

    /**
     * End is inclusive: start 0 and end 9 set max results to 10; a null orderColumn sorts by date
     * and a null filter map means no filters.
     */
    public List<LogUserEntity> getFindRange(Integer code, Integer startIndex, Integer endIndex,
            LOG_COLUMNS orderColumn, boolean orderAsc, Map<LOG_COLUMNS, Object> filters) {
        orderColumn = (orderColumn == null) ? LOG_COLUMNS.LOG_COLUMN_DATE : orderColumn;
        filters = (filters == null) ? Collections.emptyMap() : filters;

        String query = "SELECT l FROM " + LogUserEntity.class.getSimpleName() + " l ";
        query += " where l.userid = ?1";
        if (!filters.isEmpty()) {
            List<LOG_COLUMNS> keys = new ArrayList<>(filters.keySet());
            for (int i = 0; i < keys.size(); i++) {
                // Offset by one because ?1 is the user id: filters {MESSAGE: "err"} give "where
                // l.userid = ?1 and l.<column> like ?2".
                query += " and l." + getColumn(keys.get(i)) + " like ?" + (i + 2) + " ";
            }
        }
        query += " order by l." + getColumn(orderColumn) + " " + ((orderAsc) ? " asc " : " desc ");

        // The user id is bound before the filters; later setParameter calls fill positions 2 and
        // up.
        Query dbQuery = getEntityManager().createQuery(query)
                .setFirstResult(startIndex)
                .setMaxResults(endIndex - startIndex + 1)
                .setParameter(1, code);

        if (!filters.isEmpty()) {
            List<LOG_COLUMNS> keys = new ArrayList<>(filters.keySet());
            List<Object> values = new ArrayList<>(filters.values());
            for (int i = 0; i < values.size(); i++) {
                if (keys.get(i).equals(LOG_COLUMNS.LOG_COLUMN_MESSAGE)) {
                    // Only the message filter gets % wildcards; the i-th key and value come from
                    // separate copies of the same map and are paired by index.
                    dbQuery = dbQuery.setParameter(i + 2, "%" + values.get(i) + "%");
                } else {
                    dbQuery = dbQuery.setParameter(i + 2, values.get(i));
                }
            }
        }

        return dbQuery.getResultList();
    }

    /**
     * Same where clause and bindings as the filtered getFindRange, without ordering or paging, so
     * the count matches the number of filtered rows.
     */
    public Long getCount(Integer code, Map<LOG_COLUMNS, Object> filters) {
        filters = (filters == null) ? Collections.emptyMap() : filters;

        String query = "SELECT count(l) FROM " + LogUserEntity.class.getSimpleName() + " l ";
        query += " where l.userid=?1 ";
        if (!filters.isEmpty()) {
            List<LOG_COLUMNS> keys = new ArrayList<>(filters.keySet());
            for (int i = 0; i < keys.size(); i++) {
                query += " and l." + getColumn(keys.get(i)) + " like ?" + (i + 2) + " ";
            }
        }

        Query dbQuery = getEntityManager().createQuery(query)
                .setParameter(1, code);

        if (!filters.isEmpty()) {
            List<LOG_COLUMNS> keys = new ArrayList<>(filters.keySet());
            List<Object> values = new ArrayList<>(filters.values());
            for (int i = 0; i < values.size(); i++) {
                if (keys.get(i).equals(LOG_COLUMNS.LOG_COLUMN_MESSAGE)) {
                    dbQuery = dbQuery.setParameter(i + 2, "%" + values.get(i) + "%");
                } else {
                    dbQuery = dbQuery.setParameter(i + 2, values.get(i));
                }
            }
        }

        return (Long) dbQuery.getSingleResult();

    }

}
