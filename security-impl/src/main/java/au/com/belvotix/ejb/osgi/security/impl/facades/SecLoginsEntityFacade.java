/*
 * Looks up logins by user id and changes a login's username or password once the current password
 * matches. A username change also rewrites the user id on the owning contact's permission groups,
 * so those rows still refer to the login. Both changes run in a required transaction and flush
 * before returning.
 */
package au.com.belvotix.ejb.osgi.security.impl.facades;

import au.com.belvotix.ejb.osgi.security.impl.facades.entities.SecLoginsEntity;
import au.com.belvotix.modules.common.system.exceptions.lib.security.ZephyrSecurityException;
import au.com.belvotix.modules.common.system.exceptions.lib.security.ZephyrSecurityException.KEYS;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

@Stateless
public class SecLoginsEntityFacade extends AbstractFacade<SecLoginsEntity> {
    @PersistenceContext(unitName = "zSecurityPU")
    private EntityManager em;

    @Override
    protected EntityManager getEntityManager() {
        return em;
    }

    public SecLoginsEntityFacade() {
        super(SecLoginsEntity.class);
    }
    
    @EJB
    private SecGroupsEntityFacade secGroupsEJB;
    
    /**
     * Gives false both when no login has this username and when the lookup throws, so a failed
     * query reads as a missing login.
     */
    public boolean isLoginExists(String username){
        
        try{
            if (find(username) == null){
                return false;
            }
            
        }catch (Exception e){
            return false;
        }
        return true;
    }
    
    public SecLoginsEntity find(String username) throws ZephyrSecurityException {
 
        // The query name is built from the entity's simple class name, giving
        // SecLoginsEntity.findByUserid, and only the first row is used.
        TypedQuery<SecLoginsEntity> queryLogins = 
            getEntityManager().createNamedQuery(SecLoginsEntity.class.getSimpleName() + ".findByUserid", SecLoginsEntity.class);
        // No such login gives null, as the callers test for.
        return queryLogins.setParameter("userId", username).getResultList().stream().findFirst().orElse(null);
    }
    
    @TransactionAttribute(value = TransactionAttributeType.REQUIRED)
    public void doResetUserName(SecLoginsEntity login, String password, String newUsername) throws ZephyrSecurityException{
                
        // The given password must equal the stored one exactly, or nothing is changed.
        if (!password.equals(login.getPassword())){
            throw new ZephyrSecurityException(KEYS.INVALID_LOGIN_DETAILS);
        }
        
        //Alter the Groups...
        login.getParent().getSecurity().getPermissionsGroupList().stream().forEach((g) -> {
            // Groups are re-keyed before the login so the group rows carry the new username within
            // the same transaction.
            g.setUserId(newUsername);
            em.merge(g);
        });
          
        //Alter the login
        login.setUserId(newUsername);
        edit(login);
        // Flushing writes the changes now, so database errors surface inside this call rather than
        // at commit.
        em.flush();
    }
    
    @TransactionAttribute(value = TransactionAttributeType.REQUIRED)
    public void doResetPassword(SecLoginsEntity login, String oldPassword, String newPassword) throws ZephyrSecurityException{
        
        // A wrong old password throws before the login is touched, so the stored password stays as
        // it was.
        if (!oldPassword.equals(login.getPassword())){
            throw new ZephyrSecurityException(KEYS.INVALID_LOGIN_DETAILS);
        }
        
        login.setPassword(newPassword);
        
        edit(login);
        em.flush();
    }
    
}
