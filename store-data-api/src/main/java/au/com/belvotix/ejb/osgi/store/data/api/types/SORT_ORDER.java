/*
 * Sort direction only; which field is sorted comes from SORT_TYPES.
 */
package au.com.belvotix.ejb.osgi.store.data.api.types;

public enum SORT_ORDER {
    ASCENDING, DESCENDING
}
