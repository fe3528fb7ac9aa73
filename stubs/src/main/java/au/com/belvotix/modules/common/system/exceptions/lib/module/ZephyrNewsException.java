/*
 * Stand-in for the maker's common system exceptions module: a failure of the news module.
 */
package au.com.belvotix.modules.common.system.exceptions.lib.module;

public class ZephyrNewsException extends Exception {

    public ZephyrNewsException( final String message ) {
        super( message );
    }

}
