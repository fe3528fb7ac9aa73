/*
 * Stores and queries system log entities through JPA for the logs bean. logEvent stamps each entry
 * with the current instant. Reads use either the named findAll query or a JPQL string built at run
 * time from a filter map and an order column. Filter values are bound as positional parameters,
 * and the count query uses the same where clause as the paged read.
 */
package au.com.belvotix.ejb.osgi.logs.impl.facades;

import au.com.belvotix.ejb.osgi.logs.api.keys.LOG_COLUMNS;
import au.com.belvotix.ejb.osgi.logs.api.keys.LOG_SYSTEM_KEY;
import au.com.belvotix.ejb.osgi.logs.impl.facades.entities.LogSystemEntity;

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
public class LogSystemEntityFacade extends AbstractFacade<LogSystemEntity> {

    /**
     * Both facades use the zLogsPU persistence unit.
     */
    @PersistenceContext(unitName = "zLogsPU")
    private EntityManager em;

    public LogSystemEntityFacade() {
        super(LogSystemEntity.class);
    }

    @Override
    protected EntityManager getEntityManager() {
        return em;
    }

    /**
     * The key is stored as its toString text; the id is passed as null and the timestamp is taken
     * at call time.
     */
    public void logEvent(LOG_SYSTEM_KEY key, String msg) {
        this.create(new LogSystemEntity(null,key.toString(), msg, Instant.now()));
    }

    public List<LogSystemEntity> getFindAll() {
        TypedQuery<LogSystemEntity> queryLogs = getEntityManager().
                createNamedQuery(LogSystemEntity.class.getSimpleName() + ".findAll", LogSystemEntity.class);
        return queryLogs.getResultList();
    }

    /**
     * End is exclusive here: start 10 and end 20 return up to 10 rows.
     */
    public List<LogSystemEntity> getFindRange(Integer startIndex, Integer endIndex) {
        TypedQuery<LogSystemEntity> queryLogs = getEntityManager().createNamedQuery(LogSystemEntity.class.getSimpleName() + ".findAll", LogSystemEntity.class)
                .setFirstResult(startIndex)
                .setMaxResults(endIndex - startIndex);
        return queryLogs.getResultList();
    }

    /**
     * Unlike the two-argument overload, end is inclusive: start 0 and end 9 set max results to 10.
     */
    public List<LogSystemEntity> getFindRange(Integer startIndex, Integer endIndex,
            LOG_COLUMNS orderColumn, boolean orderAsc, Map<LOG_COLUMNS, Object> filters) {
        // Defaults: null orderColumn sorts by date, and a null filter map is treated as empty.
        orderColumn = (orderColumn == null) ? LOG_COLUMNS.LOG_COLUMN_DATE : orderColumn;
        filters = (filters == null) ? Collections.emptyMap() : filters;

        // where
        String query = "SELECT l FROM " + LogSystemEntity.class.getSimpleName() + " l ";
        if (!filters.isEmpty()) {
            List<LOG_COLUMNS> keys = new ArrayList<>(filters.keySet());
            for (int i = 0; i < keys.size(); i++) {
                if (i == 0) {
                    query += " where ";
                } else {
                    query += " and ";
                }
                // Column names come from getColumn and values become parameters; for filters
                // {MESSAGE: "err"} this gives "... where l.<column> like ?1  order by l.<date
                // column>  desc ".
                query += "l." + getColumn(keys.get(i)) + " like ?" + (i + 1) + " ";
            }
        }

        query += " order by l." + getColumn(orderColumn) + " " + ((orderAsc) ? " asc " : " desc ");

        Query dbQuery = getEntityManager().createQuery(query)
                .setFirstResult(startIndex)
                .setMaxResults(endIndex - startIndex + 1);

        // Keys and values are copied into separate lists and paired by index, so the i-th value
        // binds to parameter i+1 written for the i-th key above.
        if (!filters.isEmpty()) {
            List<LOG_COLUMNS> keys = new ArrayList<>(filters.keySet());
            List<Object> values = new ArrayList<>(filters.values());
            for (int i = 0; i < values.size(); i++) {
                // Only the message filter gets % on both sides for substring matching; other
                // columns use like on the raw value, which matches exactly unless the value holds
                // wildcards.
                if (keys.get(i).equals(LOG_COLUMNS.LOG_COLUMN_MESSAGE)) {
                    dbQuery = dbQuery.setParameter(i + 1, "%" + values.get(i) + "%");
                } else {
                    dbQuery = dbQuery.setParameter(i + 1, values.get(i));
                }
            }
        }

        return dbQuery.getResultList();
    }

    /**
     * Builds the same where clause and bindings as getFindRange, without ordering or paging, so
     * the count matches the number of filtered rows.
     */
    public Long getCount(Map<LOG_COLUMNS, Object> filters) {
        filters = (filters == null) ? Collections.emptyMap() : filters;
        // where
        String query = "SELECT count(l) FROM " + LogSystemEntity.class.getSimpleName() + " l ";
        if (!filters.isEmpty()) {
            List<LOG_COLUMNS> keys = new ArrayList<>(filters.keySet());
            for (int i = 0; i < keys.size(); i++) {
                if (i == 0) {
                    query += " where ";
                } else {
                    query += " and ";
                }
                query += "l." + getColumn(keys.get(i)) + " like ?" + (i + 1) + " ";
            }
        }

        Query dbQuery = getEntityManager().createQuery(query);

        if (!filters.isEmpty()) {
            List<LOG_COLUMNS> keys = new ArrayList<>(filters.keySet());
            List<Object> values = new ArrayList<>(filters.values());
            for (int i = 0; i < values.size(); i++) {
                if (keys.get(i).equals(LOG_COLUMNS.LOG_COLUMN_MESSAGE)) {
                    dbQuery = dbQuery.setParameter(i + 1, "%" + values.get(i) + "%");
                } else {
                    dbQuery = dbQuery.setParameter(i + 1, values.get(i));
                }
            }
        }

        // A JPQL count returns a Long, so this cast holds.
        return (Long) dbQuery.getSingleResult();
    }

}
