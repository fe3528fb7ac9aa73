/*
 * Declares the read-only list queries of the security API: summary items for accounts and
 * companies, plus full Contact and Company lists. Every method can throw ZephyrSecurityException,
 * and the interface leaves filtering and ordering to whatever implements it.
 */
package au.com.belvotix.ejb.osgi.security.api;

import au.com.belvotix.ejb.osgi.security.api.properties.Company;
import au.com.belvotix.ejb.osgi.security.api.properties.Contact;
import au.com.belvotix.ejb.osgi.security.api.properties.SummaryItem;
import au.com.belvotix.modules.common.system.exceptions.lib.security.ZephyrSecurityException;

import java.util.List;

public interface HybridSecurityLists {

    List<SummaryItem> getAccountSummarySecurityList() throws ZephyrSecurityException;
    /**
     * Overload of the no-argument form that takes a company id; nothing here says how a null id is
     * treated.
     */
    List<SummaryItem> getAccountSummarySecurityList(final Integer companyId) throws ZephyrSecurityException;
    List<SummaryItem> getAccountSummaryLogList() throws ZephyrSecurityException;
    List<SummaryItem> getAccountSummaryTaskList(final Integer accountId) throws ZephyrSecurityException;
    List<SummaryItem> getAccountSummaryUkcCalculationsList(final Integer accountId) throws ZephyrSecurityException;

    List<Contact> getAccountList() throws ZephyrSecurityException;

    List<SummaryItem> getCompanySummaryList() throws ZephyrSecurityException;

    List<Company> getCompanyList() throws ZephyrSecurityException;
}
