/*
 * JPA static metamodel for SecContactsEntity, giving typed handles to its persistent fields for
 * criteria queries; the provider assigns them at startup and they are null before then.
 */
package au.com.belvotix.ejb.osgi.security.impl.facades.entities;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(SecContactsEntity.class)
public class SecContactsEntity_ {
  public static volatile SingularAttribute<SecContactsEntity, String> addressCountry;
  /**
   * Typed to SecCompanyEntity, the company the contact belongs to.
   */
  public static volatile SingularAttribute<SecContactsEntity, SecCompanyEntity> parent;
  public static volatile SingularAttribute<SecContactsEntity, Integer> code;
  public static volatile SingularAttribute<SecContactsEntity, String> notes;
  public static volatile SingularAttribute<SecContactsEntity, String> companyName;
  public static volatile SingularAttribute<SecContactsEntity, String> addressPostcode;
  public static volatile SingularAttribute<SecContactsEntity, String> addressState;
  /**
   * Typed to SecLoginsEntity; setSecRoles copies its userId into each new group row.
   */
  public static volatile SingularAttribute<SecContactsEntity, SecLoginsEntity> login;
  public static volatile SingularAttribute<SecContactsEntity, String> firstName;
  /**
   * Typed to SecContactPermissionsEntity, so criteria queries can join from a contact to its
   * permissions row.
   */
  public static volatile SingularAttribute<SecContactsEntity, SecContactPermissionsEntity> security;
  public static volatile SingularAttribute<SecContactsEntity, String> phone;
  public static volatile SingularAttribute<SecContactsEntity, String> familyName;
  public static volatile SingularAttribute<SecContactsEntity, String> addressLine1;
  public static volatile SingularAttribute<SecContactsEntity, String> addressLine2;
  public static volatile SingularAttribute<SecContactsEntity, Boolean> disabled;
  public static volatile SingularAttribute<SecContactsEntity, String> email;
  public static volatile SingularAttribute<SecContactsEntity, String> addressCity;
}
