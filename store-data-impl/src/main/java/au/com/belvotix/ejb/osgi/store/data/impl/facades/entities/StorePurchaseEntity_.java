/*
 * Static JPA metamodel for StorePurchaseEntity, with one attribute handle per persistent field for
 * type-safe Criteria queries. The JPA provider fills these static fields when the persistence unit
 * starts; until then they are null.
 */
package au.com.belvotix.ejb.osgi.store.data.impl.facades.entities;

import java.time.Instant;

import javax.persistence.metamodel.ListAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(StorePurchaseEntity.class)
public class StorePurchaseEntity_ {
    /**
     * Primitive double and int fields appear here with their wrapper types, as metamodel
     * attributes require.
     */
    public static volatile SingularAttribute<StorePurchaseEntity, Double> couponDiscount;
    public static volatile SingularAttribute<StorePurchaseEntity, Instant> purchaseDate;
    public static volatile SingularAttribute<StorePurchaseEntity, Integer> code;
    public static volatile SingularAttribute<StorePurchaseEntity, String> notes;
    public static volatile SingularAttribute<StorePurchaseEntity, Integer> taskListCode;
    public static volatile SingularAttribute<StorePurchaseEntity, String> ipAddress;
    public static volatile SingularAttribute<StorePurchaseEntity, Integer> userId;
    public static volatile SingularAttribute<StorePurchaseEntity, Double> priceGross;
    public static volatile SingularAttribute<StorePurchaseEntity, Double> priceNet;
    public static volatile SingularAttribute<StorePurchaseEntity, String> couponCode;
    /**
     * The item list is a ListAttribute rather than a SingularAttribute because it maps the
     * one-to-many relation to purchase items.
     */
    public static volatile ListAttribute<StorePurchaseEntity, StorePurchaseItemEntity> entityStorePurchaseList;
    public static volatile SingularAttribute<StorePurchaseEntity, Double> priceDiscount;
}
