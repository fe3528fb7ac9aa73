package au.com.belvotix.ejb.osgi.store.data.api.types;

/**
 * Fields by which purchase items in the lists can be sorted.
 */
public enum SORT_TYPES {

    /**
     * Renaming or reordering constants changes the name() and ordinal() values callers see.
     */
    VARIABLE_NAME,

    PURCHASE_DATE,

    PURCHASE_PRICE,

    DATE_DATE_START,

    DATA_DATE_END
}
