/*
 * Checks logging through two paths: the HybridLogging OSGi service taken straight from the host's
 * bundle context, and the HybridLogs EJB reached through Hosted.as under different logins. setUp
 * creates three accounts once: a self-only user, a corporate writer with its own company and a
 * company log role, and a member with no roles that the writer adds to that company. Each test
 * writes entries, then polls with eventually until they are visible. Each filters by message text
 * unique to that test, so entries from other tests on the shared host do not change its counts.
 */
package au.com.belvotix.ejb.osgi.example;

import au.com.belvotix.ejb.osgi.logging.api.HybridLogging;
import au.com.belvotix.ejb.osgi.logs.api.HybridLogs;
import au.com.belvotix.ejb.osgi.logs.api.keys.LOG_COLUMNS;
import au.com.belvotix.ejb.osgi.logs.api.keys.LOG_SYSTEM_KEY;
import au.com.belvotix.ejb.osgi.logs.api.keys.LOG_USER_KEY;
import au.com.belvotix.ejb.osgi.logs.api.properties.Log;
import au.com.belvotix.ejb.osgi.security.api.HybridSecurityManager;
import au.com.belvotix.ejb.osgi.security.api.properties.Contact;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.ejb.EJBAccessException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;

import static au.com.belvotix.ejb.osgi.example.Hosted.as;
import static au.com.belvotix.ejb.osgi.example.Hosted.assertRefused;
import static au.com.belvotix.ejb.osgi.example.Hosted.eventually;
import static au.com.belvotix.ejb.osgi.example.Hosted.signUp;
import static au.com.belvotix.ejb.osgi.logs.api.keys.LOG_COLUMNS.LOG_COLUMN_DATE;
import static au.com.belvotix.ejb.osgi.logs.api.keys.LOG_COLUMNS.LOG_COLUMN_KEY;
import static au.com.belvotix.ejb.osgi.logs.api.keys.LOG_COLUMNS.LOG_COLUMN_MESSAGE;
import static au.com.belvotix.modules.common.system.exceptions.lib.security.ZephyrSecurityException.KEYS.INVALID_PERMISSIONS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LoggingTest {

    /**
     * Called directly, with no login context, unlike the HybridLogs proxies.
     */
    private static HybridLogging logging;
    private static Contact self;
    private static Contact corp;
    private static Contact member;

    @BeforeAll
    static void setUp() throws Exception {
        final BundleContext registry = Hosted.host().bundleContext();
        logging = registry.getService(registry.getServiceReference(HybridLogging.class));
        self = signUp("lg-self", "SECURITY-SELF", "LOG-SELF");
        // Corporate with SECURITY-COMPANY-WRITE, so its template carries a new company, which
        // lg-member joins below.
        corp = signUp("lg-corp", new Hosted.Permissions("multiconsultant", true, "SECURITY-COMPANY-WRITE", "LOG-COMPANY"));
        final HybridSecurityManager writer = as("lg-corp", HybridSecurityManager.class);
        // Created with no roles, which is why it is refused when reading its own logs at the end
        // of the last test.
        member = writer.addAccount("lg-member", Hosted.PASSWORD, writer.getMyCompany(),
                writer.getPublicTemplateContact(new Hosted.Permissions("singleconsultant", false)));
    }

    private static List<String> messages(List<Log> logs) {
        return logs.stream().map(Log::getMessage).collect(Collectors.toList());
    }

    @Test
    void loggingComponentWritesSystemAndUserEntries() throws Exception {
        // Arguments after the source come as label/value pairs. The trailing "odd" has no value,
        // so the message ends "odd: ", as checked below.
        logging.logSystem(LOG_SYSTEM_KEY.UNIT_TESTS, "test", "lg-system", "odd");
        final HybridLogs admin = as(Hosted.ADMIN, HybridLogs.class);
        final Map<LOG_COLUMNS, Object> filter = Map.of(LOG_COLUMN_MESSAGE, "lg-system");
        // Reads rows 0 to 9 with no sort column. The filter matches because the message contains
        // lg-system, not because it starts with it.
        final List<Log> system = eventually(() -> admin.getLogsSystem(0, 9, null, true, filter), l -> !l.isEmpty());
        assertEquals("test: 'lg-system'\nodd: ", system.get(0).getMessage());
        assertEquals("UNIT_TESTS", system.get(0).getKey());

        // Switches the login to lg-self so that the logUser call without an account code is
        // recorded against lg-self; the first assertion below reads it back under self's code.
        as("lg-self", HybridLogs.class);
        logging.logUser(LOG_USER_KEY.LOGIN_OK, "user", "lg-self");
        // This overload names the account, so the entry goes to lg-member even though lg-self is
        // logged in.
        logging.logUser(LOG_USER_KEY.LOGIN_OK, member.getCode(), "user", "lg-member");
        final HybridLogs logs = as(Hosted.ADMIN, HybridLogs.class);
        assertEquals("user: 'lg-self'\n", eventually(() -> logs.getLogsUser(self.getCode()), l -> !l.isEmpty()).get(0).getMessage());
        assertEquals("user: 'lg-member'\n", eventually(() -> logs.getLogsUser(member.getCode()), l -> !l.isEmpty()).get(0).getMessage());
    }

    @Test
    void systemLogsCountPageSortAndFilter() throws Exception {
        final HybridLogs logs = as(Hosted.ADMIN, HybridLogs.class);
        logs.logSystem(LOG_SYSTEM_KEY.UNIT_TESTS, "lg-page", "2");
        logs.logSystem(LOG_SYSTEM_KEY.PAGE_LOAD, "lg-page", "1");
        logs.logSystem(LOG_SYSTEM_KEY.UNIT_TESTS, "lg-page", "3");
        final Map<LOG_COLUMNS, Object> page = Map.of(LOG_COLUMN_MESSAGE, "lg-page");
        // Waits until all three writes are visible. The count below combines the message and key
        // filters, so a row must match both, leaving the two UNIT_TESTS rows.
        assertEquals(3L, eventually(() -> logs.getLogsSystemSize(page), n -> n == 3L));
        assertEquals(logs.getLogsSystem().size(), logs.getLogsSystemSize().intValue());
        assertEquals(2L, logs.getLogsSystemSize(Map.of(LOG_COLUMN_MESSAGE, "lg-page", LOG_COLUMN_KEY, "UNIT_TESTS")));

        // The row range is inclusive: 0 to 1 returns two rows, the messages '1' then '2' in
        // ascending text order.
        assertEquals(List.of("lg-page: '1'\n", "lg-page: '2'\n"), messages(logs.getLogsSystem(0, 1, LOG_COLUMN_MESSAGE, true, page)));
        assertEquals(List.of("lg-page: '3'\n", "lg-page: '2'\n", "lg-page: '1'\n"), messages(logs.getLogsSystem(0, 9, LOG_COLUMN_MESSAGE, false, page)));
        // Rows 0 to 0 return one row. By key ascending, PAGE_LOAD sorts before UNIT_TESTS;
        // descending reverses that.
        assertEquals("PAGE_LOAD", logs.getLogsSystem(0, 0, LOG_COLUMN_KEY, true, page).get(0).getKey());
        assertEquals("UNIT_TESTS", logs.getLogsSystem(0, 0, LOG_COLUMN_KEY, false, page).get(0).getKey());
        // Date order is checked against a re-sorted copy of the result, so the assertion does not
        // depend on the actual timestamps.
        final List<Log> ascending = logs.getLogsSystem(0, 9, LOG_COLUMN_DATE, true, page);
        assertEquals(ascending.stream().sorted(Comparator.comparing(Log::getDate)).collect(Collectors.toList()), ascending);
        final List<Log> descending = logs.getLogsSystem(0, 9, LOG_COLUMN_DATE, false, page);
        assertEquals(descending.stream().sorted(Comparator.comparing(Log::getDate).reversed()).collect(Collectors.toList()), descending);

        // With no system-log role, lg-self is stopped by the container's EJBAccessException, not
        // by a ZephyrSecurityException key.
        assertThrows(EJBAccessException.class, () -> as("lg-self", HybridLogs.class).getLogsSystem());
        assertThrows(EJBAccessException.class, () -> as("lg-self", HybridLogs.class).getLogsSystemSize());
    }

    @Test
    void userLogsAreGatedByRoleCompanyAndSelf() throws Exception {
        final HybridLogs admin = as(Hosted.ADMIN, HybridLogs.class);
        // The admin writes both entries against lg-corp's account, with values b then a, so
        // sorting by message must reorder them.
        admin.logUser(LOG_USER_KEY.UKC_SHIPDB_ACCESS, corp.getCode(), "lg-user", "b");
        admin.logUser(LOG_USER_KEY.UKC_CALCULATIONS_ACCESS, corp.getCode(), "lg-user", "a");
        final Map<LOG_COLUMNS, Object> filter = Map.of(LOG_COLUMN_MESSAGE, "lg-user");
        assertEquals(2L, eventually(() -> admin.getLogsUserSize(corp.getCode(), filter), n -> n == 2L));

        final HybridLogs company = as("lg-corp", HybridLogs.class);
        assertEquals(company.getLogsUser(corp.getCode()).size(), company.getLogsUserSize(corp.getCode()).intValue());
        assertEquals(List.of("lg-user: 'a'\n"), messages(company.getLogsUser(corp.getCode(), 0, 0, LOG_COLUMN_MESSAGE, true, filter)));
        // Descending by key puts UKC_SHIPDB_ACCESS before UKC_CALCULATIONS_ACCESS.
        assertEquals("UKC_SHIPDB_ACCESS", company.getLogsUser(corp.getCode(), 0, 0, LOG_COLUMN_KEY, false, filter).get(0).getKey());
        // No assertion: reading a member of the caller's own company just must not throw.
        company.getLogsUser(member.getCode());
        // lg-self is outside lg-corp's company, so the service refuses with INVALID_PERMISSIONS.
        assertRefused(INVALID_PERMISSIONS, () -> company.getLogsUser(self.getCode()));

        final HybridLogs single = as("lg-self", HybridLogs.class);
        // A self-only user may count its own entries; asking about any other account is refused
        // below.
        single.getLogsUserSize(self.getCode(), filter);
        assertRefused(INVALID_PERMISSIONS, () -> single.getLogsUser(corp.getCode()));
        assertRefused(INVALID_PERMISSIONS, () -> single.getLogsUserSize(corp.getCode(), filter));
        // lg-member has no roles, so the container refuses even its own logs.
        assertThrows(EJBAccessException.class, () -> as("lg-member", HybridLogs.class).getLogsUser(member.getCode()));
    }
}
