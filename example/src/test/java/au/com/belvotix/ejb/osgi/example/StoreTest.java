/*
 * Tests the purchase store: purchases are stored with items, then listed, paged, counted, summed
 * in days, sorted, updated and deleted. The purchase helper starts from the blank objects that
 * getPurchase(-1) and getPurchaseItem(-1) return, fills every field, attaches the item and saves
 * through setPurchase. The main test works on one fixed user id and expects that user to have no
 * purchases at the start. The second test checks blank objects and how an item's duration follows
 * its dates.
 */
package au.com.belvotix.ejb.osgi.example;

import au.com.belvotix.ejb.osgi.store.data.api.HybridStore;
import au.com.belvotix.ejb.osgi.store.data.api.properties.StorePurchase;
import au.com.belvotix.ejb.osgi.store.data.api.properties.StorePurchaseItem;
import au.com.belvotix.ejb.osgi.store.data.api.types.SORT_ORDER;
import au.com.belvotix.ejb.osgi.store.data.api.types.SORT_TYPES;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static au.com.belvotix.ejb.osgi.example.Hosted.as;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class StoreTest {

    /**
     * Shared by every purchase made here; exact counts such as 2 only hold if no other purchase
     * uses this id.
     */
    private static final int USER = 9001;

    /** A new purchase stored in one call with one item over the repository path given. */
    private static StorePurchase purchase(HybridStore store, double price, String bought, String path, String start, String end) {
        final StorePurchase purchase = store.getPurchase(-1);
        purchase.setUserId(USER);
        purchase.setIpAddress("127.0.0.1");
        purchase.setPriceGross(price);
        purchase.setPurchaseDate(Instant.parse(bought));
        final StorePurchaseItem item = store.getPurchaseItem(-1);
        item.setStationKey("station");
        item.setStationCode("S1");
        item.setVariableCode("V1");
        item.setDataContext("context");
        item.setRepositoryKey("repository");
        item.setRepositoryPath(path);
        item.setDateStart(Instant.parse(start));
        item.setDateEnd(Instant.parse(end));
        purchase.getPurchases().add(item);
        // The returned purchase carries the stored code, as the assertion after the first call
        // checks.
        return store.setPurchase(purchase);
    }

    private static List<String> paths(List<StorePurchaseItem> items) {
        return items.stream().map(StorePurchaseItem::getRepositoryPath).collect(Collectors.toList());
    }

    @Test
    void purchasesWithItemsAreStoredListedSortedCountedAndDeleted() throws Exception {
        final HybridStore store = as(Hosted.ADMIN, HybridStore.class);
        // The first item spans 2021-01-01 to 2021-01-03, which is 2 days, and the second spans 12
        // hours, which is 0.5 days, so the day total below is 2.5.
        final StorePurchase first = purchase(store, 10, "2030-01-01T00:00:00Z", "a", "2021-01-01T00:00:00Z", "2021-01-03T00:00:00Z");
        final StorePurchase second = purchase(store, 20, "2030-02-01T00:00:00Z", "b", "2021-01-02T00:00:00Z", "2021-01-02T12:00:00Z");
        assertNotNull(first.getCode());

        assertEquals(2, store.getPurchases(USER).size());
        assertEquals(1, store.getPurchases(USER, 1, 2).size());
        // At least two, because purchases of other users may also exist.
        assertTrue(store.getPurchases().size() >= 2);
        assertEquals(2, store.getPurchaseCount(USER));
        assertEquals(2, store.getPurchaseItemsCount(USER));
        assertEquals(2.5, store.getPurchaseDays(USER), 1e-9);

        for (SORT_TYPES sort : SORT_TYPES.values()) {
            // The test expects "a" before "b" in ascending order for every sort type but
            // DATA_DATE_END, where "b" (ending on 2 January at noon) precedes "a" (ending on 3
            // January).
            final List<String> ascending = new ArrayList<>(sort == SORT_TYPES.DATA_DATE_END ? List.of("b", "a") : List.of("a", "b"));
            assertEquals(ascending, paths(store.getPurchaseItems(USER, sort, SORT_ORDER.ASCENDING, 0, 10)), sort.name());
            // Descending must be the exact reverse of ascending.
            Collections.reverse(ascending);
            assertEquals(ascending, paths(store.getPurchaseItems(USER, sort, SORT_ORDER.DESCENDING, 0, 10)), sort.name());
        }
        // With two items, the window from index 1 holds only one.
        assertEquals(1, store.getPurchaseItems(USER, SORT_TYPES.VARIABLE_NAME, SORT_ORDER.ASCENDING, 1, 2).size());

        final StorePurchaseItem item = store.getPurchase(first.getCode()).getPurchases().get(0);
        assertEquals(2.0, store.getPurchaseItem(item.getCode()).getDataDuration(), 1e-9);
        assertEquals(first.getCode(), store.getPurchaseItem(item.getCode()).getParent().getCode());

        final StorePurchase update = store.getPurchase(second.getCode());
        update.setNotes("updated");
        store.setPurchase(update);
        assertEquals("updated", store.getPurchase(second.getCode()).getNotes());

        // Deleting the first purchase also removes its item, leaving only the 0.5-day item in the
        // counts.
        store.deletePurchase(store.getPurchase(first.getCode()));
        assertNull(store.getPurchase(first.getCode()));
        assertNull(store.getPurchaseItem(item.getCode()));
        assertEquals(1, store.getPurchaseItemsCount(USER));
        assertEquals(0.5, store.getPurchaseDays(USER), 1e-9);
        store.deletePurchase(store.getPurchase(second.getCode()));
        assertEquals(0, store.getPurchaseCount(USER));
        // Compared with no tolerance, so an empty user must give exactly 0.0.
        assertEquals(0.0, store.getPurchaseDays(USER));
    }

    @Test
    void aNegativeCodeGivesANewPurchaseAndItem() throws Exception {
        // No account is needed to get blank objects.
        final HybridStore store = as(null, HybridStore.class);
        assertNull(store.getPurchase(-1).getCode());
        assertEquals(-1, store.getPurchase(-1).getTaskListCode());
        final StorePurchaseItem item = store.getPurchaseItem(-1);
        assertNull(item.getCode());
        item.setDateStart(Instant.parse("2021-01-01T00:00:00Z"));
        item.setDateEnd(Instant.parse("2021-01-03T00:00:00Z"));
        // The second end date replaces the first, so the duration is 2021-01-01 to 2021-01-02,
        // which is 1.0 day, not 2.
        item.setDateEnd(Instant.parse("2021-01-02T00:00:00Z"));
        assertEquals(1.0, item.getDataDuration(), 1e-9);
    }
}
