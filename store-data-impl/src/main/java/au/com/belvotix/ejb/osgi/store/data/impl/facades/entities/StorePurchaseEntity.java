/*
 * Maps one row of the store_purchases table to a JPA entity that also serves as the StorePurchase
 * API object and can be written as XML. It carries user, price, coupon, task list and note columns
 * and owns the list of purchase items, which the inherited getPurchases exposes as
 * StorePurchaseItem. Identity rests only on the generated code: equality and hash both use it, and
 * StorePurchasesFacade tests it for null to tell new purchases from stored ones.
 */
package au.com.belvotix.ejb.osgi.store.data.impl.facades.entities;

import au.com.belvotix.ejb.osgi.store.data.api.properties.StorePurchase;

import java.io.Serializable;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Entity for the store_purchases table.
 */
@Entity
@Table(name = "store_purchases")
@XmlRootElement
@NamedQueries({
    // findByUserId binds the named parameter userid; StorePurchasesFacade runs it for both full
    // and paged per-user lists.
    @NamedQuery(name = "StorePurchaseEntity.findAll", query = "SELECT e FROM StorePurchaseEntity e"),
    @NamedQuery(name = "StorePurchaseEntity.findByCode", query = "SELECT e FROM StorePurchaseEntity e WHERE e.code = :code"),
    @NamedQuery(name = "StorePurchaseEntity.findByUserId", query = "SELECT e FROM StorePurchaseEntity e WHERE e.userId = :userid")
})
public class StorePurchaseEntity extends StorePurchaseEntityExtension implements StorePurchase, Serializable {

    private static final long serialVersionUID = 1L;
    // Generated by the database identity column on insert, so it stays null on a new purchase
    // until it is stored; a null code is what makes the facade create rather than edit.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "code", nullable = false)
    private Integer code;
    // Defaults to the moment the entity object is built, so a new purchase needs no explicit date.
    @Basic(optional = false)
    @NotNull
    @Column(name = "purchasedate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Instant purchaseDate = Instant.now();
    @Basic(optional = false)
    @NotNull
    @Column(name = "userid", nullable = false)
    private int userId;
    // Bean validation requires at least one character here, unlike coupon code and notes, which
    // may be empty.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = Integer.MAX_VALUE)
    @Column(name = "ipaddress", nullable = false, length = Integer.MAX_VALUE)
    private String ipAddress;
    @Basic(optional = false)
    @NotNull
    @Column(name = "pricegross", nullable = false)
    private double priceGross;
    @Basic(optional = false)
    @NotNull
    @Column(name = "pricediscount", nullable = false)
    private double priceDiscount;
    @Basic(optional = false)
    @NotNull
    @Column(name = "pricenet", nullable = false)
    private double priceNet;
    // Defaults to an empty string so the non-null column is satisfied when no coupon is used.
    @Basic(optional = false)
    @NotNull
    @Size(min = 0, max = Integer.MAX_VALUE)
    @Column(name = "couponcode", nullable = false, length = Integer.MAX_VALUE)
    private String couponCode = "";
    @Basic(optional = false)
    @NotNull
    @Column(name = "coupondiscount", nullable = false)
    private double couponDiscount = 0.0d;
    @Basic(optional = false)
    @NotNull
    @Column(name = "task_list_code", nullable = false)
    private Integer taskListCode = -1;
    @Basic(optional = false)
    @NotNull
    @Size(min = 0, max = Integer.MAX_VALUE)
    @Column(name = "notes", nullable = false, length = Integer.MAX_VALUE)
    private String notes = "";

    // All operations cascade to the items. Removing an item from this list deletes its row. The
    // items' parent field owns the link. A new purchase starts with an empty list.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "parent", orphanRemoval = true)
    private List<StorePurchaseItemEntity> entityStorePurchaseList = new ArrayList<>();

    public StorePurchaseEntity() {
    }

    // Builds an entity holding only a code, with every other field at its default.
    public StorePurchaseEntity(Integer code) {
        this.code = code;
    }

    // This constructor does not set taskListCode or the item list; taskListCode stays -1 and the
    // list stays empty.
    public StorePurchaseEntity(Integer code, Instant purchasedate, int userid, String ipaddress, double pricegross, double pricediscount, double pricenet, String couponcode, double coupondiscount, String notes) {
        this.code = code;
        this.purchaseDate = purchasedate;
        this.userId = userid;
        this.ipAddress = ipaddress;
        this.priceGross = pricegross;
        this.priceDiscount = pricediscount;
        this.priceNet = pricenet;
        this.couponCode = couponcode;
        this.couponDiscount = coupondiscount;
        this.notes = notes;
    }

    @Override
    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public Instant getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(Instant purchasedate) {
        this.purchaseDate = purchasedate;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userid) {
        this.userId = userid;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipaddress) {
        this.ipAddress = ipaddress;
    }

    public double getPriceGross() {
        return priceGross;
    }

    public void setPriceGross(double pricegross) {
        this.priceGross = pricegross;
    }

    public double getPriceDiscount() {
        return priceDiscount;
    }

    public void setPriceDiscount(double pricediscount) {
        this.priceDiscount = pricediscount;
    }

    public double getPriceNet() {
        return priceNet;
    }

    public void setPriceNet(double pricenet) {
        this.priceNet = pricenet;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponcode) {
        this.couponCode = couponcode;
    }

    public double getCouponDiscount() {
        return couponDiscount;
    }

    public void setCouponDiscount(double coupondiscount) {
        this.couponDiscount = coupondiscount;
    }

    public Integer getTaskListCode() {
        return taskListCode;
    }

    public void setTaskListCode(Integer taskListCode) {
        this.taskListCode = taskListCode;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    // Returns the live list rather than a copy, so items added or removed here are persisted or
    // deleted with the purchase through the cascade and orphan removal settings; it is left out of
    // XML output.
    @XmlTransient
    @Override
    public List<StorePurchaseItemEntity> getPurchasesList() {
        return entityStorePurchaseList;
    }

    // Replaces the list object itself; StorePurchasesFacade.setItem then repoints each item in it
    // at this purchase.
    public void setPurchasesList(List<StorePurchaseItemEntity> entityStorePurchaseList) {
        this.entityStorePurchaseList = entityStorePurchaseList;
    }

    // Uses only the code: every unsaved purchase hashes to 0, and the hash changes once a code is
    // assigned.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (code != null ? code.hashCode() : 0);
        return hash;
    }

    // Compares codes only: two purchases with the same code are equal whatever their other fields,
    // and two unsaved purchases, both with null code, are also equal; subclass instances pass the
    // type check too.
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof StorePurchaseEntity)) {
            return false;
        }
        StorePurchaseEntity other = (StorePurchaseEntity) object;
        if ((this.code == null && other.code != null) || (this.code != null && !this.code.equals(other.code))) {
            return false;
        }

        return true;
    }

    // Shows only the code, so a purchase with code 7 prints as the class path followed by [ code=7
    // ].
    @Override
    public String toString() {
        return "au.com.belvotix.ejb.osgi.store.data.impl.facades.StorePurchaseEntity[ code=" + code + " ]";
    }

}
