/*
 * Exposes system-wide and per-user activity logs as a local stateless EJB, writing entries
 * asynchronously through two persistence facades and reading them back only for callers with log
 * roles. Writes turn alternating label and value strings into one message text before the facade
 * stores it. Each user-log read first runs isUserAuthorised, which needs the dynamic OSGi security
 * services, then asks the user facade for all rows, a page or a count. Entity lists from the
 * facades are returned typed as the Log interface.
 */
package au.com.belvotix.ejb.osgi.logs.impl;

import au.com.belvotix.ejb.osgi.logs.api.HybridLogs;
import au.com.belvotix.ejb.osgi.logs.api.keys.LOG_COLUMNS;
import au.com.belvotix.ejb.osgi.logs.api.keys.LOG_SYSTEM_KEY;
import au.com.belvotix.ejb.osgi.logs.api.keys.LOG_USER_KEY;
import au.com.belvotix.ejb.osgi.logs.api.properties.Log;
import au.com.belvotix.ejb.osgi.logs.impl.facades.LogSystemEntityFacade;
import au.com.belvotix.ejb.osgi.logs.impl.facades.LogUserEntityFacade;
import au.com.belvotix.ejb.osgi.logs.impl.facades.entities.LogSystemEntity;
import au.com.belvotix.ejb.osgi.logs.impl.facades.entities.LogUserEntity;
import au.com.belvotix.ejb.osgi.security.api.HybridSecurityManager;
import au.com.belvotix.ejb.osgi.security.api.HybridSecurityValidator;
import au.com.belvotix.modules.common.system.exceptions.lib.security.ZephyrSecurityException;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.annotation.security.DeclareRoles;
import javax.annotation.security.PermitAll;
import javax.annotation.security.RolesAllowed;
import javax.ejb.Asynchronous;
import javax.ejb.EJB;
import javax.ejb.Local;
import javax.ejb.SessionContext;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.inject.Inject;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import org.glassfish.osgicdi.OSGiService;

/**
 * Declares the four roles that the RolesAllowed checks and the isCallerInRole tests below refer
 * to.
 */
@Stateless
@Local(HybridLogs.class)
@DeclareRoles({"ADMINISTRATOR", "LOG-SELF", "LOG-COMPANY", "LOG-ADMINISTRATOR"})
public class HybridLogsImpl implements HybridLogs {

    // Container-supplied context whose caller principal and roles drive isUserAuthorised.
    @Resource
    SessionContext sessionCTX;
    @EJB
    private LogSystemEntityFacade logSystemEJB;
    @EJB
    private LogUserEntityFacade logUserEJB;
    // Dynamic OSGi service proxies: either may be unavailable at run time, which is why
    // isSecurityOnline probes securityEJB before either is used.
    @Inject
    @OSGiService(dynamic = true)
    private transient HybridSecurityManager securityEJB;
    @Inject
    @OSGiService(dynamic = true)
    private transient HybridSecurityValidator validatorEJB;

    // Runs asynchronously, so the caller does not wait for the insert and gets no exception back
    // from it; SUPPORTS joins a caller transaction if one exists.
    @Override
    @Asynchronous @TransactionAttribute(TransactionAttributeType.SUPPORTS) @PermitAll
    public void logSystem(@NotNull LOG_SYSTEM_KEY key, @NotNull String... msg) {
        logSystemEJB.logEvent(key, formatMsg(msg));
    }

    /**
     *
     * @return the number of system logs in the database
     */
    @Override
    @RolesAllowed({"ADMINISTRATOR", "LOG-ADMINISTRATOR"})
    public Long getLogsSystemSize() {
        return logSystemEJB.count();
    }

    /**
     *
     * @return the number of system logs in the database matching the filters
     */
    @Override
    @RolesAllowed({"ADMINISTRATOR", "LOG-ADMINISTRATOR"})
    public Long getLogsSystemSize(Map<LOG_COLUMNS, Object> filters) {
        return logSystemEJB.getCount(filters);
    }

    @Override
    @RolesAllowed({"ADMINISTRATOR", "LOG-ADMINISTRATOR"})
    public List<Log> getLogsSystem() {
        return toListSystemLog(logSystemEJB.getFindAll());
    }

    // The facade treats end as inclusive: start 0 and end 9 fetch up to 10 rows; a null
    // orderColumn sorts by date and null filters mean no filtering.
    @Override
    @RolesAllowed({"ADMINISTRATOR", "LOG-ADMINISTRATOR"})
    public List<Log> getLogsSystem(Integer start, Integer end, LOG_COLUMNS orderColumn, boolean orderAsc,
           Map<LOG_COLUMNS, Object> filters) {
        return toListSystemLog(logSystemEJB.getFindRange(start, end, orderColumn, orderAsc, filters));
    }

    /**
     * Create a new user log
     */
    @Override @Asynchronous @TransactionAttribute(TransactionAttributeType.SUPPORTS) @PermitAll
    public void logUser(@NotNull LOG_USER_KEY key, @NotNull @Min(0) Integer code, @NotNull String... msg) {
        // Code is the user the entry belongs to; it must be non-negative and is unboxed to int by
        // the facade.
        logUserEJB.logEvent(key, code, formatMsg(msg));
    }

