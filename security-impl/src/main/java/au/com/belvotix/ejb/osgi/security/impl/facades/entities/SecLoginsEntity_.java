/*
 * JPA static metamodel for SecLoginsEntity, filled by the persistence provider at startup, giving
 * criteria queries typed handles to parent, password, code and userId.
 */
package au.com.belvotix.ejb.osgi.security.impl.facades.entities;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(SecLoginsEntity.class)
public class SecLoginsEntity_ {
    public static volatile SingularAttribute<SecLoginsEntity, SecContactsEntity> parent;
    public static volatile SingularAttribute<SecLoginsEntity, String> password;
    public static volatile SingularAttribute<SecLoginsEntity, Integer> code;
    public static volatile SingularAttribute<SecLoginsEntity, String> userId;
}
