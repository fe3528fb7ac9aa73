/*
 * Checks which account and company summaries HybridSecurityLists returns to the admin, a company
 * writer and a self-only user. accounts() runs once: sl-corp gets its own company plus
 * company-level log, task-list and archive-read roles. sl-member is added by sl-corp to that
 * company with no roles, and sl-self gets the matching self roles. Results are compared as sets of
 * codes, so order is ignored. Admin results use containsAll or at-least counts because accounts
 * from other test classes live on the same host.
 */
package au.com.belvotix.ejb.osgi.example;

import au.com.belvotix.ejb.osgi.security.api.HybridSecurityLists;
import au.com.belvotix.ejb.osgi.security.api.HybridSecurityManager;
import au.com.belvotix.ejb.osgi.security.api.properties.Company;
import au.com.belvotix.ejb.osgi.security.api.properties.Contact;
import au.com.belvotix.ejb.osgi.security.api.properties.SummaryItem;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.ejb.EJBAccessException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static au.com.belvotix.ejb.osgi.example.Hosted.as;
import static au.com.belvotix.ejb.osgi.example.Hosted.assertRefused;
import static au.com.belvotix.ejb.osgi.example.Hosted.signUp;
import static au.com.belvotix.modules.common.system.exceptions.lib.security.ZephyrSecurityException.KEYS.INVALID_PERMISSIONS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SecurityListsTest {

    private static Contact corp;
    private static Contact member;
    private static Contact self;

    @BeforeAll
    static void accounts() throws Exception {
        corp = signUp("sl-corp", new Hosted.Permissions("multiconsultant", true,
                "SECURITY-COMPANY-WRITE", "LOG-COMPANY", "TASKLIST-COMPANY", "UKC-ARCHIVE-COMPANY-READ"));
        final HybridSecurityManager writer = as("sl-corp", HybridSecurityManager.class);
        // A non-corporate template with no roles; the family name is set so the account has a name
        // in summaries.
        final Contact template = writer.getPublicTemplateContact(new Hosted.Permissions("singleconsultant", false));
        template.setFamilyName("sl-member");
        member = writer.addAccount("sl-member", Hosted.PASSWORD, writer.getMyCompany(), template);
        self = signUp("sl-self", "SECURITY-SELF", "LOG-SELF", "TASKLIST-SELF", "UKC-ARCHIVE-SELF-READ");
    }

    /**
     * Collecting into a set ignores list order and duplicates.
     */
    private static Set<Integer> codes(List<? extends SummaryItem> items) {
        return items.stream().map(SummaryItem::getCode).collect(Collectors.toSet());
    }

    @Test
    void accountSummariesAndListsByCaller() throws Exception {
        final HybridSecurityLists admin = as(Hosted.ADMIN, HybridSecurityLists.class);
        assertTrue(codes(admin.getAccountSummarySecurityList()).containsAll(Set.of(corp.getCode(), member.getCode(), self.getCode())));
        assertEquals(admin.getAccountSummarySecurityList().size(), admin.getAccountList().size());
        final SummaryItem item = admin.getAccountSummarySecurityList().stream()
                .filter(i -> i.getCode().equals(self.getCode())).findFirst().get();
        // signUp fills only the family name, so the display name is that name, a comma and a
        // space, and nothing after.
        assertEquals("sl-self, ", item.getDisplayName());

        final HybridSecurityLists company = as("sl-corp", HybridSecurityLists.class);
        // A company writer sees exactly the two accounts of its company, whether or not it names
        // the company.
        assertEquals(Set.of(corp.getCode(), member.getCode()), codes(company.getAccountSummarySecurityList()));
        assertEquals(Set.of(corp.getCode(), member.getCode()), codes(company.getAccountSummarySecurityList(corp.getCompany().getCode())));
        assertEquals(2, company.getAccountList().size());

        final HybridSecurityLists single = as("sl-self", HybridSecurityLists.class);
        assertEquals(Set.of(self.getCode()), codes(single.getAccountSummarySecurityList()));
        // The container refuses a self-only user who names a company.
        assertThrows(EJBAccessException.class, () -> single.getAccountSummarySecurityList(corp.getCompany().getCode()));
    }

    @Test
    void logTaskAndUkcListsFollowTheAccountsRoles() throws Exception {
        assertTrue(codes(as(Hosted.ADMIN, HybridSecurityLists.class).getAccountSummaryLogList()).size() >= 3);
        assertEquals(Set.of(corp.getCode(), member.getCode()), codes(as("sl-corp", HybridSecurityLists.class).getAccountSummaryLogList()));
        final HybridSecurityLists single = as("sl-self", HybridSecurityLists.class);
        assertEquals(Set.of(self.getCode()), codes(single.getAccountSummaryLogList()));

        // Called as sl-self, each list takes an account code. sl-corp's code yields its company's
        // two accounts, and sl-self's code yields sl-self alone. sl-member, which has no roles, is
        // refused.
        assertEquals(Set.of(corp.getCode(), member.getCode()), codes(single.getAccountSummaryTaskList(corp.getCode())));
        assertEquals(Set.of(self.getCode()), codes(single.getAccountSummaryTaskList(self.getCode())));
        assertRefused(INVALID_PERMISSIONS, () -> single.getAccountSummaryTaskList(member.getCode()));

        assertEquals(Set.of(corp.getCode(), member.getCode()), codes(single.getAccountSummaryUkcCalculationsList(corp.getCode())));
        assertEquals(Set.of(self.getCode()), codes(single.getAccountSummaryUkcCalculationsList(self.getCode())));
        assertRefused(INVALID_PERMISSIONS, () -> single.getAccountSummaryUkcCalculationsList(member.getCode()));
        final Integer adminCode = as(Hosted.ADMIN, HybridSecurityManager.class).getMyId();
        // The admin's code yields at least the three accounts made in accounts().
        assertTrue(codes(single.getAccountSummaryTaskList(adminCode)).size() >= 3);
    }

    @Test
    void companyListsByCaller() throws Exception {
        final HybridSecurityLists admin = as(Hosted.ADMIN, HybridSecurityLists.class);
        assertTrue(codes(admin.getCompanySummaryList()).contains(corp.getCompany().getCode()));
        final List<Company> own = as("sl-corp", HybridSecurityLists.class).getCompanyList();
        // Exactly one company comes back, sl-corp's, and it holds two contacts.
        assertEquals(1, own.size());
        assertEquals(corp.getCompany().getCode(), own.get(0).getCode());
        assertEquals(2, own.get(0).getContacts().size());
        assertThrows(EJBAccessException.class, () -> as("sl-self", HybridSecurityLists.class).getCompanySummaryList());
    }
}
