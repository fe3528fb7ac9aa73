/*
 * Stand-in for the maker's storage module: a repository of named elements and child repositories.
 */
package au.com.belvotix.modules.storage.repositories.api;

import au.com.belvotix.modules.common.system.exceptions.lib.io.ZephyrStreamException;
import au.com.belvotix.modules.common.system.streams.api.types.ZStreamIn;
import au.com.belvotix.modules.config.jaxb.generated.SecurityContext;

import java.util.List;

public interface RepositoryLocal {

    String getRepositoryKey();

    String getRepositoryName();

    SecurityContext getSecurityContext() throws ZephyrStreamException;

    void setSecurityContext( SecurityContext context ) throws ZephyrStreamException;

    /**
     * The repository at that path under this one, created when it is not there yet.
     */
    RepositoryLocal getRepository( String... keys ) throws ZephyrStreamException;

    ZStreamIn getElement( String key ) throws ZephyrStreamException;

    List<ZStreamIn> getElements() throws ZephyrStreamException;

    void setElement( ZStreamIn element ) throws ZephyrStreamException;

    /**
     * With ignoreEmpty, elements without content are left out.
     */
    void setElements( List<ZStreamIn> elements, boolean ignoreEmpty ) throws ZephyrStreamException;

    void deleteElement( String key ) throws ZephyrStreamException;

}
