/*
 * JPA entity for one row of sec_contact_permissions. Each row holds a package name, two account
 * flags, storage and CPU quotas, an activation window, notes and a disabled flag, is tied
 * one-to-one to a SecContactsEntity, and owns four child lists of parser, data source, task and
 * group rows. It supplies the parent getter and the child list getters that
 * SecContactPermissionsEntityExt declares abstract, and that base class builds the sorted key
 * views and the overwrite logic on top of them. Each child list getter creates an empty list on
 * first read, so callers can add to a list the provider has not filled. Identity for equals and
 * hashCode is the generated code alone.
 */
package au.com.belvotix.ejb.osgi.security.impl.facades.entities;

import au.com.belvotix.ejb.osgi.security.api.properties.SecurityPackage;

import java.io.Serializable;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "sec_contact_permissions")
@XmlRootElement
@NamedQueries({
		// findByCode and findByDisabled compare with equals, so a row whose disabled column is
		// null matches neither true nor false.
		@NamedQuery(name = "SecContactPermissionsEntity.findAll", query = "SELECT c FROM SecContactPermissionsEntity c"),
		@NamedQuery(name = "SecContactPermissionsEntity.findByCode", query = "SELECT c FROM SecContactPermissionsEntity c WHERE c.code = :code"),
		@NamedQuery(name = "SecContactPermissionsEntity.findByDisabled", query = "SELECT c FROM SecContactPermissionsEntity c WHERE c.disabled = :disabled") })
