/*
 * Maps one row of the sec_logins table, holding a user id, its password and an optional link to a
 * contact record. The database assigns the code key on insert, so the three-argument constructor
 * passes null for it. Equality, hashing and the text form all rest on that code alone.
 */
package au.com.belvotix.ejb.osgi.security.impl.facades.entities;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "sec_logins", uniqueConstraints = {@UniqueConstraint(columnNames = {"userid"})})
@XmlRootElement
@NamedQueries({
        // findByUserid binds a parameter named userId, and because the userid column is unique it
        // matches at most one row.
        @NamedQuery(name = "SecLoginsEntity.findAll", query = "SELECT s FROM SecLoginsEntity s")
        , @NamedQuery(name = "SecLoginsEntity.findByUserid", query = "SELECT s FROM SecLoginsEntity s WHERE s.userId = :userId")})
public class SecLoginsEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    // Stays null until the entity is persisted and the identity column produces a value.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(nullable = false)
    private Integer code;
    // Validation needs 2 to 100 characters, so the empty default fails unless a user id is set
    // before persisting; the table also rejects a second row with the same value.
    @Basic(optional = false)
    @NotNull
    @Size(min = 2, max = 100)
    @Column(name = "userid", nullable = false, length = 100)
    private String userId = "";
    @Basic(optional = false)
    @NotNull
    @Size(min = 3, max = 100)
    @Column(name = "password", nullable = false, length = 100)
    private String password;

    // Persisting a login also persists a new, unsaved contact set here; the link itself may be
    // null.
    @JoinColumn(name = "parent", referencedColumnName = "code")
    @OneToOne(optional = true, cascade = CascadeType.PERSIST)
    private SecContactsEntity parent;

    public SecLoginsEntity() {
    }

    public SecLoginsEntity(Integer code) {
        this.code = code;
    }

    public SecLoginsEntity(String userid, String password, SecContactsEntity parent) {
        this(null, userid, password, parent);
    }

    public SecLoginsEntity(Integer code, String userid, String password, SecContactsEntity parent) {
        this.code = code;
        this.userId = userid;
        this.password = password;
        this.parent = parent;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userid) {
        this.userId = userid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public SecContactsEntity getParent() {
        return parent;
    }

    public void setParent(SecContactsEntity contact) {
        this.parent = contact;
    }

    @Override
    public int hashCode() {
        // A login without a code hashes to 0, and its hash changes once the database assigns one.
        int hash = 0;
        hash += (code != null ? code.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof SecLoginsEntity)) {
            return false;
        }
        SecLoginsEntity other = (SecLoginsEntity) object;
        // Two logins that both lack a code count as equal; otherwise the codes must match, so code
        // 7 equals code 7 whatever the user ids are.
        if ((this.code == null && other.code != null) || (this.code != null && !this.code.equals(other.code))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return SecLoginsEntity.class.getCanonicalName() + "[ code=" + code + " ]";
    }

}
