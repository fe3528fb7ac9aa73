/*
 * Manages a user's group rows, one row per role name, keyed by username. It creates rows from a
 * role list, loads them with a named query, and removes them all. It can also merge a role list
 * into the stored rows. Each method uses SUPPORTS, so it joins the caller's transaction when there
 * is one and runs without one otherwise.
 */
package au.com.belvotix.ejb.osgi.security.impl.facades;

import au.com.belvotix.ejb.osgi.security.impl.facades.entities.SecGroupsEntity;

import java.util.ArrayList;
import java.util.List;

import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

@Stateless
public class SecGroupsEntityFacade extends AbstractFacade<SecGroupsEntity> {
    
    @PersistenceContext(unitName = "zSecurityPU")
    private EntityManager em;

    @Override
    protected EntityManager getEntityManager() {
        return em;
    }

    public SecGroupsEntityFacade() {
        super(SecGroupsEntity.class);
    }
    
    @TransactionAttribute(value = TransactionAttributeType.SUPPORTS)
    public void create(List<String> roles, String username){
        
        // Each role in the list gives a new row, and no stored rows are checked first.
        roles.forEach((role) -> { 
            create(new SecGroupsEntity(username, role)); 
        });           
    }
    
    @TransactionAttribute(value = TransactionAttributeType.SUPPORTS)
    public List<SecGroupsEntity> findAll(String username){
        TypedQuery<SecGroupsEntity> queryRoles = 
            getEntityManager().createNamedQuery("SecGroupsEntity.findByUserId", SecGroupsEntity.class);
        // Binds the username to the query's userid parameter; a user with no groups gives an empty
        // list.
        return queryRoles.setParameter("userid", username).getResultList();
    }
    
    @TransactionAttribute(value = TransactionAttributeType.SUPPORTS)
    public void remove(String username){
        
        List<SecGroupsEntity> roles = findAll(username);
        
        roles.forEach((role) -> { remove(role); });   
    }
    
    @TransactionAttribute(value = TransactionAttributeType.SUPPORTS)
    public void merge(List<String> roles, String username){
        
        // A null list means leave the stored groups unchanged, while an empty list removes them
        // all.
        if (roles == null) return;
        
        List<SecGroupsEntity> entityRoles = findAll(username);
        
        //Remove any that are missing...
        entityRoles.stream().filter((group) -> (!roles.contains(group.getGroupId()))).forEach((group) -> { 
            // First removes stored groups whose role is not in the new list, then creates rows
            // only for the roles not yet stored. Example: stored [A, B], new [B, C] removes A,
            // then tmpRoles [B, C] loses A and B, leaving C to create.
            remove(group); 
        });
        
        List<String> tmpRoles = new ArrayList<>();
        tmpRoles.addAll(roles);
        
        entityRoles.stream().forEach((group) -> { tmpRoles.remove(group.getGroupId());  });
        
        tmpRoles.forEach((role) -> { create(new SecGroupsEntity(null, username, role)); });           
    }
    
}
