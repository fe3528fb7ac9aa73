/*
 * Decides whether the calling user may act on a resource described by a SecurityContext, and
 * answers questions about users' companies and task permissions. The two-argument validate adds
 * extra allowed roles to a clone of the context and passes it to the one-argument validate. That
 * method lets administrators through first, rejects null or disabled contexts, then sends the
 * properties to a private check for their type. The bundle check goes on to the repository check,
 * and that goes on to the base role check. Role and caller checks read the injected session
 * context, and contact lookups go through the contacts facade.
 */
package au.com.belvotix.ejb.osgi.security.impl;

import au.com.belvotix.ejb.osgi.logs.api.keys.LOG_SYSTEM_KEY;
import au.com.belvotix.ejb.osgi.security.api.HybridSecurityManager;
import au.com.belvotix.ejb.osgi.security.api.HybridSecurityValidator;
import au.com.belvotix.ejb.osgi.security.impl.facades.SecContactsEntityFacade;
import au.com.belvotix.ejb.osgi.security.impl.facades.entities.SecContactsEntity;
import au.com.belvotix.modules.common.system.exceptions.lib.security.ZephyrSecurityException;
import au.com.belvotix.modules.common.system.exceptions.lib.security.ZephyrSecurityException.KEYS;
import au.com.belvotix.modules.config.jaxb.generated.SecurityContext;
import au.com.belvotix.modules.config.jaxb.generated.SecurityContextPropertiesTypeBase;
import au.com.belvotix.modules.config.jaxb.generated.SecurityContextPropertiesTypeBundle;
import au.com.belvotix.modules.config.jaxb.generated.SecurityContextPropertiesTypeRepository;
import au.com.belvotix.modules.tasks.api.keys.TaskKeys;

import java.util.List;

import javax.annotation.Resource;
import javax.annotation.security.DeclareRoles;
import javax.annotation.security.PermitAll;
import javax.ejb.EJB;
import javax.ejb.Local;
import javax.ejb.SessionContext;
import javax.ejb.Stateless;
import javax.inject.Inject;

import org.glassfish.osgicdi.OSGiService;

