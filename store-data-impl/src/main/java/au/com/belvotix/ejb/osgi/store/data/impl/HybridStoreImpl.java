package au.com.belvotix.ejb.osgi.store.data.impl;

import au.com.belvotix.ejb.osgi.logging.api.HybridLogging;
import au.com.belvotix.ejb.osgi.logs.api.keys.LOG_SYSTEM_KEY;
import au.com.belvotix.ejb.osgi.logs.api.keys.LOG_USER_KEY;
import au.com.belvotix.ejb.osgi.store.data.api.HybridStore;
import au.com.belvotix.ejb.osgi.store.data.api.properties.StorePurchase;
import au.com.belvotix.ejb.osgi.store.data.api.properties.StorePurchaseItem;
import au.com.belvotix.ejb.osgi.store.data.api.types.SORT_ORDER;
import au.com.belvotix.ejb.osgi.store.data.api.types.SORT_TYPES;
import au.com.belvotix.ejb.osgi.store.data.impl.facades.StorePurchaseFacade;
import au.com.belvotix.ejb.osgi.store.data.impl.facades.StorePurchasesFacade;

import java.util.List;

import javax.annotation.security.DeclareRoles;
import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.inject.Inject;
import javax.validation.constraints.NotNull;

import org.glassfish.osgicdi.OSGiService;

/**
 * Stateless bean giving access to store purchases and their purchase items.
 * <p>
 * Reads, writes and deletions are delegated to the purchase facades and
 * logged through the logging service.
 */
@Stateless
@Local(HybridStore.class)
@DeclareRoles({
    "ADMINISTRATOR",
    "SHOPPING-BASKET-PURCHASE"})
public class HybridStoreImpl implements HybridStore {

    // Both facades share the store's persistence unit, and every read, write and delete below goes
    // through one of them.
    @Inject
    private transient StorePurchasesFacade storePurchasesFacade;
    @Inject
    private transient StorePurchaseFacade storePurchaseFacade;
    // Resolved from the OSGi service registry rather than the CDI container.
    @Inject
    @OSGiService(dynamic = true)
    private transient HybridLogging loggingEJB;

    /**
     * Retrieve all purchases.
     *
     * @return all purchases.
     */
    @Override
    public List<StorePurchase> getPurchases() {
        return storePurchasesFacade.getItems();
    }

    /**
     * Retrieve all purchases given a userId.
     *
     * @param userId the userId in question.
     * @return the purchases of the user.
     */
    @Override
    public List<StorePurchase> getPurchases(@NotNull Integer userId) {
        // The access is logged before the read, so it is logged even if the read fails. A null
        // userId throws here, before any query runs.
        loggingEJB.logSystem(LOG_SYSTEM_KEY.STORE_ELEMENT_ACCESSED, new String[]{userId.toString()});
        return storePurchasesFacade.getItems(userId);
    }

    /**
     * Retrieve all purchases given a userId.
     *
     * @param userId the userId in question.
     * @param startIndex index of the first result.
     * @param endIndex index after the last result.
     * @return the requested page of the user's purchases.
     */
    @Override
    public List<StorePurchase> getPurchases(Integer userId, int startIndex, int endIndex) {
        // A null userId throws here as well, even though this overload does not declare @NotNull.
        loggingEJB.logSystem(LOG_SYSTEM_KEY.STORE_ELEMENT_ACCESSED, new String[]{userId.toString()});
        // endIndex is exclusive: indices 20 and 30 give at most 10 purchases, starting at the
        // 21st.
        return storePurchasesFacade.getItems(userId, startIndex, endIndex);
    }

    /**
     * Retrieve a single purchase from the database by its code.
     *
     * @param code the code of the purchase; a negative code yields a new, empty purchase.
     * @return the purchase.
     */
    @Override
    public StorePurchase getPurchase(@NotNull Integer code) {
        // A negative code returns an unsaved purchase with default values, but it is still logged
        // as an access.
        loggingEJB.logSystem(LOG_SYSTEM_KEY.STORE_ELEMENT_ACCESSED, new String[]{code.toString()});
        return storePurchasesFacade.getItem(code);
    }

    /**
     * Stores/updates a purchase to the database.
     *
     * @param item the item to store/update.
     * @return the item as it was stored in the database.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
    public StorePurchase setPurchase(@NotNull StorePurchase item) {
        // The store runs first, so a store that throws leaves no log entries. Each change is
        // written to both the system log and the user log.
        StorePurchase p = storePurchasesFacade.setItem(item);
        loggingEJB.logSystem(LOG_SYSTEM_KEY.STORE_ELEMENT_UPDATED, new String[]{item.getCode().toString()});
        loggingEJB.logUser(LOG_USER_KEY.STORE_ELEMENT_UPDATED, new String[]{item.getCode().toString()});
        return p;
    }

    /***
     * Deletes a purchase from the database.
     * @param item the item to delete
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
    public void deletePurchase(@NotNull StorePurchase item) {
        // The delete runs before logging, so a failed delete is not logged.
        storePurchasesFacade.deleteItem(item);
        loggingEJB.logSystem(LOG_SYSTEM_KEY.STORE_ELEMENT_DELETED, new String[]{item.getCode().toString()});
        loggingEJB.logUser(LOG_USER_KEY.STORE_ELEMENT_DELETED, new String[]{item.getCode().toString()});
    }

    /**
     * Returns a paged list of StorePurchaseItems
     *
     * @param userID Select purchase items of this user. This must be set.
     * @param sort Sort type.
     * @param order Sort order.
     * @param start Start index
     * @param end End index
     * @return The sorted and paged list of purchase items.
     */
    public List<StorePurchaseItem> getPurchaseItems(Integer userID, SORT_TYPES sort, SORT_ORDER order, int start, int end) {
        // userID must be set; a null value throws here before the query runs.
        loggingEJB.logSystem(LOG_SYSTEM_KEY.STORE_ELEMENT_ACCESSED, new String[]{userID.toString()});
        // end is exclusive. Sorting is applied before paging, so pages stay consistent only while
        // the sort and order stay the same.
        return storePurchaseFacade.getItems(userID, sort, order, start, end);
    }

    /**
     * Returns a StorePurchaseItem.
     *
     * @param code The id of the element to return.
     * @return The purchase item, or a new, empty one for a negative code.
     */
    public StorePurchaseItem getPurchaseItem(int code) {
        // Unlike the other lookups, this one is not logged.
        return storePurchaseFacade.getItem(code);
    }

    /**
     * Returns the total number of days for a given user.
     *
     * @param userId the user to tally.
     * @return the number of days for a given user.
     */
    @Override
    public double getPurchaseDays(int userId) {
        // This is the sum of dataDuration over every item of every purchase of the user; it is 0.0
        // when the user has no items.
        return storePurchasesFacade.getPurchaseDays(userId);
    }

    // This counts purchases, not the items inside them.
    @Override
    public int getPurchaseCount(int user) {
        return storePurchasesFacade.getCount(user);
    }

    // This counts items across all of the user's purchases.
    @Override
    public int getPurchaseItemsCount(int user) {
        return storePurchaseFacade.getCount(user);
    }

}
