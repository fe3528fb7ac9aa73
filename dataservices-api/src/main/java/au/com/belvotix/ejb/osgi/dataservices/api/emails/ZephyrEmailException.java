/*
 * Checked exception for email operations that carries a KEYS value and builds its message by
 * formatting that key's template from a static map. The constructors differ in what fills the
 * template's %s: the key's own name, an exception's text, or arguments from the caller. Only two
 * of them attach the exception as the cause.
 */
package au.com.belvotix.ejb.osgi.dataservices.api.emails;

import java.util.HashMap;
import java.util.Map;

public class ZephyrEmailException extends Exception {
    
    public static enum KEYS {
        DISPATCH_ERROR, SERVICE_UNAVAILABLE, PROPAGATE_Z_EXCEPTION, DEFAULT
    }
    
    /**
     * Declared before the template fields, yet it sees their values because those fields are
     * constant Strings that the compiler inlines.
     */
    private final static Map<KEYS, String> errorMap 
            = getErrorMap();
    
    private final static String emDispatchError 
            = "EMail Dispatch Error: %s.";
    private final static String emServiceUnavailable 
            = "EMail Service Unavailable: %s.";
    private final static String emPropagateZException 
            = "Propegating exception: %s.";
    /**
     * This template has no %s, so any arguments are ignored; KEYS.DEFAULT on its own still gives
     * 'Unresolved data exception.'.
     */
    private final static String emDefault = "Unresolved data exception.";
    
    private final KEYS key;
    
    public ZephyrEmailException() {
        this( ZephyrEmailException.KEYS.DEFAULT );
    }
    
    /**
     * Passes e.getLocalizedMessage() as the argument, so a null e throws NullPointerException; a
     * cause with text 'timeout' gives 'Propegating exception: timeout.' with e as the cause.
     */
    public ZephyrEmailException( final Exception e ) {
        this( e, ZephyrEmailException.KEYS.PROPAGATE_Z_EXCEPTION, e.getLocalizedMessage() );
    }
    
    public ZephyrEmailException( final KEYS key ) {
        // The key's name fills %s where its template has one.
        super( String.format( ZephyrEmailException.errorMap.get( key ), key ) );
        this.key = key;
    }
    
    public ZephyrEmailException( final Exception e, final KEYS key ) {
        // Here e fills the template through its toString and is not set as the cause.
        super( String.format( ZephyrEmailException.errorMap.get( key ), e ) );
        this.key = key;
    }
    
    /**
     * A call with only a key binds to the single-key constructor, because Java prefers a
     * non-varargs match. Fewer params than the template has %s slots throws
     * MissingFormatArgumentException.
     */
    public ZephyrEmailException( final KEYS key, final Object... params ) {
        super( String.format( ZephyrEmailException.errorMap.get( key ), params ) );
        this.key = key;
    }
    
    public ZephyrEmailException( final Exception e, final KEYS key, final Object... params ) {
        super( String.format( ZephyrEmailException.errorMap.get( key ), params ), e );
        this.key = key;
    }
    
    public KEYS getKey() { return this.key; }
    
    private static Map<ZephyrEmailException.KEYS, String> getErrorMap() {
        final Map<ZephyrEmailException.KEYS, String> m 
                = new HashMap<>();
        
        m.put( ZephyrEmailException.KEYS.DISPATCH_ERROR, ZephyrEmailException.emDispatchError );
        m.put( ZephyrEmailException.KEYS.SERVICE_UNAVAILABLE, ZephyrEmailException.emServiceUnavailable );
        m.put( ZephyrEmailException.KEYS.PROPAGATE_Z_EXCEPTION, ZephyrEmailException.emPropagateZException );
        m.put( ZephyrEmailException.KEYS.DEFAULT, ZephyrEmailException.emDefault );
        
        return m;
    }
    
}
