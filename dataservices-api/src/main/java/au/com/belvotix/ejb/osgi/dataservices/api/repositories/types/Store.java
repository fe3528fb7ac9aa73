/*
 * Wraps a RepositoryLocal as the store type used by HybridRepositories. It passes the key, name
 * and security context through and derives a public flag. It mirrors BundlesStore but has no
 * getter for the wrapped repository.
 */
package au.com.belvotix.ejb.osgi.dataservices.api.repositories.types;

import au.com.belvotix.modules.common.system.exceptions.lib.io.ZephyrStreamException;
import au.com.belvotix.modules.config.jaxb.generated.SecurityContext;
import au.com.belvotix.modules.config.jaxb.generated.SecurityContextPropertiesTypeRepository;
import au.com.belvotix.modules.storage.repositories.api.RepositoryLocal;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Store {
    
    /**
     * Fixed at construction and used by every accessor, so a null here fails at the first call.
     */
    private final RepositoryLocal repository;
    
    public Store( RepositoryLocal repository ) {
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
     * A store is public only when it has an enabled security context whose
     * repository properties are marked public.
     */
    public final boolean isPublic() {
        // Each check fetches the security context from the repository again instead of keeping one
        // reference.
        try {
            if ( this.repository.getSecurityContext() == null )
                return false;

            if ( this.repository.getSecurityContext().getProperties() == null )
                return false;

            if ( this.repository.getSecurityContext().isDisabled() )
                return false;

            // Properties of any other type make this cast throw ClassCastException, which is not
            // caught below.
            return ( ( SecurityContextPropertiesTypeRepository ) getSecurityContext().getProperties() ).isPublic();
        } catch ( ZephyrStreamException ex ) {
            // Only a read failure ends up here; it is logged at SEVERE and the store counts as not
            // public.
            Logger.getLogger( Store.class.getName() ).log( Level.SEVERE, null, ex );
            return false;
        }
    }
    
}