@Stateless
@Local(HybridSecurityValidator.class)
@DeclareRoles(value = {
    "ADMINISTRATOR",
    "BUNDLES-READ-LEVEL0",
    "BUNDLES-READ-LEVEL5",
    "BUNDLES-READ-LEVEL10",
    "BUNDLES-WRITE"
})
public class HybridSecurityValidatorImpl 
    extends HybridSecurityCommon
        implements HybridSecurityValidator {
    
    // Container session context that every role and principal check in this class reads.
    @Resource
    private transient SessionContext context;
    
    // Dynamic OSGi service, used here only to read the caller's own account when checking an
    // active bundle membership.
    @Inject
    @OSGiService(dynamic=true)
    private transient HybridSecurityManager securityManagementEJB;
    
    // Loads contacts by user id for the company and task checks.
    @EJB
    private transient SecContactsEntityFacade secContactsEJB;
    

    // Inside this method the name context means the parameter, so role checks on the session reach
    // the field only through the helper methods.
    @Override
    public void validate(SecurityContext context) throws ZephyrSecurityException {
        
        // Administrators pass before any other check, so for them even a null or disabled context
        // is accepted.
        if (isUserAdministrator())
            return;
        
        if (context == null){
            logSystem(LOG_SYSTEM_KEY.WARNING_UNEXPECTED_SECURITY_CONTEXT, "Null Context");
            throw new ZephyrSecurityException(KEYS.INVALID_PERMISSIONS, new Object[] {"NULL Security Context"});
        }
        
        if (context.isDisabled()){
            logSystem(LOG_SYSTEM_KEY.WARNING_UNEXPECTED_SECURITY_CONTEXT, "Disabled Context");
            throw new ZephyrSecurityException(KEYS.INVALID_PERMISSIONS, new Object[] {"Disabled Context"});
        }
        
        if (context.getProperties() == null){
            logSystem(LOG_SYSTEM_KEY.WARNING_UNEXPECTED_SECURITY_CONTEXT, "Null Context Properties");
            throw new ZephyrSecurityException(KEYS.INVALID_PERMISSIONS, new Object[] {"NULL Security Context Properties"});
        }else if (context.getProperties() instanceof SecurityContextPropertiesTypeBundle){
            validate((SecurityContextPropertiesTypeBundle)context.getProperties());
        }else if (context.getProperties() instanceof SecurityContextPropertiesTypeRepository){
            validate((SecurityContextPropertiesTypeRepository)context.getProperties());
        }else if (context.getProperties() instanceof SecurityContextPropertiesTypeBase){
            validate(context.getProperties());
        }else{
            // Properties of a type none of the branches handle are refused as an invalid
            // implementation, not as a permissions failure.
            logSystem(LOG_SYSTEM_KEY.WARNING_UNEXPECTED_SECURITY_CONTEXT, context.getProperties().getClass().getSimpleName());
            throw new ZephyrSecurityException(KEYS.INVALID_IMPLEMENTATION, new Object[] {context.getProperties().getClass().getSimpleName()});
        }
            
    }
    
    @Override
    public void validate(SecurityContext context, List<String> rolesAllowed) throws ZephyrSecurityException {
        
        // A null context leaves c null, and the one-argument validate then throws unless the
        // caller is an administrator.
        SecurityContext c = null;
        
        if (context != null){
            
            c = (SecurityContext)context.clone();
            
            if (c.getProperties() != null){
                // The extra roles widen the allowed set, since one matching role is enough: if the
                // properties allow ["A"] and rolesAllowed is ["B"], a caller in role B passes.
                c.getProperties().getRolesAllowed().addAll(rolesAllowed);
            }
        }
        
        validate(c);
    }
    
    @Override
    public boolean isValid(SecurityContext context, List<String> rolesAllowed) {
        
        // Any exception from validation, including a refusal, gives false.
        try{
            validate(context, rolesAllowed);
            return true;
        }catch (Exception ex){}
        
        return false;
    }

    @Override
    @PermitAll
    public boolean isMyCompany(Integer userId) {
        
        // A null id, a caller with no account or no company, an unknown user id or any exception
        // all give false; only equal companies give true.
        if (userId == null)
            return false;
        
        try{
            SecContactsEntity me = findMyAccount();
            
            if (me == null || me.getCompany() == null){
                return false;
            }
            
            SecContactsEntity them = secContactsEJB.find(userId);
            
            return them == null ? false : me.getCompany().equals(them.getCompany());
            
        }catch (Exception e){}
        
        return false;
    }
    
    @Override
    public boolean isAuthorisedToUkcCalculate(int userId) throws ZephyrSecurityException{
        
        // Returns true or throws, so a caller never sees false: an unknown id and a missing UKC
        // transect task both raise INVALID_PERMISSIONS.
        SecContactsEntity contact = secContactsEJB.find(userId);
        
        if (contact == null) {
            throw new ZephyrSecurityException(KEYS.INVALID_PERMISSIONS, new Object[] {"Unknown User"});
        }
        
        if (!contact.getSecurity().getTasks().contains(TaskKeys.TASK_KEYS.TASK_UKC_TRANSECT)){
            throw new ZephyrSecurityException(KEYS.INVALID_PERMISSIONS, new Object[] {"Invalid Permissions"});
        }
        
        return true;
    }
    
    
    // Bundle access needs a signed-in caller, and callers without BUNDLES-WRITE also need an
    // active bundle membership on their own account before the repository check runs.
    private void validate(SecurityContextPropertiesTypeBundle properties) throws ZephyrSecurityException{
        
        if (!isUserAuthenticated())
            throw new ZephyrSecurityException(KEYS.INVALID_PERMISSIONS, new Object[] {"Authentication Required"});
                            
        if (!context.isCallerInRole("BUNDLES-WRITE")){
            if (!securityManagementEJB.getMyAccount().getSecurity().getBundleActive())
                throw new ZephyrSecurityException(KEYS.INVALID_PERMISSIONS, new Object[] {"Expired Membership"});
        }
        
        validate((SecurityContextPropertiesTypeRepository)properties);
    }
    
    private void validate(SecurityContextPropertiesTypeRepository properties) throws ZephyrSecurityException{

        // Public repositories skip the role check entirely.
        if (!properties.isPublic()){
            validate((SecurityContextPropertiesTypeBase)properties);
        }
    }
    
    // An empty roles list matches no role, so it always fails here for anyone who is not an
    // administrator.
    private void validate(SecurityContextPropertiesTypeBase properties) throws ZephyrSecurityException{
        if (!isUserInRoles(properties.getRolesAllowed()))
            throw new ZephyrSecurityException(KEYS.INVALID_PERMISSIONS, new Object[] {""});
    }
    
    private boolean isUserInRoles(List<String> roles){
        // The stream stops at the first role the caller holds, so the result is true as soon as
        // any one listed role matches.
        return roles.stream().filter((role) -> (context.isCallerInRole(role))).limit(1).count() > 0;
    }
    
    
    private boolean isUserAdministrator(){
        return context.isCallerInRole("ADMINISTRATOR");
    }
    
    private boolean isUserAuthenticated(){
        // A caller counts as signed in only when the principal name is neither null nor empty.
        return context.getCallerPrincipal().getName() != null && !"".equals(context.getCallerPrincipal().getName());
    }    
}
