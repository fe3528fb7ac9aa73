package au.com.belvotix.ejb.osgi.security.impl;

import au.com.belvotix.ejb.osgi.logs.api.HybridLogs;
import au.com.belvotix.ejb.osgi.logs.api.keys.LOG_SYSTEM_KEY;
import au.com.belvotix.ejb.osgi.logs.api.keys.LOG_USER_KEY;
import au.com.belvotix.ejb.osgi.security.api.properties.Company;
import au.com.belvotix.ejb.osgi.security.api.properties.Contact;
import au.com.belvotix.ejb.osgi.security.api.properties.SecurityPackage;
import au.com.belvotix.ejb.osgi.security.impl.facades.SecContactsEntityFacade;
import au.com.belvotix.ejb.osgi.security.impl.facades.SecLoginsEntityFacade;
import au.com.belvotix.ejb.osgi.security.impl.facades.entities.SecCompanyEntity;
import au.com.belvotix.ejb.osgi.security.impl.facades.entities.SecContactsEntity;
import au.com.belvotix.ejb.osgi.security.impl.facades.entities.SecLoginsEntity;
import au.com.belvotix.modules.common.constants.securityroles.SecurityRoles;
import au.com.belvotix.modules.common.system.exceptions.lib.security.ZephyrSecurityException;
import au.com.belvotix.modules.data.api.types.codes.DataKeys;
import au.com.belvotix.modules.parsers.api.keys.ParserKeys;
import au.com.belvotix.modules.tasks.api.keys.TaskKeys;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Resource;
import javax.ejb.EJB;
import javax.ejb.SessionContext;
import javax.inject.Inject;

import org.glassfish.osgicdi.OSGiService;

public class HybridSecurityCommon {

    @Resource
    private transient SessionContext context;

    @EJB
    private transient SecLoginsEntityFacade secLoginsEJB;
    @EJB
    private transient SecContactsEntityFacade secContactsEJB;

    @Inject
    @OSGiService(dynamic = true)
    private transient HybridLogs logsEJB;

    /**
     * Locate the callers account.
     *
     * @return the calling user's account.
     */
    SecContactsEntity findMyAccount() throws ZephyrSecurityException {
        SecLoginsEntity login = secLoginsEJB.find(context.getCallerPrincipal().getName());
        if (login != null && login.getParent() != null) {
            SecContactsEntity contact = login.getParent();
            // Administrators are topped up with every known role, parser, task and data source.
            if (isAuthorisedAdministrator()) {
                boolean isUpdated = false;
                List<String> myRoles = contact.getSecurity().getSecurityRoles();
                List<String> masterRoles = new ArrayList<>(SecurityRoles.SECURITY_ROLES_LIST);
                masterRoles.removeAll(myRoles);
                if (!masterRoles.isEmpty()) {
                    isUpdated = true;
                    myRoles.addAll(masterRoles);
                }
                List<ParserKeys.PARSER_KEYS> myParsers = contact.getSecurity().getParsers();
                List<ParserKeys.PARSER_KEYS> masterParsers = new ArrayList<>(Arrays.asList(ParserKeys.PARSER_KEYS.values()));
                masterParsers.removeAll(myParsers);
                if (!masterParsers.isEmpty()) {
                    isUpdated = true;
                    myParsers.addAll(masterParsers);
                }
                List<TaskKeys.TASK_KEYS> myTasks = contact.getSecurity().getTasks();
                List<TaskKeys.TASK_KEYS> masterTasks = new ArrayList<>(Arrays.asList(TaskKeys.TASK_KEYS.values()));
                masterTasks.removeAll(myTasks);
                if (!masterTasks.isEmpty()) {
                    isUpdated = true;
                    myTasks.addAll(masterTasks);
                }
                List<DataKeys.DATA_KEYS> myDataSources = contact.getSecurity().getDataSources();
                List<DataKeys.DATA_KEYS> masterDataSources = new ArrayList<>(Arrays.asList(DataKeys.DATA_KEYS.values()));
                masterDataSources.removeAll(myDataSources);
                if (!masterDataSources.isEmpty()) {
                    isUpdated = true;
                    myDataSources.addAll(masterDataSources);
                }
                
                if (isUpdated) {
                    contact.getSecurity().doOverwritePermissions(contact.getSecurity());
                    secContactsEJB.edit(contact);
                }
            }
            return contact;
        } else {
            throw new ZephyrSecurityException(ZephyrSecurityException.KEYS.INVALID_LOGIN_DETAILS);
        }
    }

