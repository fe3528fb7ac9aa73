/*
 * Reads and writes purchases in the zStoreDataPU persistence unit, handing its entity manager to
 * the inherited facade methods. User lookups use the entity's findByUserId named query, optionally
 * paged; saving links items to their purchase, creates or edits, then reloads by code. It also
 * sums a user's item durations and counts their purchases.
 */
package au.com.belvotix.ejb.osgi.store.data.impl.facades;

import au.com.belvotix.ejb.osgi.store.data.api.properties.StorePurchase;
import au.com.belvotix.ejb.osgi.store.data.impl.facades.entities.StorePurchaseEntity;
import au.com.belvotix.ejb.osgi.store.data.impl.facades.entities.StorePurchaseItemEntity;

import java.util.List;
import java.util.stream.Collectors;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

@Stateless
public class StorePurchasesFacade extends AbstractFacade<StorePurchaseEntity> {

    @PersistenceContext(unitName = "zStoreDataPU")
    private EntityManager em;

    public StorePurchasesFacade() {
        super(StorePurchaseEntity.class);
    }

    @Override
    protected EntityManager getEntityManager() {
        return em;
    }

    /**
     * Streaming into a new list turns the entity list into a list of the StorePurchase interface
     * type.
     */
    public List<StorePurchase> getItems() {
        return findAll().stream().collect(Collectors.toList());
    }

    public List<StorePurchase> getItems(int userID) {
        TypedQuery<StorePurchaseEntity> queryPurchases = getEntityManager()
                .createNamedQuery("StorePurchaseEntity.findByUserId", StorePurchaseEntity.class)
                .setParameter("userid", userID);

        return queryPurchases.getResultList().stream().collect(Collectors.toList());
    }

    /**
     * Same paging as the item facade, start inclusive and end exclusive: start 0, end 10 returns
     * at most the first 10 rows.
     */
    public List<StorePurchase> getItems(Integer userID, Integer start, Integer end) {
        TypedQuery<StorePurchaseEntity> queryPurchases = getEntityManager()
                .createNamedQuery("StorePurchaseEntity.findByUserId", StorePurchaseEntity.class)
                .setFirstResult(start)
                .setMaxResults(end - start)
                .setParameter("userid", userID);

        return queryPurchases.getResultList().stream().collect(Collectors.toList());
    }

    public StorePurchase getItem(int code) {
        StorePurchaseEntity p;
        if (code < 0) {
            p = new StorePurchaseEntity();
        } else {
            p = find(code);
        }
        return p;
    }

    public double getPurchaseDays(int userID){
        String query = "SELECT sum(p.dataDuration) FROM StorePurchaseItemEntity p WHERE p.parent.userId=?1";
        Object sum = getEntityManager().createQuery(query).setParameter(1, userID).getSingleResult();
        // SUM yields null when the user has no items, which is returned as 0.0.
        return sum == null ? 0.0 : (double) sum;
    }
    
    public StorePurchase setItem(StorePurchase item) {
        // Only StorePurchaseEntity instances are accepted; any other implementation fails this
        // cast.
        StorePurchaseEntity entity = (StorePurchaseEntity) item;

        // The item side owns the relation, so each item whose parent is missing or has a different
        // code is pointed at this purchase before saving; otherwise the link would not be written.
        if (entity.getPurchasesList() != null) {
            for (StorePurchaseItemEntity purchase : entity.getPurchasesList()) {
                if (purchase.getParent() == null) {
                    purchase.setParent(entity);
                } else if (!purchase.getParent().equals(entity)) {
                    purchase.setParent(entity);
                }
            }
        }

        // A null code marks a purchase not yet stored, so it is created; an existing code leads to
        // an edit.
        if (entity.getCode() == null) {
            this.create(entity);
        } else {
            this.edit(entity);
        }

        return getItem(entity.getCode());
    }

    public void deleteItem(StorePurchase item) {
        StorePurchaseEntity entity = (StorePurchaseEntity) item;
        this.remove(entity);
    }

    public int getCount(Integer userID) {
        String query = "SELECT count(l) FROM StorePurchaseEntity l where l.userId=?1";
        Object size = getEntityManager().createQuery(query).setParameter(1, userID).getSingleResult();
        if (size instanceof Long) {
            return ((Long) size).intValue();
        }
        return (int) size;
    }
}
