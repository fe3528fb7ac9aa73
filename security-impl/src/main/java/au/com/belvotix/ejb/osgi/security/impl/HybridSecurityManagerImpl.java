/*
 * Manages security accounts (contacts, their companies and logins) as a stateless local EJB. It
 * covers three groups of callers: anyone registering through the public methods, a signed-in user
 * working on their own account through the "My" methods, and account managers working on other
 * accounts. Each public method is gated by declared roles and then by the inherited isAuthorised*
 * checks before the facades persist anything. Passwords are turned into digests by the OSGi bundle
 * encryption service before they are stored or compared. Contact and Company arguments must be the
 * entity classes, and a failed cast is reported as INVALID_IMPLEMENTATION.
 */
package au.com.belvotix.ejb.osgi.security.impl;

import au.com.belvotix.ejb.osgi.logs.api.keys.LOG_SYSTEM_KEY;
import au.com.belvotix.ejb.osgi.logs.api.keys.LOG_USER_KEY;
import au.com.belvotix.ejb.osgi.security.api.HybridSecurityManager;
import au.com.belvotix.ejb.osgi.security.api.properties.Company;
import au.com.belvotix.ejb.osgi.security.api.properties.Contact;
import au.com.belvotix.ejb.osgi.security.api.properties.SecurityPackage;
import au.com.belvotix.ejb.osgi.security.impl.facades.SecCompaniesEntityFacade;
import au.com.belvotix.ejb.osgi.security.impl.facades.SecContactsEntityFacade;
import au.com.belvotix.ejb.osgi.security.impl.facades.SecLoginsEntityFacade;
import au.com.belvotix.ejb.osgi.security.impl.facades.entities.SecCompanyEntity;
import au.com.belvotix.ejb.osgi.security.impl.facades.entities.SecContactsEntity;
import au.com.belvotix.ejb.osgi.security.impl.facades.entities.SecGroupsEntity;
import au.com.belvotix.ejb.osgi.security.impl.facades.entities.SecLoginsEntity;
import au.com.belvotix.modules.common.constants.securitypackages.SecurityPackages;
import au.com.belvotix.modules.common.encryption.api.CommonEncryptEncryption;
import au.com.belvotix.modules.common.encryption.api.CommonEncryptFactory;
import au.com.belvotix.modules.common.system.exceptions.lib.security.ZephyrEncryptException;
import au.com.belvotix.modules.common.system.exceptions.lib.security.ZephyrSecurityException;
import au.com.belvotix.modules.common.system.utilities.lib.osgi.ZUtilSystemOSGi;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.annotation.security.DeclareRoles;
import javax.annotation.security.PermitAll;
import javax.annotation.security.RolesAllowed;
import javax.ejb.EJB;
import javax.ejb.Local;
import javax.ejb.SessionContext;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.inject.Inject;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.glassfish.osgicdi.OSGiService;

import static au.com.belvotix.modules.common.system.exceptions.lib.security.ZephyrSecurityException.KEYS.DUPLICATE_ACCOUNT;
import static au.com.belvotix.modules.common.system.exceptions.lib.security.ZephyrSecurityException.KEYS.INVALID_IMPLEMENTATION;
import static au.com.belvotix.modules.common.system.exceptions.lib.security.ZephyrSecurityException.KEYS.INVALID_LOGIN_DETAILS;
import static au.com.belvotix.modules.common.system.exceptions.lib.security.ZephyrSecurityException.KEYS.INVALID_PARAMETERS;
import static au.com.belvotix.modules.common.system.exceptions.lib.security.ZephyrSecurityException.KEYS.INVALID_PERMISSIONS;
import static java.lang.Boolean.TRUE;
import static javax.ejb.TransactionAttributeType.REQUIRED;
import static javax.ejb.TransactionAttributeType.SUPPORTS;

/**
 * These are the roles the container knows for isCallerInRole and for the RolesAllowed lists on
 * each method below.
 */