    // Every user-log read follows this shape: authorise for the target user code, then query,
    // otherwise throw INVALID_PERMISSIONS with "LOGS" as the message argument.
    @Override
    @RolesAllowed({"ADMINISTRATOR", "LOG-SELF", "LOG-COMPANY", "LOG-ADMINISTRATOR"})
    public List<Log> getLogsUser(Integer code) throws ZephyrSecurityException {
        if (isUserAuthorised(code)) {
            return toListUserLog(logUserEJB.getFindAll(code));
        } else {
            throw new ZephyrSecurityException(ZephyrSecurityException.KEYS.INVALID_PERMISSIONS, new Object[]{"LOGS"});
        }
    }

    // Same paging and filter rules as getLogsSystem, limited to rows whose userid equals code.
    @Override
    @RolesAllowed({"ADMINISTRATOR", "LOG-SELF", "LOG-COMPANY", "LOG-ADMINISTRATOR"})
    public List<Log> getLogsUser(Integer code, Integer start, Integer end,
            LOG_COLUMNS orderColumn, boolean orderAsc, Map<LOG_COLUMNS, Object> filters) throws ZephyrSecurityException {
        if (isUserAuthorised(code)) {
            return toListUserLog(logUserEJB.getFindRange(code, start, end, orderColumn, orderAsc, filters));
        } else {
            throw new ZephyrSecurityException(ZephyrSecurityException.KEYS.INVALID_PERMISSIONS, new Object[]{"LOGS"});
        }
    }

    // Counts every log row for the user, with no filters.
    @Override
    @RolesAllowed({"ADMINISTRATOR", "LOG-SELF", "LOG-COMPANY", "LOG-ADMINISTRATOR"})
    public Long getLogsUserSize(Integer code) throws ZephyrSecurityException {
        if (isUserAuthorised(code)) {
            return logUserEJB.getCount(code);
        } else {
            throw new ZephyrSecurityException(ZephyrSecurityException.KEYS.INVALID_PERMISSIONS, new Object[]{"LOGS"});
        }
    }

    // Counts with the same filter matching as the paged read, so the two can drive a pager
    // together.
    @Override
    @RolesAllowed({"ADMINISTRATOR", "LOG-SELF", "LOG-COMPANY", "LOG-ADMINISTRATOR"})
    public Long getLogsUserSize(Integer code, Map<LOG_COLUMNS, Object> filters)
            throws ZephyrSecurityException {
        if (isUserAuthorised(code)) {
            return logUserEJB.getCount(code, filters);
        } else {
            throw new ZephyrSecurityException(ZephyrSecurityException.KEYS.INVALID_PERMISSIONS, new Object[]{"LOGS"});
        }
    }

    // Compiles only because LogSystemEntity is a Log, letting the stream collect into a new list
    // with the interface element type.
    private List<Log> toListSystemLog(List<LogSystemEntity> list) {
        return list.stream()
                .collect(Collectors.toList());
    }

    private List<Log> toListUserLog(List<LogUserEntity> list) {
        return list.stream()
                .collect(Collectors.toList());
    }

    // Parameters alternate between label and value: "label: 'value'\n"
    private String formatMsg(String... params) {
        String msg = "";
        if (params == null || params.length == 0) {
            return msg;
        }
        // Flips after every element, so even positions are labels and odd positions are values.
        boolean isLabel = true;
        for (String param : params) {
            msg += isLabel ? param + ": " : "'" + param + "'\n";
            isLabel = !isLabel;
        }
        return msg;
    }

    // Code is unboxed into this int parameter, so a null code throws NullPointerException before
    // any check runs.
    private boolean isUserAuthorised(int userId) throws ZephyrSecurityException {
        // Returns false when the security service is down, so even administrators are refused user
        // logs in that state.
        if (!isSecurityOnline()) {
            return false;
        }
        if (this.sessionCTX.getCallerPrincipal().getName() == null) {
            return false;
        }
        // Roles are tried from broadest to narrowest, so a caller holding several gets the widest
        // grant: admin roles see any user, LOG-COMPANY only users that the validator places in the
        // caller's company, LOG-SELF only the caller's own account code.
        if (this.sessionCTX.isCallerInRole("ADMINISTRATOR") || this.sessionCTX.isCallerInRole("LOG-ADMINISTRATOR")) {
            return true;
        } else if (this.sessionCTX.isCallerInRole("LOG-COMPANY")) {
            return this.validatorEJB.isMyCompany(userId);
        } else if (this.sessionCTX.isCallerInRole("LOG-SELF")) {
            return this.securityEJB.getMyAccount().getCode().equals(userId);
        } else {
            return false;
        }
    }

    // Any call on the dynamic service proxy fails when the security service is unavailable
    private boolean isSecurityOnline() {
        // Any exception from the probe counts as offline.
        try {
        	securityEJB.toString();
        	return true;
        } catch (Exception ex) {
        	return false;
        }
    }

}
