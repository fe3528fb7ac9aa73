/*
 * Stand-in for the maker's common streams module: an input stream that carries its name.
 */
package au.com.belvotix.modules.common.system.streams.api.types;

import java.io.FilterInputStream;
import java.io.InputStream;

public class ZStreamIn extends FilterInputStream {

    private final String name;

    public ZStreamIn( final String name, final InputStream in ) {
        super( in );
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

}
