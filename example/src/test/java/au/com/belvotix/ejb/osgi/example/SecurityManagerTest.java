/*
 * Drives HybridSecurityManager through public sign-up, login, renaming, password change,
 * self-update, bundle roles, and a company writer managing its members. Each test creates its own
 * sm- accounts with Hosted.signUp and acts through Hosted.as. Since as() closes the previous
 * login, a fresh proxy is fetched after each change of user. Refusals come in three kinds: a
 * ZephyrSecurityException key from the service, an EJBAccessException from the container's role
 * check, or an AuthenticationException when the login itself fails.
 */
package au.com.belvotix.ejb.osgi.example;

import au.com.belvotix.ejb.osgi.security.api.HybridSecurityManager;
import au.com.belvotix.ejb.osgi.security.api.properties.Company;
import au.com.belvotix.ejb.osgi.security.api.properties.Contact;
import au.com.belvotix.modules.common.constants.securityroles.SecurityRoles;
import au.com.belvotix.modules.tasks.api.keys.TaskKeys;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.List;

import javax.ejb.EJBAccessException;
import javax.naming.AuthenticationException;

import org.junit.jupiter.api.Test;

import static au.com.belvotix.ejb.osgi.example.Hosted.as;
import static au.com.belvotix.ejb.osgi.example.Hosted.assertRefused;
import static au.com.belvotix.ejb.osgi.example.Hosted.signUp;
import static au.com.belvotix.modules.common.system.exceptions.lib.security.ZephyrSecurityException.KEYS.DUPLICATE_ACCOUNT;
import static au.com.belvotix.modules.common.system.exceptions.lib.security.ZephyrSecurityException.KEYS.INVALID_LOGIN_DETAILS;
import static au.com.belvotix.modules.common.system.exceptions.lib.security.ZephyrSecurityException.KEYS.INVALID_PERMISSIONS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SecurityManagerTest {

    @Test
    void publicSignUpLogsInWithItsRoles() throws Exception {
        final Contact contact = signUp("sm-self", "SECURITY-SELF", "LOG-SELF");
        final HybridSecurityManager security = as("sm-self", HybridSecurityManager.class);
        assertEquals(contact.getCode(), security.getMyId());
        // Roles come back in a different order from the one given, alphabetical in this case.
        assertEquals(Arrays.asList("LOG-SELF", "SECURITY-SELF"), security.getMyAccount().getSecurity().getSecurityRoles());
        // A non-corporate sign-up has no company.
        assertNull(security.getMyCompanyId());
        // A wrong password fails inside as(), at login, before any service call.
        assertThrows(AuthenticationException.class, () -> as("sm-self", "wrong", HybridSecurityManager.class));
    }

    @Test
    void signUpRefusals() throws Exception {
        signUp("sm-dup", "SECURITY-SELF");
        assertRefused(DUPLICATE_ACCOUNT, () -> signUp("sm-dup", "SECURITY-SELF"));
        // Public sign-up refuses LOG-ADMINISTRATOR.
        assertRefused(INVALID_PERMISSIONS, () -> signUp("sm-logadmin", "SECURITY-SELF", "LOG-ADMINISTRATOR"));
        // Two logins in a row are accepted; the second closes the first context.
        as("sm-dup", HybridSecurityManager.class);
        final HybridSecurityManager security = as("sm-dup", HybridSecurityManager.class);
        final Contact admin = security.getPublicTemplateContact(new Hosted.Permissions("admin", false, "ADMINISTRATOR"));
        // Being logged in does not let addPublicAccount grant ADMINISTRATOR.
        assertRefused(INVALID_PERMISSIONS, () -> security.addPublicAccount("sm-admin", "secret", null, admin));
    }

    @Test
    void corporateTemplateHoldsANewCompany() throws Exception {
        final HybridSecurityManager security = as(null, HybridSecurityManager.class);
        // The template carries a new company only when the package is corporate and holds
        // SECURITY-COMPANY-WRITE; lacking either gives null.
        assertNotNull(security.getPublicTemplateContact(new Hosted.Permissions("multiconsultant", true, "SECURITY-COMPANY-WRITE")).getCompany());
        assertNull(security.getPublicTemplateContact(new Hosted.Permissions("multiconsultant", true, "SECURITY-SELF")).getCompany());
        assertNull(security.getPublicTemplateContact(new Hosted.Permissions("multiconsultant", false, "SECURITY-COMPANY-WRITE")).getCompany());
    }

    @Test
    void resetUserNameAndPassword() throws Exception {
        signUp("sm-reset", "SECURITY-SELF");
        final HybridSecurityManager security = as("sm-reset", HybridSecurityManager.class);
        // Both resets check the current password first; a wrong one gives INVALID_LOGIN_DETAILS.
        assertRefused(INVALID_LOGIN_DETAILS, () -> security.resetUserName("wrong", "sm-renamed"));
        security.resetUserName(Hosted.PASSWORD, "sm-renamed");
        // After the rename, the old name no longer logs in, while the family name stays sm-reset.
        assertThrows(AuthenticationException.class, () -> as("sm-reset", HybridSecurityManager.class));
        final HybridSecurityManager renamed = as("sm-renamed", HybridSecurityManager.class);
        assertEquals("sm-reset", renamed.getMyAccount().getFamilyName());
        assertRefused(INVALID_LOGIN_DETAILS, () -> renamed.resetPassword("wrong", "changed"));
        renamed.resetPassword(Hosted.PASSWORD, "changed");
        assertThrows(AuthenticationException.class, () -> as("sm-renamed", HybridSecurityManager.class));
        assertEquals("sm-reset", as("sm-renamed", "changed", HybridSecurityManager.class).getMyAccount().getFamilyName());
    }

    @Test
    void administratorIsToppedUpWithEveryRoleAndKey() throws Exception {
        final Contact admin = as(Hosted.ADMIN, HybridSecurityManager.class).getMyAccount();
        // The admin account holds every role in SECURITY_ROLES_LIST plus ADMINISTRATOR, and every
        // task key in declaration order.
        assertTrue(admin.getSecurity().getSecurityRoles().containsAll(SecurityRoles.SECURITY_ROLES_LIST));
        assertTrue(admin.getSecurity().getSecurityRoles().contains("ADMINISTRATOR"));
        assertEquals(Arrays.asList(TaskKeys.TASK_KEYS.values()), admin.getSecurity().getTasks());
    }

    @Test
    void myPackagesByRole() throws Exception {
        // Package lists by caller: the admin's includes admin. A SECURITY-ADMINISTRATOR user's
        // includes multiconsultant but not admin. A multiconsultant user sees only
        // singleconsultant, and a singleconsultant user sees none.
        assertTrue(as(Hosted.ADMIN, HybridSecurityManager.class).getMyPackages().contains("admin"));
        final HybridSecurityManager admin = as(Hosted.ADMIN, HybridSecurityManager.class);
        final Contact secadmin = admin.getPublicTemplateContact(new Hosted.Permissions("singleconsultant", false, "SECURITY-ADMINISTRATOR"));
        admin.addPublicAccount("sm-secadmin", Hosted.PASSWORD, null, secadmin);
        final HybridSecurityManager secadminSecurity = as("sm-secadmin", HybridSecurityManager.class);
        // SECURITY-ADMINISTRATOR does not itself grant ADMINISTRATOR.
        assertFalse(secadminSecurity.getMyAccount().getSecurity().getSecurityRoles().contains("ADMINISTRATOR"));
        final List<String> packages = secadminSecurity.getMyPackages();
        assertTrue(packages.contains("multiconsultant") && !packages.contains("admin"));
        signUp("sm-multi", new Hosted.Permissions("multiconsultant", false, "SECURITY-SELF"));
        assertEquals(Arrays.asList("singleconsultant"), as("sm-multi", HybridSecurityManager.class).getMyPackages());
        signUp("sm-single", "SECURITY-SELF");
        assertTrue(as("sm-single", HybridSecurityManager.class).getMyPackages().isEmpty());
    }

    @Test
    void updateMyAccountAndItsBundles() throws Exception {
        signUp("sm-update", "SECURITY-SELF");
        final Contact other = signUp("sm-other", "SECURITY-SELF");
        final HybridSecurityManager security = as("sm-update", HybridSecurityManager.class);
        final Contact me = security.getMyAccount();
        me.setFirstName("Updated");
        me.getSecurity().setCorporateAccount(true);
        // Sets the password to renewed. The corporate flag set above is not applied, as the later
        // isCorporateAccount check shows.
        security.updateMyAccount(null, "renewed", me);
        // Passing another account's contact is refused with INVALID_LOGIN_DETAILS.
        assertRefused(INVALID_LOGIN_DETAILS, () -> security.updateMyAccount(null, null, other));
        final HybridSecurityManager again = as("sm-update", "renewed", HybridSecurityManager.class);
        assertEquals("Updated", again.getMyAccount().getFirstName());
        assertFalse(again.getMyAccount().getSecurity().isCorporateAccount());
        final Instant end = Instant.now().plus(30, ChronoUnit.DAYS);
        // The three flags true, false, true give BUNDLES-READ-LEVEL0 and BUNDLES-READ-LEVEL10 but
        // not LEVEL5.
        again.updateMyAccountPermissionsBundles(Instant.now(), end, true, false, true);
        final Contact upgraded = again.getMyAccount();
        assertTrue(upgraded.getSecurity().getSecurityRoles().containsAll(Arrays.asList("BUNDLES-READ-LEVEL0", "BUNDLES-READ-LEVEL10")));
        assertFalse(upgraded.getSecurity().getSecurityRoles().contains("BUNDLES-READ-LEVEL5"));
        // Compared at millisecond precision, so finer digits the stored date may drop do not
        // matter. With the end 30 days ahead, getBundleActive is true.
        assertEquals(end.toEpochMilli(), upgraded.getSecurity().getBundleDeactivationDate().toEpochMilli());
        assertTrue(upgraded.getSecurity().getBundleActive());
    }

    @Test
    void companyWriterManagesAccountsOfItsOwnCompanyOnly() throws Exception {
        final Contact writer = signUp("sm-corp", new Hosted.Permissions("multiconsultant", true, "SECURITY-COMPANY-WRITE"));
        final Contact stranger = signUp("sm-stranger", "SECURITY-SELF");
        final HybridSecurityManager security = as("sm-corp", HybridSecurityManager.class);
        final Company company = security.getMyCompany();
        assertEquals(writer.getCompany().getCode(), security.getMyCompanyId());
        assertEquals(company.getCode(), security.getCompany(company.getCode()).getCode());
        // Accounts outside the writer's company are refused.
        assertRefused(INVALID_PERMISSIONS, () -> security.getAccount(stranger.getCode()));

        final Contact member = security.getPublicTemplateContact(new Hosted.Permissions("singleconsultant", false, "SECURITY-SELF", "LOG-SELF"));
        member.setFamilyName("Member");
        security.addAccount("sm-member", Hosted.PASSWORD, company, member);
        final Contact admin = security.getPublicTemplateContact(new Hosted.Permissions("singleconsultant", false, "SECURITY-SELF", "ADMINISTRATOR"));
        // A writer may add members to its company but may not grant ADMINISTRATOR.
        assertRefused(INVALID_PERMISSIONS, () -> security.addAccount("sm-member-admin", Hosted.PASSWORD, company, admin));
        assertEquals(company.getCode(), as("sm-member", HybridSecurityManager.class).getMyCompanyId());

        final HybridSecurityManager writerAgain = as("sm-corp", HybridSecurityManager.class);
        final Contact promoted = writerAgain.getAccount(member.getCode());
        promoted.getSecurity().getSecurityRoles().add("LOG-ADMINISTRATOR");
        // Adding LOG-ADMINISTRATOR on update is refused. The account is re-read afterwards because
        // promoted's role list was changed locally.
        assertRefused(INVALID_PERMISSIONS, () -> writerAgain.updateAccount(null, null, null, promoted));
        final Contact stored = writerAgain.getAccount(member.getCode());
        stored.setFirstName("Renamed");
        writerAgain.updateAccount(null, null, null, stored);
        assertEquals("Renamed", writerAgain.getAccount(member.getCode()).getFirstName());

        // A disabled account can still be updated by the writer and stays disabled, but it can no
        // longer log in.
        writerAgain.disableAccount(writerAgain.getAccount(member.getCode()));
        final Contact disabled = writerAgain.getAccount(member.getCode());
        disabled.setFirstName("Disabled");
        writerAgain.updateAccount(null, null, null, disabled);
        assertTrue(writerAgain.getAccount(member.getCode()).getDisabled());
        assertEquals("Disabled", writerAgain.getAccount(member.getCode()).getFirstName());
        assertThrows(AuthenticationException.class, () -> as("sm-member", HybridSecurityManager.class));
        final HybridSecurityManager writerThird = as("sm-corp", HybridSecurityManager.class);
        // Updating with a new user name and password clears the disabled flag and keeps the first
        // name.
        writerThird.updateAccount("sm-member-again", "again", null, writerThird.getAccount(member.getCode()));
        assertFalse(writerThird.getAccount(member.getCode()).getDisabled());
        assertEquals("Disabled", as("sm-member-again", "again", HybridSecurityManager.class).getMyAccount().getFirstName());

        final HybridSecurityManager writerLast = as("sm-corp", HybridSecurityManager.class);
        writerLast.removeAccount(writerLast.getAccount(member.getCode()));
        // Once the account is removed, reading it is refused rather than answered with null.
        assertRefused(INVALID_PERMISSIONS, () -> writerLast.getAccount(member.getCode()));
        // An account outside the company cannot be removed.
        assertRefused(INVALID_PERMISSIONS, () -> writerLast.removeAccount(stranger));
        // SECURITY-SELF alone does not allow getAccount, even for the caller's own account.
        assertThrows(EJBAccessException.class, () -> as("sm-stranger", HybridSecurityManager.class).getAccount(stranger.getCode()));
    }

    @Test
    void administratorReadsAnyAccountAndCompany() throws Exception {
        final Contact corp = signUp("sm-corp2", new Hosted.Permissions("multiconsultant", true, "SECURITY-COMPANY-READ", "SECURITY-COMPANY-WRITE"));
        final HybridSecurityManager admin = as(Hosted.ADMIN, HybridSecurityManager.class);
        assertEquals("sm-corp2", admin.getAccount(corp.getCode()).getFamilyName());
        assertEquals(corp.getCompany().getCode(), admin.getCompany(corp.getCompany().getCode()).getCode());
        // The administrator reads other users' accounts and companies but has no company of its
        // own.
        final Integer adminCompany = admin.getMyCompanyId();
        assertNull(adminCompany);
        signUp("sm-reader", "SECURITY-COMPANY-READ");
        // SECURITY-COMPANY-READ on a non-corporate account, which has no company, does not give
        // access to another company.
        assertRefused(INVALID_PERMISSIONS, () -> as("sm-reader", HybridSecurityManager.class).getCompany(corp.getCompany().getCode()));
    }
}
