/*
 * Declares the getter and setter contract for one store purchase: buyer id, date, IP address,
 * discount, gross and net prices, coupon code and discount, notes and a task-list code, plus the
 * list of StorePurchaseItem lines it contains.
 */
package au.com.belvotix.ejb.osgi.store.data.api.properties;

import java.time.Instant;
import java.util.List;

/**
 * API for a store purchase.
 */
public interface StorePurchase {

    /**
     * Boxed Integer, so the code can be null, unlike the primitive userId.
     */
    public Integer getCode();

    public void setCode(Integer code);

    public int getUserId();

    public void setUserId(int userId);

    public Instant getPurchaseDate();

    public void setPurchaseDate(Instant purchaseDate);

    public String getIpAddress();

    public void setIpAddress(String ipAddress);

    public double getPriceDiscount();

    public void setPriceDiscount(double priceDiscount);

    public double getPriceGross();

    public void setPriceGross(double priceGross);

    public double getPriceNet();

    public void setPriceNet(double priceNet);

    public String getCouponCode();

    public void setCouponCode(String couponCode);

    public double getCouponDiscount();

    public void setCouponDiscount(double couponDiscount);

    public String getNotes();

    public void setNotes(String notes);

    /**
     * No setter is declared for the items; each item links back here through
     * StorePurchaseItem.getParent.
     */
    public List<StorePurchaseItem> getPurchases();

    /**
     * Interface methods are implicitly public, so this matches the others despite lacking the
     * modifier.
     */
    Integer getTaskListCode();

    void setTaskListCode(Integer taskListCode);
}
