/*
 * Tests the security validator against three accounts created once before all tests and shared by
 * them: a company account, a member added under that company from a public template, and a
 * separate sign-up that holds the UKC transect task. Each test gets a validator or manager bound
 * to an account name through Hosted.as. It then builds SecurityContext objects with the context
 * and repository helpers. It checks which contexts validate, which throw INVALID_PERMISSIONS
 * through assertRefused, and what isValid answers. The bundle test changes the stranger's bundle
 * permissions, and later calls for that account in the same run see the change.
 */
package au.com.belvotix.ejb.osgi.example;

import au.com.belvotix.ejb.osgi.security.api.HybridSecurityManager;
import au.com.belvotix.ejb.osgi.security.api.HybridSecurityValidator;
import au.com.belvotix.ejb.osgi.security.api.properties.Contact;
import au.com.belvotix.modules.config.jaxb.generated.SecurityContext;
import au.com.belvotix.modules.config.jaxb.generated.SecurityContextPropertiesTypeBase;
import au.com.belvotix.modules.config.jaxb.generated.SecurityContextPropertiesTypeBundle;
import au.com.belvotix.modules.config.jaxb.generated.SecurityContextPropertiesTypeRepository;
import au.com.belvotix.modules.tasks.api.keys.TaskKeys;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static au.com.belvotix.ejb.osgi.example.Hosted.as;
import static au.com.belvotix.ejb.osgi.example.Hosted.assertRefused;
import static au.com.belvotix.ejb.osgi.example.Hosted.signUp;
import static au.com.belvotix.modules.common.system.exceptions.lib.security.ZephyrSecurityException.KEYS.INVALID_PERMISSIONS;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SecurityValidatorTest {

    /**
     * Empty extra-role list, passed to isValid when the caller offers no role beyond the account's
     * own.
     */
    private static final List<String> NONE = Collections.emptyList();
    private static Contact corp;
    private static Contact member;
    private static Contact stranger;

    /**
     * Runs once, so every test reads the same stored accounts.
     */
    @BeforeAll
    static void accounts() throws Exception {
        corp = signUp("sv-corp", new Hosted.Permissions("multiconsultant", true, "SECURITY-COMPANY-WRITE", "LOG-SELF"));
        final HybridSecurityManager writer = as("sv-corp", HybridSecurityManager.class);
        final Contact template = writer.getPublicTemplateContact(new Hosted.Permissions("singleconsultant", false));
        // The member is created under the company account's own company, which is why isMyCompany
        // holds for its code.
        member = writer.addAccount("sv-member", Hosted.PASSWORD, writer.getMyCompany(), template);
        final Hosted.Permissions ukc = new Hosted.Permissions("singleconsultant", false, "SECURITY-SELF", "BUNDLES-READ-LEVEL0");
        // The task key is what lets the company account pass the UKC check for this contact at the
        // end of the last test.
        ukc.tasks.add(TaskKeys.TASK_KEYS.TASK_UKC_TRANSECT);
        stranger = signUp("sv-stranger", ukc);
    }

    /**
     * Roles are added only when properties is non-null; with null properties the roles are dropped
     * and the context carries null properties, which the refusal test expects to be rejected.
     */
    static SecurityContext context(SecurityContextPropertiesTypeBase properties, String... roles) {
        final SecurityContext context = new SecurityContext();
        if (properties != null) {
            properties.getRolesAllowed().addAll(Arrays.asList(roles));
        }
        context.setProperties(properties);
        return context;
    }

    /**
     * The flag marks the repository as public, which by itself is enough to validate, as shown in
     * the first test.
     */
    static SecurityContextPropertiesTypeRepository repository(boolean open) {
        final SecurityContextPropertiesTypeRepository properties = new SecurityContextPropertiesTypeRepository();
        properties.setPublic(open);
        return properties;
    }

    @Test
    void validateRolesAndRepositoryContexts() throws Exception {
        final HybridSecurityValidator validator = as("sv-corp", HybridSecurityValidator.class);
        // LOG-SELF is one of the company account's roles, so this passes, while NEWS-EDITOR is not
        // held and is refused.
        validator.validate(context(new SecurityContextPropertiesTypeBase(), "LOG-SELF"));
        assertRefused(INVALID_PERMISSIONS, () -> validator.validate(context(new SecurityContextPropertiesTypeBase(), "NEWS-EDITOR")));
        // A public repository needs no role, but a private one with no roles is refused until a
        // held role is listed.
        validator.validate(context(repository(true)));
        assertRefused(INVALID_PERMISSIONS, () -> validator.validate(context(repository(false))));
        validator.validate(context(repository(false), "SECURITY-COMPANY-WRITE"));

        final SecurityContext extended = context(repository(false));
        // The extra list counts as held roles for this one call only; the next assertion checks
        // that nothing was copied into the context's own role list.
        validator.validate(extended, Arrays.asList("LOG-SELF"));
        assertTrue(extended.getProperties().getRolesAllowed().isEmpty());
        assertTrue(validator.isValid(extended, Arrays.asList("NEWS-EDITOR", "LOG-SELF")));
        // With no extra roles, the private repository is again invalid.
        assertFalse(validator.isValid(extended, NONE));
    }

    @Test
    void nullDisabledAndEmptyContextsAreRefusedButAdministratorPasses() throws Exception {
        final HybridSecurityValidator validator = as("sv-corp", HybridSecurityValidator.class);
        final SecurityContext disabled = context(repository(true));
        disabled.setDisabled(true);
        // A null context, a disabled one and one with null properties are all refused for an
        // ordinary account.
        assertRefused(INVALID_PERMISSIONS, () -> validator.validate(null));
        assertRefused(INVALID_PERMISSIONS, () -> validator.validate(disabled));
        assertRefused(INVALID_PERMISSIONS, () -> validator.validate(context(null)));
        assertFalse(validator.isValid(null, NONE));

        final HybridSecurityValidator admin = as(Hosted.ADMIN, HybridSecurityValidator.class);
        // The administrator passes the same three cases.
        admin.validate(null);
        admin.validate(disabled);
        admin.validate(context(repository(false)));
    }

    @Test
    void bundleContextsNeedALoginAndAnActiveMembership() throws Exception {
        final SecurityContext open = context(new SecurityContextPropertiesTypeBundle());
        ((SecurityContextPropertiesTypeBundle) open.getProperties()).setPublic(true);
        // An anonymous caller (null account) is not valid even for a public bundle.
        assertFalse(as(null, HybridSecurityValidator.class).isValid(open, NONE));
        assertRefused(INVALID_PERMISSIONS, () -> as("sv-stranger", HybridSecurityValidator.class).validate(open));
        // Grants bundle access for a window from now until one day later; before this call the
        // stranger was refused the same public bundle.
        as("sv-stranger", HybridSecurityManager.class).updateMyAccountPermissionsBundles(
                Instant.now(), Instant.now().plus(1, ChronoUnit.DAYS), true, false, false);
        as("sv-stranger", HybridSecurityValidator.class).validate(open);
        as("sv-stranger", HybridSecurityValidator.class).validate(open, Arrays.asList("BUNDLES-WRITE"));
        // The stranger holds BUNDLES-READ-LEVEL0, so this passes, while the LEVEL5 context below
        // is refused.
        final SecurityContext closed = context(new SecurityContextPropertiesTypeBundle(), "BUNDLES-READ-LEVEL0");
        as("sv-stranger", HybridSecurityValidator.class).validate(closed);
        assertRefused(INVALID_PERMISSIONS, () -> as("sv-stranger", HybridSecurityValidator.class)
                .validate(context(new SecurityContextPropertiesTypeBundle(), "BUNDLES-READ-LEVEL5")));
    }

    @Test
    void myCompanyAndUkcAuthorisation() throws Exception {
        final HybridSecurityValidator validator = as("sv-corp", HybridSecurityValidator.class);
        assertTrue(validator.isMyCompany(member.getCode()));
        assertFalse(validator.isMyCompany(stranger.getCode()));
        assertFalse(validator.isMyCompany(null));
        // The stranger gets false even for its own code.
        assertFalse(as("sv-stranger", HybridSecurityValidator.class).isMyCompany(stranger.getCode()));

        assertTrue(validator.isAuthorisedToUkcCalculate(stranger.getCode()));
        // The company account's own contact lacks the transect task, and code -1 matches no
        // contact, so both are refused.
        assertRefused(INVALID_PERMISSIONS, () -> validator.isAuthorisedToUkcCalculate(corp.getCode()));
        assertRefused(INVALID_PERMISSIONS, () -> validator.isAuthorisedToUkcCalculate(-1));
    }
}
