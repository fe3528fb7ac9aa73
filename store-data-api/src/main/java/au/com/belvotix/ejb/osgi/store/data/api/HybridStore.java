/*
 * Declares the storage contract for purchases and their items: fetching all purchases or one
 * user's, paged and sorted item listings, single lookups by code, saving and deleting a purchase,
 * and per-user totals.
 */
package au.com.belvotix.ejb.osgi.store.data.api;

import au.com.belvotix.ejb.osgi.store.data.api.properties.StorePurchase;
import au.com.belvotix.ejb.osgi.store.data.api.properties.StorePurchaseItem;
import au.com.belvotix.ejb.osgi.store.data.api.types.SORT_ORDER;
import au.com.belvotix.ejb.osgi.store.data.api.types.SORT_TYPES;

import java.util.List;

import javax.validation.constraints.NotNull;

/**
 * The data store for store purchases and their items.
 */
public interface HybridStore {

    public List<StorePurchase> getPurchases();

    List<StorePurchase> getPurchases(@NotNull Integer userCode);

    /**
     * firstResult and maxResults page the user's purchases, alongside the unpaged overload above.
     */
    List<StorePurchase> getPurchases(@NotNull Integer userCode, int firstResult, int maxResults);

    StorePurchase getPurchase(@NotNull Integer purchaseCode);

    StorePurchase setPurchase(@NotNull StorePurchase purchase);

    void deletePurchase(@NotNull StorePurchase purchase);

    List<StorePurchaseItem> getPurchaseItems(Integer userCode, SORT_TYPES sortBy, SORT_ORDER sortOrder, int firstResult, int maxResults);

    StorePurchaseItem getPurchaseItem(int purchaseItemCode);

    /**
     * Takes a primitive int userCode, so null cannot be passed, and returns a double rather than a
     * count.
     */
    double getPurchaseDays(int userCode);

    int getPurchaseCount(int userCode);

    int getPurchaseItemsCount(int userCode);
}
