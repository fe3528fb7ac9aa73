/*
 * Reads purchase items from the zStoreDataPU persistence unit, supplying its entity manager to the
 * inherited facade methods. It serves one item by code, a sorted page of a user's items, or their
 * count, each filtered on the parent purchase's user id.
 */
package au.com.belvotix.ejb.osgi.store.data.impl.facades;

import au.com.belvotix.ejb.osgi.store.data.api.properties.StorePurchaseItem;
import au.com.belvotix.ejb.osgi.store.data.api.types.SORT_ORDER;
import au.com.belvotix.ejb.osgi.store.data.api.types.SORT_TYPES;
import au.com.belvotix.ejb.osgi.store.data.impl.facades.entities.StorePurchaseItemEntity;

import java.util.List;
import java.util.stream.Collectors;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

@Stateless
public class StorePurchaseFacade extends AbstractFacade<StorePurchaseItemEntity> {
    
    @PersistenceContext(unitName = "zStoreDataPU")
    private EntityManager em;

    public StorePurchaseFacade() {
        super(StorePurchaseItemEntity.class);
    }

    @Override
    protected EntityManager getEntityManager() {
        return em;
    }

    /**
     * A negative code gives a new, unsaved item instead of a database lookup; zero and above go to
     * the inherited find.
     */
    public StorePurchaseItem getItem(int code) {
        StorePurchaseItemEntity p;
        if (code < 0) {
            p = new StorePurchaseItemEntity();
        } else {
            p = find(code);
        }
        return p;
    }

    public List<StorePurchaseItem> getItems(Integer userID, SORT_TYPES sort, SORT_ORDER order, Integer start, Integer end) {
        String sortQuery;
        // The ORDER BY text is built only from the fixed property paths below, so the caller's
        // enum picks the column but supplies no query text; sort values not listed fall back to
        // the parent purchase date.
        switch (sort) {
            case VARIABLE_NAME:
                sortQuery = "e.repositoryPath";
                break;
            case DATE_DATE_START:
                sortQuery = "e.dateStart";
                break;
            case DATA_DATE_END:
                sortQuery = "e.dateEnd";
                break;
            case PURCHASE_PRICE:
                sortQuery = "e.parent.priceGross";
                break;
            default:
                sortQuery = "e.parent.purchaseDate";
                break;
        }

        // Only DESCENDING adds a keyword; any other order leaves JPQL's default ascending sort.
        switch (order) {
            case DESCENDING:
                sortQuery += " DESC";
                break;
            default:
                sortQuery += " ";
                break;
        }

        String query = "SELECT e FROM StorePurchaseItemEntity e WHERE e.parent.userId = :userid ORDER BY " + sortQuery;

        // Paging treats start as the first row and end as an exclusive bound: start 20, end 30
        // skips 20 rows and returns at most 10; end below start gives a negative maximum, which
        // JPA rejects.
        TypedQuery<StorePurchaseItemEntity> queryItems = getEntityManager()
                .createQuery(query, StorePurchaseItemEntity.class)
                .setFirstResult(start)
                .setMaxResults(end - start)
                .setParameter("userid", userID);

        return queryItems.getResultList().stream().collect(Collectors.toList());
    }

    public int getCount(Integer userID) {
        String query = "SELECT count(l) FROM StorePurchaseItemEntity l where l.parent.userId=?1";
        Object size = getEntityManager().createQuery(query).setParameter(1, userID).getSingleResult();
        if (size instanceof Long) {
            return ((Long) size).intValue();
        }
        return (int) size;
    }
}
