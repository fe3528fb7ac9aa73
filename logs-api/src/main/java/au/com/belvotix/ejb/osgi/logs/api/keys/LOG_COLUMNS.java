/*
 * Names the log columns that paged log queries sort by and filter on.
 */
package au.com.belvotix.ejb.osgi.logs.api.keys;

public enum LOG_COLUMNS {

    LOG_COLUMN_KEY,

    LOG_COLUMN_MESSAGE,

    LOG_COLUMN_DATE;

}