@Stateless
@Local(HybridSecurityManager.class)
@DeclareRoles({
    "ADMINISTRATOR",
    "SECURITY-SELF",
    "SECURITY-COMPANY-READ",
    "SECURITY-COMPANY-WRITE",
    "SECURITY-ADMINISTRATOR",
    "TASKLIST-SELF",
    "TASKLIST-COMPANY",
    "TASKLIST-ADMINISTRATOR",
    "LOG-ADMINISTRATOR",
    "LOG-COMPANY",
    "UKC-ARCHIVE-SELF-READ",
    "UKC-ARCHIVE-COMPANY-READ"
})

public class HybridSecurityManagerImpl extends HybridSecurityCommon implements HybridSecurityManager {
    
    // The session context is used for role tests in getMyPackages and for the caller principal's
    // name in resetPassword's log entry.
    @Resource private transient SessionContext context;
    // These are persistence facades: contacts are created and edited through secContactsEJB,
    // company edits go through secCompaniesEJB, and login lookups, renames, password changes and
    // deletion go through secLoginsEJB.
    @EJB private transient SecContactsEntityFacade secContactsEJB;
    @EJB private transient SecCompaniesEntityFacade secCompaniesEJB;
    @EJB private transient SecLoginsEntityFacade secLoginsEJB;
    
    // The encryption factory is a dynamic OSGi service, so each use resolves it through
    // ZUtilSystemOSGi.getService at call time rather than keeping an encryption object.
    @Inject 
    @OSGiService(dynamic = true) 
    private transient CommonEncryptFactory encryptionFactory;

    @PermitAll
    @Override
    public SecContactsEntity getPublicTemplateContact(SecurityPackage permissions) throws ZephyrSecurityException {
        final SecContactsEntity contact = new SecContactsEntity();
        contact.getSecurity().doOverwritePermissions(permissions);
        contact.setDisabled(false);

        // A company is attached only when the package is corporate and grants
        // SECURITY-COMPANY-WRITE. Both sides of the link are set so that contact.getCompany() and
        // company.getContactsList() agree.
        if (permissions.isCorporateAccount() && permissions.getSecurityRoles().contains("SECURITY-COMPANY-WRITE")){
            final SecCompanyEntity company = new SecCompanyEntity();
            company.getContactsList().add(contact);
            contact.setCompany(company);
            company.setDisabled(false);
        }
        
        return contact;
    }
    
    @PermitAll
    @Override @TransactionAttribute(REQUIRED)
    public SecContactsEntity  addPublicAccount(
        @NotNull @Size(min=2) final String username, @NotNull @Size(min=3) final String password,
        final Company company, @NotNull final Contact contact)
    throws ZephyrSecurityException {
        if (secLoginsEJB.isLoginExists(username)) {
            throw new ZephyrSecurityException(DUPLICATE_ACCOUNT, new Object[]{username});
        }
        
        try {
            // The casts can throw ClassCastException, which the catch below turns into
            // INVALID_IMPLEMENTATION. That message always names the contact's class, even when it
            // was the company cast that failed.
            final SecContactsEntity contactEntity = SecContactsEntity.class.cast(contact);
            if (company != null) {
                final SecCompanyEntity companyEntity = SecCompanyEntity.class.cast(company);
                companyEntity.getContactsList().add(contactEntity);
                contactEntity.setCompany(companyEntity);
            }

            // The grant check runs on the caller-supplied permissions before any login data is set
            // or anything is saved.
            isAuthorisedToGrantRoles(contactEntity.getSecurity());

            contactEntity.getLogin().setUserId(username);
            contactEntity.getLogin().setPassword(ZUtilSystemOSGi.getService(encryptionFactory).getBundleEncryption().doEncryptPassword(password));
            // Every permission group is stamped with the new username so that each group row
            // carries the same user id as the login.
            contactEntity.getSecurity().getPermissionsGroupList().stream().forEach(r->r.setUserId(username));
            // Contact, login and groups are persisted together by this create, inside the REQUIRED
            // transaction.
            secContactsEJB.create(contactEntity);
            logSystem(LOG_SYSTEM_KEY.LOGIN_CREATED, "Username", username);
            return contactEntity;        
        } catch (ZephyrEncryptException ex) {
            throw new ZephyrSecurityException(ex);
        } catch (ClassCastException ex) {
            throw new ZephyrSecurityException(ex, INVALID_IMPLEMENTATION, new Object[]{contact.getClass().getSimpleName()});
        }        
    }
      
