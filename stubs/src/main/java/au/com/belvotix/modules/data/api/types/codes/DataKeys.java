/*
 * Stand-in for the maker's data module: the keys of the data sources an account may use.
 */
package au.com.belvotix.modules.data.api.types.codes;

public final class DataKeys {

    public static enum DATA_KEYS {
        DATA_SHIPDB, DATA_UKC_ARCHIVE
    }

    private DataKeys() {
    }

}
