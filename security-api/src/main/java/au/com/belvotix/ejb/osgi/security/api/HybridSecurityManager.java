/*
 * Declares account and company operations in three groups: public access calls, including creating
 * an account from a template package; calls scoped to the current user, the getMy and updateMy
 * methods; and calls on other accounts by id or Contact. Parameter rules are written as Bean
 * Validation constraints, which take effect only where method validation runs on the
 * implementation. Under Bean Validation, @Size on its own accepts null, so only parameters also
 * marked @NotNull must be present.
 */
package au.com.belvotix.ejb.osgi.security.api;

import au.com.belvotix.ejb.osgi.security.api.properties.Company;
import au.com.belvotix.ejb.osgi.security.api.properties.Contact;
import au.com.belvotix.ejb.osgi.security.api.properties.SecurityPackage;
import au.com.belvotix.modules.common.system.exceptions.lib.security.ZephyrSecurityException;

import java.time.Instant;
import java.util.List;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

public interface HybridSecurityManager {

    // Public Access...
    Contact getPublicTemplateContact(final SecurityPackage securityPackage) throws ZephyrSecurityException;
    Contact addPublicAccount(@NotNull @Size(min = 2) final String userName,
                             @NotNull @Size(min = 3) final String password, final Company company,
                             @NotNull final Contact contact) throws ZephyrSecurityException;

    /**
     * The minimum lengths differ per parameter: the password needs at least 3 characters and
     * the new name at least 2.
     */
    void resetUserName(@NotNull @Size(min = 3) final String password,
                       @NotNull @Size(min = 2) final String newUserName) throws ZephyrSecurityException;

    void resetPassword(@NotNull @Size(min = 3) final String oldPassword,
                       @NotNull @Size(min = 3) final String newPassword) throws ZephyrSecurityException;



    // Logged in user access...
    Integer getMyId() throws ZephyrSecurityException;
    Contact getMyAccount() throws ZephyrSecurityException;

    Integer getMyCompanyId() throws ZephyrSecurityException;
    Company getMyCompany() throws ZephyrSecurityException;

    /**
     * Unlike its neighbours this method declares no ZephyrSecurityException, so callers need no
     * handler for it.
     */
    List<String> getMyPackages();

    Contact updateMyAccount(@Size(min = 2) final String userName,
                            @Size(min = 3) final String password,
                            @NotNull final Contact account) throws ZephyrSecurityException;

    /**
     * The three flags are primitive booleans and so always present; the two Instant parameters
     * have no null constraint.
     */
    void updateMyAccountPermissionsBundles(final Instant activationDate, final Instant deactivationDate,
                                           final boolean accessTaskScheduler, final boolean corporateAccount,
                                           final boolean bundleActive) throws ZephyrSecurityException;


    // ContactList access...
    Contact getAccount(final Integer accountId) throws ZephyrSecurityException;
    Contact addAccount(@NotNull @Size(min = 2) final String userName,
                       @NotNull @Size(min = 3) final String password,
                       final Company company, @NotNull final Contact accountInfo) throws ZephyrSecurityException;
    Contact updateAccount(@Size(min = 2) final String userName,
                          @Size(min = 3) final String password,
                          final Company company, final Contact accountInfo) throws ZephyrSecurityException;
    void removeAccount(@NotNull final Contact contactInfo) throws ZephyrSecurityException;
    void disableAccount(@NotNull final Contact contactInfo) throws ZephyrSecurityException;


    // Company access...
    Company getCompany(final Integer companyId) throws ZephyrSecurityException;
}
