/*
 * Lists the event kinds passed to logUser, which records an event against a user ID with message
 * strings. The system-side keys live in a separate enum, and several names appear in both, such as
 * LOGIN_OK and STORE_UPDATED. A constant here is therefore a different type from its same-named
 * system counterpart, and one cannot be passed in place of the other.
 */
package au.com.belvotix.ejb.osgi.logs.api.keys;

public enum LOG_USER_KEY {

    // Login and Session Logs ---------------------------------------------------------------------

    /**
     * This records successful/authorised login events.
     */
    LOGIN_OK,

    LOGIN_LOGOUT,

    LOGIN_FAIL,

    LOG_ACCESS_SYSTEM,

    LOG_ACCESS_USER,

    PURCASE_CREDITCARD_AUTHORISED,

    PURCASE_CREDITCARD_ERROR,

    // VILLOX Bundles Logs ------------------------------------------------------------------------

    BUNDLE_DOWNLOADED,

    BUNDLE_UPDATED,

    BUNDLE_DELETED,

    // VILLOX Store Logs --------------------------------------------------------------------------

    STORE_UPDATED,

    STORE_DELETED,

    STORE_ELEMENT_UPDATED,

    STORE_ELEMENT_DELETED,

    /**
     * Task execution has one user key here, while the system keys split it into begin, end,
     * aborted and cache-invalid events.
     */
    TASK_EXECUTE,

    // VILLOX Task Manager Logs -------------------------------------------------------------------

    TASK_MANAGER_TASK_GROUP_UPDATED,

    TASK_MANAGER_TASK_GROUP_DELETED,

    TASK_MANAGER_TASK_LIST_UPDATED,

    TASK_MANAGER_TASK_LIST_DELETED,

    TASK_MANAGER_TASK_UPDATED,

    TASK_MANAGER_TASK_DELETED,

    // VILLOX News Logs ---------------------------------------------------------------------------

    NEWS_ARTICLE_UPDATED,

    NEWS_ARTICLE_DELETED,

    // Login and Security Logs --------------------------------------------------------------------

    SECURITY_UPDATED,

    UKC_SHIPDB_ACCESS,

    UKC_CALCULATIONS_ACCESS;


}
