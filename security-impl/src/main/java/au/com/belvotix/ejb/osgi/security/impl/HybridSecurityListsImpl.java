/*
 * Builds the lists of contacts and companies that a caller may see, scoped by role: administrators
 * get every record from the facades' findAll, company-level roles get their own company's contacts
 * or company, and self roles get a one-element list with their own account. Most methods take the
 * caller's roles from the session context through the inherited isAuthorised checks and
 * findMyAccount/findMyCompany. The task and UKC lists instead read the roles stored on the contact
 * looked up by userId. Summary methods wrap each entity in an AccountHolderImpl.
 */
package au.com.belvotix.ejb.osgi.security.impl;

import au.com.belvotix.ejb.osgi.security.api.HybridSecurityLists;
import au.com.belvotix.ejb.osgi.security.api.properties.Company;
import au.com.belvotix.ejb.osgi.security.api.properties.Contact;
import au.com.belvotix.ejb.osgi.security.api.properties.SummaryItem;
import au.com.belvotix.ejb.osgi.security.impl.facades.SecCompaniesEntityFacade;
import au.com.belvotix.ejb.osgi.security.impl.facades.SecContactsEntityFacade;
import au.com.belvotix.ejb.osgi.security.impl.facades.entities.SecCompanyEntity;
import au.com.belvotix.ejb.osgi.security.impl.facades.entities.SecContactsEntity;
import au.com.belvotix.ejb.osgi.security.impl.properties.AccountHolderImpl;
import au.com.belvotix.modules.common.system.exceptions.lib.security.ZephyrSecurityException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.annotation.security.DeclareRoles;
import javax.annotation.security.RolesAllowed;
import javax.ejb.EJB;
import javax.ejb.Local;
import javax.ejb.SessionContext;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;

/**
 * The declared roles are the names the isCallerInRole checks, here and in the base class, may test
 * against the session context.
 */
@Stateless
@Local({HybridSecurityLists.class})
@DeclareRoles(value = {"ADMINISTRATOR", "SECURITY-SELF", "SECURITY-COMPANY-READ", "SECURITY-COMPANY-WRITE", "SECURITY-ADMINISTRATOR",
    "TASKLIST-SELF", "TASKLIST-COMPANY", "TASKLIST-ADMINISTRATOR",
    "LOG-ADMINISTRATOR", "LOG-COMPANY",
    "UKC-ARCHIVE-SELF-READ", "UKC-ARCHIVE-COMPANY-READ"})