    /**
     * Locate the company account for the call.
     *
     * @return the calling user's company account.
     */
    SecCompanyEntity findMyCompany() throws ZephyrSecurityException {
        return findMyAccount().getCompany();
    }

    /**
     * Test for access rights to a contact.
     *
     * @param contact the contact to be accessed.
     *
     * @return {@code true} if the call's context has access rights; otherwise
     * {@code false}.
     */
    boolean isAuthorisedToReadContact(Contact contact) throws ZephyrSecurityException {
        if (contact == null) {
            throw new ZephyrSecurityException(ZephyrSecurityException.KEYS.INVALID_PERMISSIONS,
                    new Object[]{"Null Contact"});
        }

        if (isAuthorisedAdministrator()) {
            return true;
        } else if (isAuthorisedSingle()) {
            return findMyAccount().equals(contact);
        } else if (isAuthorisedCorporateRead() && contact.getCompany() != null
                && contact.getCompany().equals(findMyCompany())) {
            return true;
        }

        throw new ZephyrSecurityException(ZephyrSecurityException.KEYS.INVALID_PERMISSIONS, new Object[]{contact});
    }

    /**
     * Test for access rights to a contact.
     *
     * @param contact the contact to be accessed.
     *
     * @return {@code true} if the call's context has access rights; otherwise
     * {@code false}.
     */
    boolean isAuthorisedToWriteContact(Contact contact) throws ZephyrSecurityException {
        if (contact == null) {
            throw new ZephyrSecurityException(ZephyrSecurityException.KEYS.INVALID_PERMISSIONS,
                    new Object[]{"Null Contact"});
        }

        if (isAuthorisedAdministrator()) {
            return true;
        } else if (isAuthorisedSingle()) {
            return findMyAccount().equals(contact);
        } else if (isAuthorisedCorporateWrite() && contact.getCompany() != null
                && contact.getCompany().equals(findMyCompany())) {
            return true;
        }

        throw new ZephyrSecurityException(ZephyrSecurityException.KEYS.INVALID_PERMISSIONS, new Object[]{contact});
    }

    /**
     * Test for access rights to a company.
     *
     * @param company the company account to be accessed.
     *
     * @return {@code true} if the call's context has access rights; otherwise
     * {@code false}.
     */
    boolean isAuthorisedToReadCompany(Company company) throws ZephyrSecurityException {
        if (company == null) {
            throw new ZephyrSecurityException(ZephyrSecurityException.KEYS.INVALID_PERMISSIONS,
                    new Object[]{"Null Company"});
        }

        if (isAuthorisedAdministrator()) {
            return true;
        } else if (isAuthorisedSingle()) {
            return false;
        } else if (isAuthorisedCorporateRead() && company.equals(findMyCompany())) {
            return true;
        }

        throw new ZephyrSecurityException(ZephyrSecurityException.KEYS.INVALID_PERMISSIONS, new Object[]{company});
    }

