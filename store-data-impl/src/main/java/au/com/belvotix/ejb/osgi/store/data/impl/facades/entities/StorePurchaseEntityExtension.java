package au.com.belvotix.ejb.osgi.store.data.impl.facades.entities;

import au.com.belvotix.ejb.osgi.store.data.api.properties.StorePurchaseItem;

import java.util.List;

import javax.xml.bind.annotation.XmlTransient;

/**
 * This extension is to provide the ability to get access to a collection of
 * purchase items in two forms, either via StorePurchaseItemEntity's or
 * StorePurchaseItem's
 */
public abstract class StorePurchaseEntityExtension {

    public abstract List<StorePurchaseItemEntity> getPurchasesList();

    @XmlTransient
    public List<StorePurchaseItem> getPurchases() {
        // This reinterprets the same list, without a copy, so writes through it reach the entity's
        // list. It works because every element implements StorePurchaseItem. It is null whenever
        // the entity list is null.
        return (List<StorePurchaseItem>) (Object) getPurchasesList();
    }
}