public class HybridSecurityListsImpl
        extends HybridSecurityCommon
        implements HybridSecurityLists {

    // The base class keeps its own private injected context and contacts facade for its checks;
    // these fields serve only this class's direct lookups and role tests.
    @Resource
    private transient SessionContext context;

    @EJB
    private transient SecContactsEntityFacade secContactsEJB;
    @EJB
    private transient SecCompaniesEntityFacade secCompaniesEJB;

    /**
     * List all account.
     *
     * @return a list of {@link SummaryItem} for the account.
     */
    @Override
    @RolesAllowed(value = {"ADMINISTRATOR", "SECURITY-SELF", "SECURITY-COMPANY-READ", "SECURITY-COMPANY-WRITE", "SECURITY-ADMINISTRATOR"})
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    public List<SummaryItem> getAccountSummarySecurityList() throws ZephyrSecurityException {
        // Reusing getAccountList applies the same role scoping, so a caller matching no branch
        // gets its "unknown intention" exception rather than an empty list.
        List<Contact> list = getAccountList();
        return list.stream().map((contact) -> {
            return new AccountHolderImpl(contact);
        }).collect(Collectors.toList());
    }

    /**
     * List all account.
     *
     * @param companyId the company's ID.
     *
     * @return a list of {@link SummaryItem} for the account.
     */
    @Override
    @RolesAllowed(value = {"ADMINISTRATOR", "SECURITY-COMPANY-READ", "SECURITY-COMPANY-WRITE", "SECURITY-ADMINISTRATOR"})
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    public List<SummaryItem> getAccountSummarySecurityList(Integer companyId) throws ZephyrSecurityException {
        // The check's boolean result is ignored; denial comes from its exception, thrown for a
        // null company (no match for the id) or for a company-role caller whose own company
        // differs.
        SecCompanyEntity company = secCompaniesEJB.find(companyId);
        isAuthorisedToReadCompany(company);
        return company.getContactsList().stream().map((contact) -> {
            return new AccountHolderImpl(contact);
        }).collect(Collectors.toList());
    }

    /**
     * List all account.
     *
     * @return a list of {@link SummaryItem} for the account.
     */
    @Override
    @RolesAllowed(value = {"ADMINISTRATOR", "LOG-SELF", "LOG-COMPANY", "LOG-ADMINISTRATOR"})
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    public List<SummaryItem> getAccountSummaryLogList() throws ZephyrSecurityException {
        List<SecContactsEntity> list;
        // Branch order sets precedence: a caller holding both LOG-COMPANY and LOG-SELF gets the
        // whole company list, not just their own account.
        if (context.isCallerInRole("ADMINISTRATOR") || context.isCallerInRole("LOG-ADMINISTRATOR")) {
            list = secContactsEJB.findAll();
        } else if (context.isCallerInRole("LOG-COMPANY")) {
            // findMyCompany goes through findMyAccount, which throws INVALID_LOGIN_DETAILS when
            // the caller's login has no contact.
            SecCompanyEntity myCompany = findMyCompany();
            if (myCompany != null) {
                list = myCompany.getContactsList();
            } else {
                throw new ZephyrSecurityException(ZephyrSecurityException.KEYS.INVALID_PERMISSIONS,
                        new Object[]{"null company"});
            }
        } else if (context.isCallerInRole("LOG-SELF")) {
            list = new ArrayList<>();
            list.add(findMyAccount());
        } else {
            throw new ZephyrSecurityException(ZephyrSecurityException.KEYS.INVALID_PERMISSIONS,
                    new Object[]{"unknown intention"});
        }

        return list.stream().map((contact) -> {
            return new AccountHolderImpl(contact);
        }).collect(Collectors.toList());
    }

    /**
     * List all accounts.
     *
     * @param userId the user's ID.
     *
     * @return a list of {@link SummaryItem} for the account.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    public List<SummaryItem> getAccountSummaryTaskList(Integer userId) throws ZephyrSecurityException {
        // This method has no @RolesAllowed, and the scope comes from the roles stored on the
        // contact with this id, not from the caller's session roles.
        SecContactsEntity contact = secContactsEJB.find(userId);
        List<String> securityRoles = contact.getSecurity().getSecurityRoles();
        List<SecContactsEntity> list;
        // ADMINISTRATOR or TASKLIST-ADMINISTRATOR yields every contact; otherwise company, then
        // self, are tried in that order.
        if (securityRoles.contains("ADMINISTRATOR") || securityRoles.contains("TASKLIST-ADMINISTRATOR")) {
            list = secContactsEJB.findAll();
        } else if (securityRoles.contains("TASKLIST-COMPANY")) {
            SecCompanyEntity theCompany = secContactsEJB.find(userId).getCompany();
            if (theCompany != null) {
                list = theCompany.getContactsList();
            } else {
                throw new ZephyrSecurityException(ZephyrSecurityException.KEYS.INVALID_PERMISSIONS,
                        new Object[]{"null company"});
            }
        } else if (securityRoles.contains("TASKLIST-SELF")) {
            list = new ArrayList<>();
            list.add(secContactsEJB.find(userId));
        } else {
            throw new ZephyrSecurityException(ZephyrSecurityException.KEYS.INVALID_PERMISSIONS,
                    new Object[]{"unknown intention"});
        }

        return list.stream().map(c -> {
            return new AccountHolderImpl(c);
        }).collect(Collectors.toList());
    }

    /**
     * List all accounts.
     *
     * @param userId the user's ID.
     *
     * @return a list of {@link SummaryItem} for the account.
     */
    @Override
    public List<SummaryItem> getAccountSummaryUkcCalculationsList(Integer userId) throws ZephyrSecurityException {
        // Same pattern as the task list, but only ADMINISTRATOR unlocks all contacts, and with no
        // transaction attribute the container's default applies.
        SecContactsEntity contact = secContactsEJB.find(userId);
        List<String> securityRoles = contact.getSecurity().getSecurityRoles();
        List<SecContactsEntity> list;
        if (securityRoles.contains("ADMINISTRATOR")) {
            list = secContactsEJB.findAll();
        } else if (securityRoles.contains("UKC-ARCHIVE-COMPANY-READ")) {
            SecCompanyEntity myCompany = secContactsEJB.find(userId).getCompany();
            if (myCompany != null) {
                list = myCompany.getContactsList();
            } else {
                throw new ZephyrSecurityException(ZephyrSecurityException.KEYS.INVALID_PERMISSIONS,
                        new Object[]{"null company"});
            }
        } else if (securityRoles.contains("UKC-ARCHIVE-SELF-READ")) {
            list = new ArrayList<>();
            list.add(secContactsEJB.find(userId));
        } else {
            throw new ZephyrSecurityException(ZephyrSecurityException.KEYS.INVALID_PERMISSIONS,
                    new Object[]{"unknown intention"});
        }

        return list.stream().map(c -> {
            return new AccountHolderImpl(c);
        }).collect(Collectors.toList());
    }

    /**
     * Obtain a list of accounts.
     *
     * @return an unmodifiable list of accounts.
     */
    @Override
    @RolesAllowed(value = {"ADMINISTRATOR", "SECURITY-SELF", "SECURITY-COMPANY-READ", "SECURITY-COMPANY-WRITE", "SECURITY-ADMINISTRATOR"})
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    public List<Contact> getAccountList() throws ZephyrSecurityException {
        List<SecContactsEntity> list;

        // isAuthorisedCorporateRead is already false for administrators, and isAuthorisedSingle is
        // false for any company role, so the branches do not overlap: a caller with SECURITY-SELF
        // and SECURITY-COMPANY-READ lands in the company branch and sees all its contacts.
        if (isAuthorisedAdministrator()) {
            list = secContactsEJB.findAll();
        } else if (isAuthorisedCorporateRead()) {
            SecCompanyEntity myCompany = findMyCompany();
            if (myCompany != null) {
                list = myCompany.getContactsList();
            } else {
                throw new ZephyrSecurityException(ZephyrSecurityException.KEYS.INVALID_PERMISSIONS,
                        new Object[]{"null company"});
            }
        } else if (isAuthorisedSingle()) {
            // A fresh list is needed because the self branch has no stored collection to return.
            list = new ArrayList<>();
            list.add(findMyAccount());
        } else {
            throw new ZephyrSecurityException(ZephyrSecurityException.KEYS.INVALID_PERMISSIONS,
                    new Object[]{"unknown intention"});
        }

        // Copying into a new list before wrapping keeps callers from changing the company's
        // contact collection or the facade's result, and it widens the element type from the
        // entity to Contact.
        return Collections.unmodifiableList(list.stream()
                .collect(Collectors.toList()));
    }

    /**
     * List all companies summary.
     *
     * @return a list of {@link SummaryItem} for the company.
     */
    @Override
    @RolesAllowed(value = {"ADMINISTRATOR", "SECURITY-COMPANY-READ", "SECURITY-COMPANY-WRITE", "SECURITY-ADMINISTRATOR"})
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    public List<SummaryItem> getCompanySummaryList() throws ZephyrSecurityException {
        // Reusing getCompanyList applies the same scoping; AccountHolderImpl has a Company
        // constructor as well as the Contact one used above.
        List<Company> list = getCompanyList();
        return list.stream().map(company -> {
            return new AccountHolderImpl(company);
        }).collect(Collectors.toList());
    }

    /**
     * List all company accounts.
     *
     * @return a list of {@link Company} accounts.
     */
    @Override
    @RolesAllowed(value = {"ADMINISTRATOR", "SECURITY-COMPANY-READ", "SECURITY-COMPANY-WRITE", "SECURITY-ADMINISTRATOR"})
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    public List<Company> getCompanyList() throws ZephyrSecurityException {
        List<SecCompanyEntity> list;

        // There is no self branch here, so a caller with only SECURITY-SELF would reach "unknown
        // intention"; @RolesAllowed already keeps such callers out.
        if (isAuthorisedAdministrator()) {
            list = secCompaniesEJB.findAll();
        } else if (isAuthorisedCorporateRead()) {
            SecCompanyEntity myCompany = findMyCompany();
            if (myCompany != null) {
                list = new ArrayList<>();
                list.add(myCompany);
            } else {
                throw new ZephyrSecurityException(ZephyrSecurityException.KEYS.INVALID_PERMISSIONS,
                        new Object[]{"null company"});
            }
        } else {
            throw new ZephyrSecurityException(ZephyrSecurityException.KEYS.INVALID_PERMISSIONS,
                    new Object[]{"unknown intention"});
        }

        return list.stream()
                .map((SecCompanyEntity accCompanyEntity) -> {
                    // The cast only widens the entity to the Company interface; the result is the
                    // collector's list and is not wrapped as unmodifiable, unlike getAccountList.
                    return (Company) accCompanyEntity;
                }).collect(Collectors.toList());
    }
}
