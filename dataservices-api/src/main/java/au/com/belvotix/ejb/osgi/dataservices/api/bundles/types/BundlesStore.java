/*
 * Wraps a StorageBundleRepository so that callers of HybridBundles work with one store type. Reads
 * and writes of the key, name and security context pass straight through to the repository, and
 * isPublic derives a flag from that context.
 */
package au.com.belvotix.ejb.osgi.dataservices.api.bundles.types;

import au.com.belvotix.modules.common.system.exceptions.lib.io.ZephyrStreamException;
import au.com.belvotix.modules.config.jaxb.generated.SecurityContext;
import au.com.belvotix.modules.config.jaxb.generated.SecurityContextPropertiesTypeRepository;
import au.com.belvotix.modules.storage.bundles.api.StorageBundleRepository;

import java.util.logging.Level;
import java.util.logging.Logger;

public class BundlesStore {
    
    /**
     * Set once in the constructor and never replaced, so every call reaches the same repository; a
     * null here fails only at the first call.
     */
    private final StorageBundleRepository repository;
    
    public BundlesStore( StorageBundleRepository repository ) {
        this.repository = repository;
    }
    
    public final String getStoreKey() {
        return this.repository.getRepositoryKey();
    }
    
    public final String getStoreName() {
        return this.repository.getRepositoryName();
    }
    
    public final SecurityContext getSecurityContext() 
            throws ZephyrStreamException {
        return this.repository.getSecurityContext();
    }
    
    public final void setSecurityContext( SecurityContext context )
            throws ZephyrStreamException {
        this.repository.setSecurityContext( context );
    }
    
    /**
     * Returns the wrapped repository itself, so changes made through it show up in this store's
     * getters.
     */
    public final StorageBundleRepository getBundleStore() {
        return this.repository;
    }
    
    /**
     * A store is public only when it has an enabled security context whose
     * repository properties are marked public.
     */
    public final boolean isPublic() {
        // Each check fetches the security context from the repository again, four reads in all
        // counting the getter used for the cast.
        try {
            if ( this.repository.getSecurityContext() == null )
                return false;

            if ( this.repository.getSecurityContext().getProperties() == null )
                return false;

            if ( this.repository.getSecurityContext().isDisabled() )
                return false;

            // Properties of any other type make this cast throw ClassCastException, which the
            // catch below does not handle.
            return ( ( SecurityContextPropertiesTypeRepository ) getSecurityContext().getProperties() ).isPublic();
        } catch ( ZephyrStreamException ex ) {
            // A read failure is logged at SEVERE, and the store then counts as not public.
            Logger.getLogger( BundlesStore.class.getName() ).log( Level.SEVERE, null, ex );
            return false;
        }
    }
    
}
