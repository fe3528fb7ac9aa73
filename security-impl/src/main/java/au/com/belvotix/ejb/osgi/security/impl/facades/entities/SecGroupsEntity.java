/*
 * JPA entity for sec_groups rows, each pairing a user id with a group id and optionally pointing
 * to the SecContactPermissionsEntity that owns it. SecContactPermissionsEntityExt creates these
 * rows with the user id from the parent contact's login and the group id from a role key, and
 * reads groupId back as the role list. The owning list's orphan removal deletes a row once it is
 * taken out of that list. Identity is the generated code alone.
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
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "sec_groups")
@XmlRootElement
@NamedQueries({
    // The userid and groupid parameters are lowercase and must be bound by exactly those names.
    @NamedQuery(name = "SecGroupsEntity.findAll", query = "SELECT s FROM SecGroupsEntity s")
    , @NamedQuery(name = "SecGroupsEntity.findByUserId", query = "SELECT s FROM SecGroupsEntity s WHERE s.userId = :userid")
    , @NamedQuery(name = "SecGroupsEntity.findByGroupId", query = "SELECT s FROM SecGroupsEntity s WHERE s.groupId = :groupid")
    , @NamedQuery(name = "SecGroupsEntity.findByCode", query = "SELECT s FROM SecGroupsEntity s WHERE s.code = :code")})
public class SecGroupsEntity implements Serializable {

    private static final long serialVersionUID=1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional=false)
    @Column(nullable=false, name="code")
    private Integer code;

    // NotNull makes bean validation reject a null userId before insert, so it must be set before
    // persisting.
    @NotNull
    @Basic(optional=false)
    @Column(name="userid")
    private String userId;

    @NotNull
    @Basic(optional=false)
    @Column(name="groupid")
    private String groupId;

    // Many group rows can share one permissions row; PERSIST cascade persists a new, unsaved
    // parent along with this row.
    @JoinColumn(name = "parent", referencedColumnName = "code")
    @ManyToOne(optional=true, cascade = {CascadeType.PERSIST})
    private SecContactPermissionsEntity parent;

    public SecGroupsEntity() {
    }

    public SecGroupsEntity(Integer code) {
        this.code=code;
    }

    // Leaves code null so the database identity column assigns it on insert.
    public SecGroupsEntity(String userid, String groupid) {
        this.userId=userid;
        this.groupId=groupid;
    }

    public SecGroupsEntity(Integer code, String userid, String groupid) {
        this.code=code;
        this.userId=userid;
        this.groupId=groupid;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code=code;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userid) {
        this.userId=userid;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupid) {
        this.groupId=groupid;
    }

    public SecContactPermissionsEntity getParent() {
        return parent;
    }

    public void setParent(SecContactPermissionsEntity parent) {
        this.parent=parent;
    }

    // Hash from code only, so all unsaved rows hash to 0.
    @Override
    public int hashCode() {
        int hash = 0;
        hash+=(code!=null?code.hashCode():0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if(!(object instanceof SecGroupsEntity)) {
            return false;
        }
        SecGroupsEntity other = (SecGroupsEntity)object;
        // True when both codes are null or the codes are equal. For example, null and null gives
        // (false or true) and true, which is true; 5 and 5 gives true; null and 5 gives false in
        // the first clause.
        return((this.code!=null||other.code==null)&&(this.code==null||this.code.equals(other.code)));
    }

    @Override
    public String toString() {
        return SecGroupsEntity.class.getName()+"[code="+code+"]";
    }
}