    @RolesAllowed({
        "SECURITY-SELF",
        "SECURITY-COMPANY-WRITE",
        "SECURITY-ADMINISTRATOR",
        "ADMINISTRATOR"
    })
    @Override
    public void resetUserName(@NotNull @Size(min=3) final String password, @NotNull @Size(min=2) final String newUserName) throws ZephyrSecurityException {    
        try {
            // The stored password is a digest, so the caller's password is digested to compare.
            final CommonEncryptEncryption be = ZUtilSystemOSGi.getService(encryptionFactory).getBundleEncryption();
            secLoginsEJB.doResetUserName(getMyAccount().getLogin(), be.doEncryptPassword(password), newUserName);
        } catch (ZephyrEncryptException ex) {
            throw new ZephyrSecurityException(ex);
        }
        logSystem(LOG_SYSTEM_KEY.LOGIN_UPDATED, "Username", newUserName);
        logUser(LOG_USER_KEY.SECURITY_UPDATED, "resetUserName");
    }
    
    @RolesAllowed({
        "SECURITY-SELF",
        "SECURITY-COMPANY-WRITE",
        "SECURITY-ADMINISTRATOR",
        "ADMINISTRATOR"
    })
    @Override
    public void resetPassword(@NotNull @Size(min=3) final String oldPassword, @NotNull @Size(min=3) final String newPassword) throws ZephyrSecurityException  {   
        try {
            final CommonEncryptEncryption be = ZUtilSystemOSGi.getService(encryptionFactory).getBundleEncryption();            
            secLoginsEJB.doResetPassword(getMyAccount().getLogin(), be.doEncryptPassword(oldPassword), be.doEncryptPassword(newPassword));                        
        } catch (ZephyrEncryptException ex) {
            throw new ZephyrSecurityException(ex);
        }
        // The log records the caller principal's name, because the username itself does not change
        // here.
        logSystem(LOG_SYSTEM_KEY.LOGIN_UPDATED, "Username", context.getCallerPrincipal().getName());
        logUser(LOG_USER_KEY.SECURITY_UPDATED, "resetPassword");
    }

    /**
     * @return the code for this user's account
     * @throws ZephyrSecurityException
     */    
    @RolesAllowed({
        "ADMINISTRATOR",
        "SECURITY-SELF",
        "SECURITY-COMPANY-READ",
        "SECURITY-COMPANY-WRITE",
        "SECURITY-ADMINISTRATOR",
        "TASKLIST-SELF",
        "TASKLIST-COMPANY",
        "TASKLIST-ADMINISTRATOR",
        "UKC-ARCHIVE-SELF-READ",
        "UKC-ARCHIVE-COMPANY-READ"
    })    
    @Override
    public Integer getMyId() throws ZephyrSecurityException {
        return findMyAccount().getCode();
    } 

    /**
     * @return the contact for this user's account
     * @throws ZephyrSecurityException
     */
    @Override
    @RolesAllowed({
        "SECURITY-SELF",
        "SECURITY-COMPANY-READ",
        "SECURITY-COMPANY-WRITE",
        "SECURITY-ADMINISTRATOR",
        "ADMINISTRATOR"
    })    
    public SecContactsEntity getMyAccount() throws ZephyrSecurityException {
        return findMyAccount();
            
    }

    @RolesAllowed({
        "ADMINISTRATOR",
        "SECURITY-SELF",
        "SECURITY-COMPANY-READ",
        "SECURITY-COMPANY-WRITE",
        "SECURITY-ADMINISTRATOR",        
        "UKC-OPERATOR"
    })    
    @Override
    public Integer getMyCompanyId() throws ZephyrSecurityException {
        final SecCompanyEntity company = findMyCompany(); 
        return company ==null?null:company.getCode();            
    } 
    
    /**
     * @return the company account of this user
     * @throws ZephyrSecurityException
     */
    @Override
    @RolesAllowed({
        "SECURITY-SELF",
        "SECURITY-COMPANY-READ",
        "SECURITY-COMPANY-WRITE",
        "SECURITY-ADMINISTRATOR",
        "ADMINISTRATOR"
    })    
    public SecCompanyEntity getMyCompany() throws ZephyrSecurityException {
        return findMyCompany();
    }

