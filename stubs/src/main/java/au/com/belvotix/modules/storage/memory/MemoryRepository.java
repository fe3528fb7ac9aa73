/*
 * Stand-in for the maker's storage module: one store or repository held in memory. Its key is its
 * path from the root, segments joined by '/', so that key alone finds it again; an empty key or
 * segment names the repository itself.
 */
package au.com.belvotix.modules.storage.memory;

import au.com.belvotix.modules.common.system.exceptions.lib.io.ZephyrStreamException;
import au.com.belvotix.modules.common.system.streams.api.types.ZStreamIn;
import au.com.belvotix.modules.config.jaxb.generated.SecurityContext;
import au.com.belvotix.modules.storage.bundles.api.StorageBundleRepository;
import au.com.belvotix.modules.storage.bundles.api.types.Bundle;
import au.com.belvotix.modules.storage.repositories.api.RepositoryLocal;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MemoryRepository implements StorageBundleRepository, RepositoryLocal {

    private final String key;
    private final String name;
    private SecurityContext securityContext;
    private final Map<String, MemoryRepository> children = new LinkedHashMap<>();
    private final Map<String, Bundle> bundles = new LinkedHashMap<>();
    private final Map<String, Map<String, byte[]>> bundleStreams = new LinkedHashMap<>();
    private final Map<String, byte[]> elements = new LinkedHashMap<>();

    public MemoryRepository( final String key, final String name ) {
        this.key = key;
        this.name = name;
    }

    @Override
    public String getRepositoryKey() {
        return key;
    }

    @Override
    public String getRepositoryName() {
        return name;
    }

    @Override
    public synchronized SecurityContext getSecurityContext() {
        return securityContext;
    }

    @Override
    public synchronized void setSecurityContext( final SecurityContext context ) {
        this.securityContext = context;
    }

    @Override
    public synchronized MemoryRepository getRepository( final String... keys ) {
        MemoryRepository repository = this;
        for ( String k : keys )
            for ( String segment : k.split( "/" ) )
                if ( !segment.isEmpty() )
                    repository = repository.child( segment );
        return repository;
    }

    private synchronized MemoryRepository child( final String segment ) {
        return children.computeIfAbsent( segment,
                s -> new MemoryRepository( key.isEmpty() ? s : key + "/" + s, s ) );
    }

    synchronized void delete( final String... keys ) {
        final String path = String.join( "/", keys );
        final int last = path.lastIndexOf( '/' );
        final MemoryRepository parent = last < 0 ? this : getRepository( path.substring( 0, last ) );
        synchronized ( parent ) {
            parent.children.remove( path.substring( last + 1 ) );
        }
    }

    @Override
    public synchronized List<StorageBundleRepository> getRepositories() {
        return new ArrayList<>( children.values() );
    }

    @Override
    public synchronized List<Bundle> getBundles() {
        return new ArrayList<>( bundles.values() );
    }

    @Override
    public synchronized List<ZStreamIn> getBundle( final Bundle bundle ) {
        final List<ZStreamIn> streams = new ArrayList<>();
        bundleStreams.getOrDefault( bundle.getId(), Map.of() ).forEach( ( n, b ) -> streams.add( open( n, b ) ) );
        return streams;
    }

    @Override
    public synchronized void setBundle( final Bundle bundle, final List<ZStreamIn> streams ) throws ZephyrStreamException {
        final Map<String, byte[]> content = new LinkedHashMap<>();
        for ( ZStreamIn stream : streams )
            content.put( stream.getName(), read( stream ) );
        bundles.put( bundle.getId(), bundle );
        bundleStreams.put( bundle.getId(), content );
    }

    @Override
    public synchronized void deleteBundle( final Bundle bundle ) {
        bundles.remove( bundle.getId() );
        bundleStreams.remove( bundle.getId() );
    }

    @Override
    public synchronized ZStreamIn getElement( final String elementKey ) {
        final byte[] content = elements.get( elementKey );
        return content == null ? null : open( elementKey, content );
    }

    @Override
    public synchronized List<ZStreamIn> getElements() {
        final List<ZStreamIn> streams = new ArrayList<>();
        elements.forEach( ( n, b ) -> streams.add( open( n, b ) ) );
        return streams;
    }

    @Override
    public synchronized void setElement( final ZStreamIn element ) throws ZephyrStreamException {
        elements.put( element.getName(), read( element ) );
    }

    @Override
    public synchronized void setElements( final List<ZStreamIn> streams, final boolean ignoreEmpty ) throws ZephyrStreamException {
        for ( ZStreamIn stream : streams ) {
            final byte[] content = read( stream );
            if ( !ignoreEmpty || content.length > 0 )
                elements.put( stream.getName(), content );
        }
    }

    @Override
    public synchronized void deleteElement( final String elementKey ) {
        elements.remove( elementKey );
    }

    private static ZStreamIn open( final String streamName, final byte[] content ) {
        return new ZStreamIn( streamName, new ByteArrayInputStream( content ) );
    }

    private static byte[] read( final ZStreamIn stream ) throws ZephyrStreamException {
        try ( ZStreamIn in = stream ) {
            return in.readAllBytes();
        } catch ( IOException ex ) {
            throw new ZephyrStreamException( stream.getName(), ex );
        }
    }

}
