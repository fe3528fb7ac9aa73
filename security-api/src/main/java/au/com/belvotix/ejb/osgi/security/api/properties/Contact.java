/*
 * Describes a person's account record: personal and address fields, notes, a disabled flag, the
 * owning Company and the SecurityPackage that carries its permissions. The code, company and
 * security package can only be read, with no setter here.
 */
package au.com.belvotix.ejb.osgi.security.api.properties;

public interface Contact {
    Integer getCode();

    // Person Details...
    String getFirstName();
    void setFirstName(final String value);

    String getFamilyName();
    void setFamilyName(final String value);

    String getEmail();
    void setEmail(final String value);

    String getPhone();
    void setPhone(final String value);
    /**
     * The company name is a plain settable string, held apart from the Company returned by
     * getCompany; nothing here keeps the two in step.
     */
    String getCompanyName();
    void setCompanyName(final String value);


    // Address Details...
    Company getCompany();

    String getAddressLine1();
    void setAddressLine1(final String value);

    String getAddressLine2();
    void setAddressLine2(final String value);

    String getAddressCity();
    void setAddressCity(final String value);

    String getAddressState();
    void setAddressState(final String value);

    String getAddressCountry();
    void setAddressCountry(final String value);

    String getAddressPostcode();
    void setAddressPostcode(final String value);

    String getNotes();
    void setNotes(final String value);


    // Security Information Fields...
    Boolean getDisabled();
    void setDisabled(final Boolean value);

    SecurityPackage getSecurity();
}