    @RolesAllowed({
        "SECURITY-SELF",
        "SECURITY-COMPANY-WRITE",
        "SECURITY-ADMINISTRATOR",
        "ADMINISTRATOR"
    })    
    @Override
    public List<String> getMyPackages() {
        final List<String> packages = new ArrayList<>();
        if (context.isCallerInRole("ADMINISTRATOR")) {
            packages.addAll(SecurityPackages.getPackageNames());
        } else if (context.isCallerInRole("SECURITY-ADMINISTRATOR")) {
            packages.addAll(SecurityPackages.getPackageNames());
            // remove drops one "admin" entry if present and does nothing otherwise.
            packages.remove("admin");
        } else {
            final SecContactsEntity c = findMyAccount();
            if (c.getSecurity().getName().equals("multiconsultant")) packages.add("singleconsultant");
        }
        // The result is read-only, so callers cannot add packages to it.
        return Collections.unmodifiableList(packages);
    }
    
    @Override
    @RolesAllowed({
        "SECURITY-SELF",
        "SECURITY-COMPANY-WRITE",
        "SECURITY-ADMINISTRATOR",
        "ADMINISTRATOR"
    })    
    public SecContactsEntity updateMyAccount(
        @Size(min=2) final String username, @Size(min=3) final String password, @NotNull final Contact contact) throws ZephyrSecurityException {
        final SecContactsEntity c = getMyAccount();
        // Any missing code is rejected before the codes are compared, which keeps equals below
        // from hitting a null.
        if (c == null  || c.getCode() == null || contact.getCode()==null)
            throw new ZephyrSecurityException(INVALID_LOGIN_DETAILS);
        
        if (!c.getCode().equals(contact.getCode()))
            throw new ZephyrSecurityException(INVALID_LOGIN_DETAILS);

        try {
            final SecContactsEntity contactEntity = SecContactsEntity.class.cast(contact);
            // Permissions, company and the disabled flag stay as stored: they are not the user's to change.
            contactEntity.getSecurity().doOverwritePermissions(c.getSecurity());
            contactEntity.setCompany(c.getCompany());
            contactEntity.setDisabled(c.getDisabled());
            final SecLoginsEntity entityLogin = contactEntity.getLogin();
            // The old username and password digest are read from the login on the submitted
            // contact, and the stored password is a digest.
            final String oldUserName = entityLogin.getUserId();            
            final String oldPassword = entityLogin.getPassword();

            if (oldUserName == null || oldPassword == null)
                throw new ZephyrSecurityException(INVALID_LOGIN_DETAILS);
            
            // A rename happens only when the name really changes. For example, if the stored name
            // is "alice" and the submitted name is "alice", the rename is skipped.
            if (username != null && !oldUserName.equals(username) ) {
                secLoginsEJB.doResetUserName(entityLogin, oldPassword, username);
            }            
            final CommonEncryptEncryption be = ZUtilSystemOSGi.getService(encryptionFactory).getBundleEncryption();           
            // The new password is digested and compared with the stored digest, so re-sending the
            // current password causes no reset. The stored digest is what the facade checks as the
            // old password.
            if (password != null && !oldPassword.equals(be.doEncryptPassword(password))) {
                secLoginsEJB.doResetPassword(entityLogin, oldPassword, be.doEncryptPassword(password));
            }
            secContactsEJB.edit(contactEntity);
            // The username logged is the argument as given, which is null when no rename was asked
            // for.
            logSystem(LOG_SYSTEM_KEY.LOGIN_UPDATED, "Username", username);
            logUser(LOG_USER_KEY.SECURITY_UPDATED, contact.getCode(), "Username", username);
            return contactEntity;        
        } catch (ZephyrEncryptException ex) {
            throw new ZephyrSecurityException(ex);
        } catch (ClassCastException ex) {
            throw new ZephyrSecurityException(ex, INVALID_IMPLEMENTATION, new Object[]{contact.getClass().getSimpleName()});
        }        
    }

