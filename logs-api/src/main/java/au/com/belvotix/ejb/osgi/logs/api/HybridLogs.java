package au.com.belvotix.ejb.osgi.logs.api;

import au.com.belvotix.ejb.osgi.logs.api.keys.LOG_COLUMNS;
import au.com.belvotix.ejb.osgi.logs.api.keys.LOG_SYSTEM_KEY;
import au.com.belvotix.ejb.osgi.logs.api.keys.LOG_USER_KEY;
import au.com.belvotix.ejb.osgi.logs.api.properties.Log;
import au.com.belvotix.modules.common.system.exceptions.lib.security.ZephyrSecurityException;

import java.util.List;
import java.util.Map;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

/**
 * Log store split into system-wide entries and per-user entries. User methods require a non-null
 * userId of 0 or more, and only they declare ZephyrSecurityException.
 */
public interface HybridLogs {

    // System Logs -------------------------------------------------------------------------------

    void logSystem(@NotNull LOG_SYSTEM_KEY key, @NotNull String... message);

    List<Log> getLogsSystem();

    List<Log> getLogsSystem(@NotNull Integer offset, @NotNull Integer limit, LOG_COLUMNS col, boolean desc, Map<LOG_COLUMNS, Object> filters);

    Long getLogsSystemSize();

    /**
     * Filter map is keyed by LOG_COLUMNS, the same key type the paged query uses.
     */
    Long getLogsSystemSize(Map<LOG_COLUMNS, Object> filters);

    // User Logs ----------------------------------------------------------

    void logUser(@NotNull LOG_USER_KEY key, @NotNull @Min(0) Integer userId, @NotNull String... message);

    List<Log> getLogsUser(@NotNull @Min(0) Integer userId) throws ZephyrSecurityException;

    /**
     * Returns one page of the user's logs.
     *
     * @param userId  ID of the user
     * @param offset  The index of where to start
     * @param limit   the size of the requested page (i.e. number of entries per page)
     * @param col     the column to sort by
     * @param desc    whether to sort in descending order
     * @param filters column filters
     * @throws ZephyrSecurityException
     */
    List<Log> getLogsUser(@NotNull @Min(0) Integer userId, @NotNull Integer offset, @NotNull Integer limit, LOG_COLUMNS col, boolean desc, Map<LOG_COLUMNS, Object> filters)
            throws ZephyrSecurityException;

    Long getLogsUserSize(@NotNull @Min(0) Integer userId) throws ZephyrSecurityException;

    /**
     * Filtered count that pairs with the paged getLogsUser() for the same user.
     */
    Long getLogsUserSize(@NotNull @Min(0) Integer userId, Map<LOG_COLUMNS, Object> filters) throws ZephyrSecurityException;

}
