/*
 * Maps one contact row and exposes it through the Contact interface with plain accessors. The
 * login and the permission package each own their link through their own parent field, and
 * CascadeType.ALL saves, merges and removes them along with the contact. The company link is
 * optional and only PERSIST and MERGE cascade to it, so removing a contact leaves its company in
 * place. Equality and hashing rest only on the code that the identity column assigns on insert.
 */
package au.com.belvotix.ejb.osgi.security.impl.facades.entities;

import au.com.belvotix.ejb.osgi.security.api.properties.Contact;

import java.io.Serializable;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Table;

/**
 * JPA entity for an account's contact. A new contact already holds an empty login and an empty
 * permission package, both pointing back to it, and is saved together with them.
 */
@Entity
@Table(name = "sec_contacts")
public class SecContactsEntity implements Contact, Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "code", nullable = false)
    private Integer code;
    /**
     * Each text column starts as an empty string, not null, so a new contact's getters give ""
     * until set; the setters still accept null.
     */
    @Column(name = "firstname")
    private String firstName = "";
    @Column(name = "familyname")
    private String familyName = "";
    @Column(name = "email")
    private String email = "";
    @Column(name = "phone")
    private String phone = "";
    @Column(name = "companyname")
    private String companyName = "";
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
    @Column(name = "disabled")
    private Boolean disabled = false;
    // The company; a new company is saved with the contact (a stored one is joined instead by
    // SecContactsEntityFacade.create, as a persist cascade would insert it again).
    @JoinColumn(name = "parent", referencedColumnName = "code")
    @ManyToOne(optional = true, cascade = {CascadeType.PERSIST, CascadeType.MERGE})
    private SecCompanyEntity parent;
    /**
     * With mappedBy, the foreign key sits in the login table and is written from SecLoginsEntity's
     * parent field, which is why the constructor passes this to the new login.
     */
    @OneToOne(mappedBy = "parent", cascade = {CascadeType.ALL})
    private SecLoginsEntity login;
    /**
     * The permission package's parent field owns this link in the same way.
     */
    @OneToOne(mappedBy = "parent", cascade = {CascadeType.ALL})
    private SecContactPermissionsEntity security;

    public SecContactsEntity() {
        // JPA also calls this constructor when it loads a contact, and then replaces both fields
        // with the loaded values.
        this.login = new SecLoginsEntity(null, null, this);
        this.security = new SecContactPermissionsEntity();
        // Without this back link the package would be saved with no parent, and the contact would
        // not find it again when loaded.
        this.security.setParent(this);
    }

    @Override
    public Integer getCode() {
        return code;
    }

    @Override
    public String getFirstName() {
        return firstName;
    }

    @Override
    public void setFirstName(String value) {
        this.firstName = value;
    }

    @Override
    public String getFamilyName() {
        return familyName;
    }

    @Override
    public void setFamilyName(String value) {
        this.familyName = value;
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
    public String getCompanyName() {
        return companyName;
    }

    @Override
    public void setCompanyName(String value) {
        this.companyName = value;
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
    public void setDisabled(Boolean value) {
        this.disabled = value;
    }

    @Override
    public SecCompanyEntity getCompany() {
        return parent;
    }

    public void setCompany(SecCompanyEntity company) {
        this.parent = company;
    }

    /**
     * A contact without a login (a disabled account) is given a new empty one here, so a login
     * can be made for it again; it is saved only once it has a user id (SecContactsEntityFacade.edit).
     */
    public SecLoginsEntity getLogin() {
        if (login == null) {
            login = new SecLoginsEntity(null, null, this);
        }
        return login;
    }

    public void setLogin(SecLoginsEntity login) {
        this.login = login;
    }

    @Override
    public SecContactPermissionsEntity getSecurity() {
        return security;
    }

    // Entities are the same account when their codes are equal; unsaved ones (null code) are
    // equal to each other.
    @Override
    public int hashCode() {
        // Every unsaved contact hashes to 0; the hash becomes the code's hash once the identity
        // code is assigned.
        return code != null ? code.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        // This is also false for null, because instanceof is false for null.
        if (!(object instanceof SecContactsEntity)) {
            return false;
        }
        SecContactsEntity other = (SecContactsEntity) object;
        // Both codes null gives true, and codes 5 and 5 give true. 5 against null, null against 5,
        // or 5 against 6 give false: the first clause rejects a null code here against a set one
        // there, and the second compares set codes.
        return (this.code != null || other.code == null) && (this.code == null || this.code.equals(other.code));
    }

    @Override
    public String toString() {
        // Shows the class name and code only, ending in [ code=null ] before the contact is saved.
        return SecContactsEntity.class.getCanonicalName() + "[ code=" + code + " ]";
    }
}
