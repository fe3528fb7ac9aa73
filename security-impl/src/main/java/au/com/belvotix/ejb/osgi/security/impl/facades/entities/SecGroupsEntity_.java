/*
 * JPA static metamodel for SecGroupsEntity: the persistence provider fills these attributes when
 * the unit starts, so criteria queries can name parent, code, groupId and userId with checked
 * types.
 */
package au.com.belvotix.ejb.osgi.security.impl.facades.entities;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(SecGroupsEntity.class)
public class SecGroupsEntity_ {
    public static volatile SingularAttribute<SecGroupsEntity, SecContactPermissionsEntity> parent;
    public static volatile SingularAttribute<SecGroupsEntity, Integer> code;
    public static volatile SingularAttribute<SecGroupsEntity, String> groupId;
    public static volatile SingularAttribute<SecGroupsEntity, String> userId;
}