    @RolesAllowed({
        "SECURITY-SELF",
        "SECURITY-COMPANY-WRITE",
        "SECURITY-ADMINISTRATOR",
        "ADMINISTRATOR"
    })    
    @Override
    public void updateMyAccountPermissionsBundles(Instant start, Instant end, boolean incLevel0, boolean incLevel5, boolean incLevel10) throws ZephyrSecurityException {
        final SecContactsEntity contact = getMyAccount();
        final SecLoginsEntity login = contact.getLogin();
        final List<SecGroupsEntity> groups = contact.getSecurity().getPermissionsGroupList();
        // The role list is a snapshot taken before any additions. Because the three group ids
        // differ, adding one group never changes whether another is added.
        final List<String> roles = groups.stream().map(g->g.getGroupId()).collect(Collectors.toList());
        SecGroupsEntity g;
        if (incLevel0 && !roles.contains("BUNDLES-READ-LEVEL0")) {
            // Each new group is linked to its parent security and to the login's user id, matching
            // how groups are stamped at account creation.
            g = new SecGroupsEntity();
            g.setParent(contact.getSecurity());
            g.setUserId(login.getUserId());
            g.setGroupId("BUNDLES-READ-LEVEL0");
            contact.getSecurity().getPermissionsGroupList().add(g);
        }
        if (incLevel5 && !roles.contains("BUNDLES-READ-LEVEL5")) {
            g = new SecGroupsEntity();
            g.setParent(contact.getSecurity());
            g.setUserId(login.getUserId());
            g.setGroupId("BUNDLES-READ-LEVEL5");
            contact.getSecurity().getPermissionsGroupList().add(g);
        }    
        if (incLevel10 && !roles.contains("BUNDLES-READ-LEVEL10")) {
            g = new SecGroupsEntity();
            g.setParent(contact.getSecurity());
            g.setUserId(login.getUserId());
            g.setGroupId("BUNDLES-READ-LEVEL10");
            contact.getSecurity().getPermissionsGroupList().add(g);
        }     
        
        // A null start or end leaves the stored date as it is, so one bound can be changed on its
        // own.
        if (start != null) contact.getSecurity().setBundleActivationDate(start);
        if (end != null) contact.getSecurity().setBundleDeactivationDate(end);            
        // The added groups and dates are saved in one edit of the contact.
        secContactsEJB.edit(contact);
        logSystem(LOG_SYSTEM_KEY.LOGIN_UPDATED, "SecurityUpgradedBundles", login.getUserId());
        logUser(LOG_USER_KEY.SECURITY_UPDATED, contact.getCode(), "SecurityUpgradedBundles", login.getUserId());
    }
    
    /**
     * @param code  the code of the account
     * @return the contact for this account
     * @throws ZephyrSecurityException
     */  
    @Override
    @TransactionAttribute(SUPPORTS)
    @RolesAllowed({
        "ADMINISTRATOR",
        "SECURITY-COMPANY-READ",
        "SECURITY-COMPANY-WRITE",
        "SECURITY-ADMINISTRATOR"
    })    
    public SecContactsEntity getAccount(final Integer code) throws ZephyrSecurityException {
        final SecContactsEntity contact = secContactsEJB.find(code);
        isAuthorisedToReadContact(contact);
        return contact;
    }