public class SecContactPermissionsEntity extends SecContactPermissionsEntityExt implements SecurityPackage, Serializable {
	private static final long serialVersionUID = 1L;
	// Assigned by the database identity column, so it stays null on a new instance until the row
	// is inserted and flushed.
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "code", nullable = false)
	private Integer code;
	// Exposed through getName and setName, and must be 1 to 100 characters to pass bean
	// validation.
	@Basic(optional = false)
	@NotNull
	@Size(min = 1, max = 100)
	@Column(name = "packageID", nullable = false, length = 100)
	private String packageID;
	@Basic(optional = false)
	@NotNull
	@Column(name = "corporateAccount", nullable = false)
	private boolean corporateAccount = false;
	@Basic(optional = false)
	@NotNull
	@Column(name = "accessTaskScheduler", nullable = false)
	private boolean accessTaskScheduler = false;
	@Basic(optional = false)
	@NotNull
	@Column(name = "fileStorageSizeGB", nullable = false)
	private int fileStorageSizeGB = 0;
	@Basic(optional = false)
	@NotNull
	@Column(name = "cpuTimeHoursPerMonth", nullable = false)
	private int cpuTimeHoursPerMonth = 0;
	// Stored and copied by doOverwritePermissions, but getBundleActive reads only the deactivation
	// date.
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "bundleactivationdate")
	private Instant bundleActivationDate;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "bundledeactivationdate")
	private Instant bundleDeactivationDate;
	// Starts as an empty string so a new instance satisfies the not-null rule without a setter
	// call.
	@Basic(optional = false)
	@NotNull
	@Size(min = 0, max = Integer.MAX_VALUE)
	@Column(name = "notes", nullable = false, length = Integer.MAX_VALUE)
	private String notes = "";
	// Boxed and mapped to a nullable column, so after loading it can be null as well as true or
	// false.
	@Column(name = "disabled")
	private Boolean disabled = false;
	// Join column parent holds the contact's code; PERSIST cascade means persisting this row also
	// persists a new, unsaved contact.
	@JoinColumn(name = "parent", referencedColumnName = "code")
	@OneToOne(optional = true, cascade = { CascadeType.PERSIST })
	private SecContactsEntity parent;
	// Each child list is mapped by the child's parent field; ALL cascade with orphanRemoval
	// deletes a child row on flush once it is removed from the list, which is what the Ext sync
	// methods rely on.
	@OneToMany(cascade = {CascadeType.ALL}, mappedBy = "parent", orphanRemoval = true, fetch = FetchType.LAZY)
	private List<SecContactPermissionParsersEntity> permissionParsersList;
	@OneToMany(cascade = {CascadeType.ALL}, mappedBy = "parent", orphanRemoval = true, fetch = FetchType.LAZY)
	private List<SecContactPermissionDataSourcesEntity> permissionDataSourcesList;
	@OneToMany(cascade = {CascadeType.ALL}, mappedBy = "parent", orphanRemoval = true, fetch = FetchType.LAZY)
	private List<SecContactPermissionTasksEntity> permissionTasksList;
	@OneToMany(cascade = {CascadeType.ALL}, mappedBy = "parent", orphanRemoval = true, fetch = FetchType.LAZY)
	private List<SecGroupsEntity> permissionGroupList;

	// No-argument constructor for the persistence provider; the code stays null until the insert.
	public SecContactPermissionsEntity() {
	}

	public SecContactPermissionsEntity(Integer code) {
		this.code = code;
	}

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	@Override
	public SecContactsEntity getParent() {
		return parent;
	}

	public void setParent(SecContactsEntity parent) {
		this.parent = parent;
	}

	// The interface's name maps to the packageID column.
	@Override
	public String getName() {
		return packageID;
	}

	@Override
	public void setName(String packageID) {
		this.packageID = packageID;
	}

	@Override
	public boolean isCorporateAccount() {
		return corporateAccount;
	}

	@Override
	public void setCorporateAccount(boolean value) {
		corporateAccount = value;
	}

	@Override
	public boolean isAccessTaskScheduler() {
		return accessTaskScheduler;
	}

	@Override
	public void setAccessTaskScheduler(boolean accessTaskScheduler) {
		this.accessTaskScheduler = accessTaskScheduler;
	}

	@Override
	public int getFileStorageSizeGB() {
		return fileStorageSizeGB;
	}

	@Override
	public void setFileStorageSizeGB(int fileStorageSizeGB) {
		this.fileStorageSizeGB = fileStorageSizeGB;
	}

	@Override
	public int getCpuTimeHoursPerMonth() {
		return cpuTimeHoursPerMonth;
	}

	@Override
	public void setCpuTimeHoursPerMonth(int cpuTimeHoursPerMonth) {
		this.cpuTimeHoursPerMonth = cpuTimeHoursPerMonth;
	}

	@Override
	public Instant getBundleActivationDate() {
		return bundleActivationDate;
	}

	@Override
	public void setBundleActivationDate(Instant bundleActivationDate) {
		this.bundleActivationDate = bundleActivationDate;
	}

	@Override
	public Instant getBundleDeactivationDate() {
		return bundleDeactivationDate;
	}

	@Override
	public void setBundleDeactivationDate(Instant bundleDeactivationDate) {
		this.bundleDeactivationDate = bundleDeactivationDate;
	}

	// Returns false when disabled is true or when no deactivation date is set; otherwise it is
	// true only while that date is strictly after now. For example, a deactivation date one day
	// ahead gives true, and one an hour past gives false.
	@Override
	public Boolean getBundleActive() {
		// A null disabled flag counts as not disabled
		if (Boolean.TRUE.equals(getDisabled())) {
			return false;
		}
		return getBundleDeactivationDate() == null ? false : getBundleDeactivationDate().isAfter(Instant.now());
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public Boolean getDisabled() {
		return disabled;
	}

	public void setDisabled(Boolean disabled) {
		this.disabled = disabled;
	}

	// Lazily creates the list when it is null, so a null passed to the setter is replaced by a
	// fresh empty list on the next read.
	@Override
	public List<SecContactPermissionParsersEntity> getPermissionParsersList() {
		if (permissionParsersList == null) {
			permissionParsersList = new ArrayList<>();
		}
		return permissionParsersList;
	}

	public void setPermissionParsersList(List<SecContactPermissionParsersEntity> permissionParsersList) {
		this.permissionParsersList = permissionParsersList;
	}

	@Override
	public List<SecContactPermissionDataSourcesEntity> getPermissionDataSourcesList() {
		if (permissionDataSourcesList == null) {
			permissionDataSourcesList = new ArrayList<>();
		}
		return permissionDataSourcesList;
	}

	public void setPermissionDataSourcesList(List<SecContactPermissionDataSourcesEntity> permissionDataSourcesList) {
		this.permissionDataSourcesList = permissionDataSourcesList;
	}

	@Override
	public List<SecContactPermissionTasksEntity> getPermissionTasksList() {
		if (permissionTasksList == null) {
			permissionTasksList = new ArrayList<>();
		}
		return permissionTasksList;
	}

	public void setPermissionTasksList(List<SecContactPermissionTasksEntity> permissionTasksList) {
		this.permissionTasksList = permissionTasksList;
	}

	@Override
	public List<SecGroupsEntity> getPermissionsGroupList() {
		if (permissionGroupList == null) {
			permissionGroupList = new ArrayList<>();
		}
		return permissionGroupList;
	}

	public void setPermissionGroupList(List<SecGroupsEntity> permissionGroupList) {
		this.permissionGroupList = permissionGroupList;
	}


	// Hash comes from code only, so every unsaved instance with a null code hashes to 0.
	@Override
	public int hashCode() {
		int hash = 0;
		hash += (code != null ? code.hashCode() : 0);
		return hash;
	}

	// Two instances are equal when both codes are null or both codes are equal; the other fields
	// are ignored.
	@Override
	public boolean equals(Object object) {
		if (!(object instanceof SecContactPermissionsEntity)) {
			return false;
		}
		SecContactPermissionsEntity other = (SecContactPermissionsEntity) object;
		if ((this.code == null && other.code != null) || (this.code != null && !this.code.equals(other.code))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Shows only the canonical class name and the code.
		return SecContactPermissionsEntity.class.getCanonicalName() + "[ code=" + code + " ]";
	}
}