    /**
     * Test for access rights to a company.
     *
     * @param company the company account to be accessed.
     *
     * @return {@code true} if the call's context has access rights; otherwise
     * {@code false}.
     */
    boolean isAuthorisedToWriteCompany(Company company) throws ZephyrSecurityException {
        if (company == null) {
            throw new ZephyrSecurityException(ZephyrSecurityException.KEYS.INVALID_PERMISSIONS,
                    new Object[]{"Null Company"});
        }

        if (isAuthorisedAdministrator()) {
            return true;
        } else if (isAuthorisedSingle()) {
            return false;
        } else if (isAuthorisedCorporateWrite() && company.equals(findMyCompany())) {
            return true;
        }

        throw new ZephyrSecurityException(ZephyrSecurityException.KEYS.INVALID_PERMISSIONS, new Object[]{company});
    }

    /**
     * Test for the right to give the roles of a permission package: ADMINISTRATOR only from an
     * ADMINISTRATOR, the other administrator roles (SECURITY-, LOG-, TASKLIST-ADMINISTRATOR) only
     * from an administrator.
     *
     * @param permissions the permission package to be given.
     *
     * @return {@code true} if the call's context may give its roles.
     */
    boolean isAuthorisedToGrantRoles(SecurityPackage permissions) throws ZephyrSecurityException {
        final List<String> roles = permissions.getSecurityRoles();
        if ((roles.contains("ADMINISTRATOR") && !context.isCallerInRole("ADMINISTRATOR"))
                || (roles.stream().anyMatch(r -> r.endsWith("-ADMINISTRATOR")) && !isAuthorisedAdministrator())) {
            throw new ZephyrSecurityException(ZephyrSecurityException.KEYS.INVALID_PERMISSIONS,
                    new Object[]{" != ADMINISTRATOR"});
        }
        return true;
    }

    /**
     * Test to see if the called is an Administrative user.
     *
     * @return {@code true} if the calling context is an administrator;
     * otherwise {@code false}.
     */
    boolean isAuthorisedAdministrator() {
        return context.isCallerInRole("ADMINISTRATOR") || context.isCallerInRole("SECURITY-ADMINISTRATOR");
    }

    /**
     * Test to see if the called is a Corporate Read user.
     *
     * @return {@code true} if the calling context is a corporate read user;
     * otherwise {@code false}.
     */
    boolean isAuthorisedCorporateRead() {
        if (isAuthorisedAdministrator()) {
            return false;
        }
        return context.isCallerInRole("SECURITY-COMPANY-WRITE") || context.isCallerInRole("SECURITY-COMPANY-READ");
    }

    /**
     * Test to see if the called is a Corporate Write user.
     *
     * @return {@code true} if the calling context is a corporate write user;
     * otherwise {@code false}.
     */
    boolean isAuthorisedCorporateWrite() {
        if (isAuthorisedAdministrator()) {
            return false;
        }
        return context.isCallerInRole("SECURITY-COMPANY-WRITE");
    }

    /**
     * Test to see if the called is a Single Account user.
     *
     * @return {@code true} if the calling context is a Single Account user;
     * otherwise {@code false}.
     */
    boolean isAuthorisedSingle() {
        if (isAuthorisedAdministrator()) {
            return false;
        }
        if (isAuthorisedCorporateRead()) {
            return false;
        }
        if (isAuthorisedCorporateWrite()) {
            return false;
        }
        return context.isCallerInRole("SECURITY-SELF");
    }

    void logSystem(LOG_SYSTEM_KEY key, String... msg) {
        if (logsEJB != null) {
            try {
                logsEJB.logSystem(key, msg);
            } catch (Exception ex) {
                Logger.getLogger(HybridSecurityManagerImpl.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    void logUser(LOG_USER_KEY key, String... msg) {
        try {
            logUser(key, findMyAccount().getCode(), msg);
        } catch (ZephyrSecurityException ex) {
            Logger.getLogger(HybridSecurityManagerImpl.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    void logUser(LOG_USER_KEY key, int code, String... msg) {
        if (logsEJB != null) {
            try {
                logsEJB.logUser(key, code, msg);
            } catch (Exception ex) {
                Logger.getLogger(HybridSecurityManagerImpl.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
}