    @Override
    @RolesAllowed({
        "SECURITY-COMPANY-WRITE",
        "SECURITY-ADMINISTRATOR",
        "ADMINISTRATOR"
    })    
    @TransactionAttribute(REQUIRED)
    public Contact addAccount(
        @NotNull @Size(min=2) final String username, @NotNull @Size(min=3) final String password, 
        final Company company, @NotNull final Contact contact) throws ZephyrSecurityException {
        
        if (secLoginsEJB.isLoginExists(username)) {
            throw new ZephyrSecurityException(DUPLICATE_ACCOUNT, new Object[]{username});
        }
        
        try {        
            final SecContactsEntity contactEntity = SecContactsEntity.class.cast(contact);
            // Class.cast(null) returns null, so a null company passes here and is simply not
            // linked.
            final SecCompanyEntity companyEntity = SecCompanyEntity.class.cast(company);   

            // The company is linked only if the caller may write to it. If not, this branch adds
            // no link and the contact is created without that company.
            if (companyEntity != null && isAuthorisedToWriteCompany(companyEntity)) {
                companyEntity.getContactsList().add(contactEntity);
                contactEntity.setCompany(companyEntity);
            }

            // Both checks run on the contact after any company link has been set, and before login
            // data is written.
            isAuthorisedToWriteContact(contactEntity);
            isAuthorisedToGrantRoles(contactEntity.getSecurity());
            
            contactEntity.getLogin().setUserId(username);
            contactEntity.getLogin().setPassword(ZUtilSystemOSGi.getService(encryptionFactory).getBundleEncryption().doEncryptPassword(password));        
            contactEntity.getSecurity().getPermissionsGroupList().stream().forEach(r->r.setUserId(username));
            contactEntity.getSecurity().doOverwritePermissions(contactEntity.getSecurity());

            secContactsEJB.create(contactEntity);
        } catch (ZephyrEncryptException ex) {
            throw new ZephyrSecurityException(ex);
        } catch (ClassCastException ex) {
            throw new ZephyrSecurityException(ex, INVALID_IMPLEMENTATION, new Object[]{contact.getClass().getSimpleName()});
        }        
        // The same contact object that was cast and persisted is returned.
        return contact;
    }
    
    @Override
    @RolesAllowed({
        "SECURITY-COMPANY-WRITE",
        "SECURITY-ADMINISTRATOR",
        "ADMINISTRATOR"
    })    
    @TransactionAttribute(REQUIRED)
    public Contact updateAccount(@Size(min=2) final String username, @Size(min=3) final String password, final Company company,final Contact contact) throws ZephyrSecurityException {
        final SecContactsEntity contactsEntity = SecContactsEntity.class.cast(contact);
        final SecCompanyEntity companyEntity = SecCompanyEntity.class.cast(company);
        
        if (contactsEntity == null && companyEntity == null)
            throw new ZephyrSecurityException(INVALID_PARAMETERS, new Object[]{"Contact=Null + Company=Null"});
        
        // When both are given, the company must equal the contact's current company. The link is
        // then reasserted on both sides and the account is marked corporate.
        if (contactsEntity != null && companyEntity != null) {
            if (!companyEntity.equals(contactsEntity.getCompany()))
                throw new ZephyrSecurityException(INVALID_PARAMETERS, new Object[]{"Companies do not match"});
            companyEntity.getContactsList().add(contactsEntity);
            contactsEntity.setCompany(companyEntity);
            contactsEntity.getSecurity().setCorporateAccount(true);
        }
        
        // The conditions short-circuit, so the grant check runs only if the caller may write the
        // contact. If either check returns false, the whole contact part is skipped.
        if (contactsEntity != null && isAuthorisedToWriteContact(contactsEntity) && isAuthorisedToGrantRoles(contactsEntity.getSecurity())) {
            final SecLoginsEntity entityLogin = contactsEntity.getLogin();
            final String oldUserName = entityLogin.getUserId();            
            final String oldPassword = entityLogin.getPassword();
            // A login with no user id or no password counts as not created yet.
            if (oldUserName == null || oldPassword == null) {
                // no login yet: create one and enable the account
                if (username != null && password != null) {
                    if (secLoginsEJB.isLoginExists(username)) {
                        // A taken username is reported as INVALID_LOGIN_DETAILS here, not
                        // DUPLICATE_ACCOUNT as in the add methods.
                        throw new ZephyrSecurityException(INVALID_LOGIN_DETAILS);
                    } else {
                        try {
                            entityLogin.setUserId(username);                    
                            entityLogin.setPassword(ZUtilSystemOSGi.getService(encryptionFactory).getBundleEncryption().doEncryptPassword(password));
                            contactsEntity.getSecurity().getPermissionsGroupList().stream().forEach(r->r.setUserId(username));
                        } catch (ZephyrEncryptException ex) {
                            throw new ZephyrSecurityException(ex);
                        }
                    }
                    // Giving the account a login also enables the contact and, if one was given,
                    // the company.
                    contactsEntity.setDisabled(false);
                    if (companyEntity != null) companyEntity.setDisabled(false);                    
                }
            } else {
                try {
                    // For an existing login, the rename and digest comparison work the same way as
                    // in updateMyAccount.
                    if (username != null && !oldUserName.equals(username) ) {
                        secLoginsEJB.doResetUserName(entityLogin, oldPassword, username);                    
                    }
                    final CommonEncryptEncryption be = ZUtilSystemOSGi.getService(encryptionFactory).getBundleEncryption();
                    if (password != null && !oldPassword.equals(be.doEncryptPassword(password))) {
                        secLoginsEJB.doResetPassword(entityLogin, oldPassword, be.doEncryptPassword(password));
                    }
                } catch (ZephyrEncryptException ex) {
                    throw new ZephyrSecurityException(ex);
                }                
            }            
            contactsEntity.getSecurity().doOverwritePermissions(contactsEntity.getSecurity());
            secContactsEJB.edit(contactsEntity);
            // The log entry names both the edited contact's code and the code of the acting
            // caller's account.
            logUser(LOG_USER_KEY.SECURITY_UPDATED, contactsEntity.getCode(), "updateAccount 'Contact' - by user: '"+getMyAccount().getCode() + "'");
        }
        
        // The company is edited only if the caller may write to it, whether or not a contact was
        // given.
        if (companyEntity != null && isAuthorisedToWriteCompany(companyEntity)) {
            secCompaniesEJB.edit(companyEntity);
            logUser(LOG_USER_KEY.SECURITY_UPDATED, companyEntity.getCode(), "updateAccount 'Company' - by user: '"+getMyAccount().getCode() + "'");
        }
        return contact;
    }

