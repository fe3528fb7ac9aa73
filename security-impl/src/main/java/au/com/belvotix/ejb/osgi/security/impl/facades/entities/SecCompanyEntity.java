/*
 * JPA entity for a row of sec_companies, exposed through the Company interface. Its text fields
 * start as empty strings and disabled starts as false, so a new company has non-null values before
 * any setter is called. Contacts belong to the company through the parent field on the contact
 * side. getContactsList gives the live, modifiable list, and getContacts gives a read-only view of
 * that same list. Identity for equals and hashCode rests only on the generated code.
 */
package au.com.belvotix.ejb.osgi.security.impl.facades.entities;

import au.com.belvotix.ejb.osgi.security.api.properties.Company;
import au.com.belvotix.ejb.osgi.security.api.properties.Contact;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * JPA entity for a company account; its contacts point to it through their parent field.
 */
@Entity
@Table(name = "sec_companies")
public class SecCompanyEntity implements Company, Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * There is no setter for code; the database assigns it through the identity column on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "code", nullable = false)
    private Integer code;
    @Column(name = "name")
    private String name = "";
    @Column(name = "email")
    private String email = "";
    @Column(name = "phone")
    private String phone = "";
    @Column(name = "addressline1")
    private String addressLine1 = "";
    @Column(name = "addressline2")
    private String addressLine2 = "";
    @Column(name = "addresscity")
    private String addressCity = "";
    @Column(name = "addressstate")
    private String addressState = "";
    @Column(name = "addresscountry")
    private String addressCountry = "";
    @Column(name = "addresspostcode")
    private String addressPostcode = "";
    @Column(name = "notes")
    private String notes = "";
    /**
     * A Boolean, so a row loaded with a null value gives null rather than false.
     */
    @Column(name = "disabled")
    private Boolean disabled = false;
    /**
     * The contact's parent field owns this link, so adding a contact to this list alone does not
     * change the stored relation.
     */
    @OneToMany(mappedBy = "parent")
    private List<SecContactsEntity> contactsList;

    @Override
    public Integer getCode() {
        return code;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String value) {
        this.name = value;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public void setEmail(String value) {
        this.email = value;
    }

    @Override
    public String getPhone() {
        return phone;
    }

    @Override
    public void setPhone(String value) {
        this.phone = value;
    }

    @Override
    public String getAddressLine1() {
        return addressLine1;
    }

    @Override
    public void setAddressLine1(String value) {
        this.addressLine1 = value;
    }

    @Override
    public String getAddressLine2() {
        return addressLine2;
    }

    @Override
    public void setAddressLine2(String value) {
        this.addressLine2 = value;
    }

    @Override
    public String getAddressCity() {
        return addressCity;
    }

    @Override
    public void setAddressCity(String value) {
        this.addressCity = value;
    }

    @Override
    public String getAddressState() {
        return addressState;
    }

    @Override
    public void setAddressState(String value) {
        this.addressState = value;
    }

    @Override
    public String getAddressCountry() {
        return addressCountry;
    }

    @Override
    public void setAddressCountry(String value) {
        this.addressCountry = value;
    }

    @Override
    public String getAddressPostcode() {
        return addressPostcode;
    }

    @Override
    public void setAddressPostcode(String value) {
        this.addressPostcode = value;
    }

    @Override
    public String getNotes() {
        return notes;
    }

    @Override
    public void setNotes(String value) {
        this.notes = value;
    }

    @Override
    public Boolean getDisabled() {
        return disabled;
    }

    @Override
    public void setDisabled(Boolean disabled) {
        this.disabled = disabled;
    }

    // The list is created on first use and kept, so additions made through it are seen later.
    public List<SecContactsEntity> getContactsList() {
        if (contactsList == null) {
            contactsList = new ArrayList<>();
        }
        return contactsList;
    }

    @Override
    public List<Contact> getContacts() {
        // A read-only view over the same list, so changes made through getContactsList show
        // through it, but calling add on it throws.
        return Collections.unmodifiableList(getContactsList());
    }

    // Entities are the same account when their codes are equal; unsaved ones (null code) are
    // equal to each other.
    @Override
    public int hashCode() {
        return code != null ? code.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof SecCompanyEntity)) {
            return false;
        }
        SecCompanyEntity other = (SecCompanyEntity) object;
        // Traced: both codes null gives true; this code null and the other's code 5 gives false;
        // this code 5 and the other's code null gives false; both codes 5 gives true.
        return (this.code != null || other.code == null) && (this.code == null || this.code.equals(other.code));
    }

    @Override
    public String toString() {
        return SecCompanyEntity.class.getCanonicalName() + "[ code=" + code + " ]";
    }
}
