package au.com.belvotix.ejb.osgi.logs.api.keys;

/**
 * Keys for HybridLogs.logSystem. Names such as LOGIN_OK also appear in LOG_USER_KEY, but the enums
 * are separate types and are not interchangeable. Inserting or reordering constants changes
 * ordinal() for every constant after that point.
 */
public enum LOG_SYSTEM_KEY {

    // Debug Logs, Warnings, Errors ---------------------------------------------------------------

    PAGE_LOAD,

    CANTACTUS_REQUESTED,

    SOFTWARE_REGISTRATION_REQUESTED,

    PURCASE_CREDITCARD_AUTHORISED,

    PURCASE_CREDITCARD_ERROR,

    // VILLOX Store Logs --------------------------------------------------------------------------

    STORE_UPDATED,

    STORE_ELEMENT_ACCESSED,

    STORE_ELEMENTS_ACCESSED,

    STORE_ELEMENT_UPDATED,

    STORE_ELEMENT_DELETED,

    // VILLOX Task Manager Logs -------------------------------------------------------------------

    TASK_MANAGER_TASK_GROUP_ACCESSED,

    TASK_MANAGER_TASK_GROUP_UPDATED,

    TASK_MANAGER_TASK_GROUP_DELETED,

    TASK_MANAGER_TASK_LIST_ACCESSED,

    TASK_MANAGER_TASK_LIST_UPDATED,

    TASK_MANAGER_TASK_LIST_DELETED,

    TASK_MANAGER_TASK_ACCESSED,

    TASK_MANAGER_TASK_UPDATED,

    TASK_MANAGER_TASK_DELETED,

    /**
     * System-side execution keys are split into begin, end, abort and cache states; LOG_USER_KEY
     * has only TASK_EXECUTE.
     */
    TASK_EXECUTE_ABORTED,

    TASK_EXECUTE_BEGIN,

    TASK_EXECUTE_END,

    TASK_EXECUTE_CACHE_INVALID,

    // VILLOX News Article Logs -------------------------------------------------------------------

    NEWS_ITEM,

    // Login and Security Logs --------------------------------------------------------------------

    /**
     * This records the creation of a login record.
     */
    LOGIN_CREATED,

    /**
     * This records changes to an existing login record.
     */
    LOGIN_UPDATED,

    /**
     * This records successful/authorised login events.
     */
    LOGIN_OK,

    /**
     * This records user logout events.
     */
    LOGIN_LOGOUT,

    LOGIN_FAIL,

    /**
     * This records access to the system logs.
     */
    LOG_ACCESS_SYSTEM,

    /**
     * Counterpart to LOG_ACCESS_SYSTEM, for reads of per-user logs.
     */
    LOG_ACCESS_USER,

    WARNING_UNEXPECTED_SECURITY_CONTEXT,

    EXCEPTION_EXPECTED,

    EXCEPTION_UNEXPECTED,

    UKC_SHIPDB_ACCESS,

    UKC_CALCULATIONS_ACCESS,

    UNIT_TESTS;


}