    @Override
    @RolesAllowed({
        "SECURITY-COMPANY-WRITE",
        "SECURITY-ADMINISTRATOR",
        "ADMINISTRATOR"
    })    
    @TransactionAttribute(REQUIRED)
    public void removeAccount(@NotNull final Contact contact) throws ZephyrSecurityException {
        final SecContactsEntity contactsEntity = SecContactsEntity.class.cast(contact);
        if (isAuthorisedToWriteContact(contactsEntity)) {
            secContactsEJB.remove(contactsEntity);
            logUser(LOG_USER_KEY.SECURITY_UPDATED, contact.getCode(), "removeAccount - by user: '"+getMyAccount().getCode() + "'");
        }
        else
            throw new ZephyrSecurityException(INVALID_PERMISSIONS);
    }  

    @Override
    @RolesAllowed({
        "SECURITY-COMPANY-WRITE",
        "SECURITY-ADMINISTRATOR",
        "ADMINISTRATOR"
    })    
    @TransactionAttribute(REQUIRED)
    public void disableAccount(@NotNull final Contact contact) throws ZephyrSecurityException {
        final SecContactsEntity contactsEntity = SecContactsEntity.class.cast(contact);
        if (isAuthorisedToWriteContact(contactsEntity)) {
            final SecLoginsEntity entityLogin = contactsEntity.getLogin();
            // The login is unlinked on both sides: its parent is cleared, it is deleted, and the
            // contact's reference to it is set to null. The contact is then saved without
            // credentials.
            entityLogin.setParent(null);
            secLoginsEJB.remove(entityLogin);
            contactsEntity.setLogin(null);
            contactsEntity.setDisabled(TRUE);
            secContactsEJB.edit(contactsEntity);
            logUser(LOG_USER_KEY.SECURITY_UPDATED, contact.getCode(), "disableAccount by user: '"+getMyAccount().getCode() + "'");
        }
    }
    
    /**
     * @param code  the code of the company account
     * @return the company account
     * @throws ZephyrSecurityException
     */
    @Override
    @RolesAllowed({
        "ADMINISTRATOR",
        "SECURITY-COMPANY-READ",
        "SECURITY-COMPANY-WRITE",
        "SECURITY-ADMINISTRATOR"
    })    
    @TransactionAttribute(SUPPORTS)
    public Company getCompany(final Integer code) throws ZephyrSecurityException {
        final SecCompanyEntity company = secCompaniesEJB.find(code);
        isAuthorisedToReadCompany(company);        
        return company;
    }
    
}
