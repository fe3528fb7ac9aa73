/*
 * JPA static metamodel for SecContactPermissionsEntity. Each static attribute names one persistent
 * field with its owner and value type, so criteria queries can refer to fields such as code or
 * disabled with compile-time typing instead of strings. The persistence provider assigns these
 * fields when the persistence unit starts, and they are null before then.
 */
package au.com.belvotix.ejb.osgi.security.impl.facades.entities;

import java.time.Instant;

import javax.persistence.metamodel.ListAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(SecContactPermissionsEntity.class)
public class SecContactPermissionsEntity_ {
  public static volatile SingularAttribute<SecContactPermissionsEntity, SecContactsEntity> parent;
  public static volatile SingularAttribute<SecContactPermissionsEntity, Integer> code;
  public static volatile SingularAttribute<SecContactPermissionsEntity, String> notes;
  /**
   * List attributes describe the four one-to-many child collections and serve as join targets in
   * criteria queries.
   */
  public static volatile ListAttribute<SecContactPermissionsEntity, SecContactPermissionParsersEntity> permissionParsersList;
  /**
   * Named after the field packageID, which the entity exposes as getName.
   */
  public static volatile SingularAttribute<SecContactPermissionsEntity, String> packageID;
  public static volatile SingularAttribute<SecContactPermissionsEntity, Integer> cpuTimeHoursPerMonth;
  public static volatile SingularAttribute<SecContactPermissionsEntity, Instant> bundleDeactivationDate;
  public static volatile ListAttribute<SecContactPermissionsEntity, SecContactPermissionDataSourcesEntity> permissionDataSourcesList;
  public static volatile SingularAttribute<SecContactPermissionsEntity, Integer> fileStorageSizeGB;
  public static volatile SingularAttribute<SecContactPermissionsEntity, Instant> bundleActivationDate;
  public static volatile SingularAttribute<SecContactPermissionsEntity, Boolean> corporateAccount;
  public static volatile SingularAttribute<SecContactPermissionsEntity, Boolean> accessTaskScheduler;
  public static volatile ListAttribute<SecContactPermissionsEntity, SecContactPermissionTasksEntity> permissionTasksList;
  public static volatile SingularAttribute<SecContactPermissionsEntity, Boolean> disabled;
  /**
   * Named after the field permissionGroupList, not the getter getPermissionsGroupList.
   */
  public static volatile ListAttribute<SecContactPermissionsEntity, SecGroupsEntity> permissionGroupList;
}
