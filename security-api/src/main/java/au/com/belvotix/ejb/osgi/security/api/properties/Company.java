/*
 * Describes a company record with contact and address fields, notes and a disabled flag. The code
 * and the contact list have getters only, so through this interface they can be read but not set.
 */
package au.com.belvotix.ejb.osgi.security.api.properties;

import java.util.List;

public interface Company {
    Integer getCode();


    String getName();
    void setName(final String value);

    String getEmail();
    void setEmail(final String value);

    String getPhone();
    void setPhone(final String value);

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

    List<Contact> getContacts();

    /**
     * A boxed Boolean, so the flag can be null as well as true or false.
     */
    Boolean getDisabled();
    void setDisabled(final Boolean disabled);
}
