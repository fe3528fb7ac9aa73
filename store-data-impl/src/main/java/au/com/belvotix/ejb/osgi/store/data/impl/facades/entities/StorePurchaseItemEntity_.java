/*
 * Gives criteria queries typed handles to each persistent attribute of StorePurchaseItemEntity.
 * The persistence provider fills these static fields when the persistence unit starts, so they are
 * null before then.
 */
package au.com.belvotix.ejb.osgi.store.data.impl.facades.entities;

import java.time.Instant;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(StorePurchaseItemEntity.class)
public class StorePurchaseItemEntity_
{

  public static volatile SingularAttribute<StorePurchaseItemEntity, String> stationCode;
  /**
   * Typed by the related entity rather than its key, so criteria queries can join or navigate to
   * the parent through it.
   */
  public static volatile SingularAttribute<StorePurchaseItemEntity, StorePurchaseEntity> parent;
  public static volatile SingularAttribute<StorePurchaseItemEntity, Integer> code;
  public static volatile SingularAttribute<StorePurchaseItemEntity, Instant> dateStart;
  public static volatile SingularAttribute<StorePurchaseItemEntity, String> variableCode;
  public static volatile SingularAttribute<StorePurchaseItemEntity, String> repositoryPath;
  public static volatile SingularAttribute<StorePurchaseItemEntity, String> dataContext;
  public static volatile SingularAttribute<StorePurchaseItemEntity, String> stationKey;
  public static volatile SingularAttribute<StorePurchaseItemEntity, Instant> dateEnd;
  public static volatile SingularAttribute<StorePurchaseItemEntity, Double> dataDuration;
  public static volatile SingularAttribute<StorePurchaseItemEntity, String> repositoryKey;
}
