/*
 * Stand-in for the maker's parsers module: the keys of the parsers an account may use.
 */
package au.com.belvotix.modules.parsers.api.keys;

public final class ParserKeys {

    public static enum PARSER_KEYS {
        PARSER_SHIPDB, PARSER_UKC_ARCHIVE
    }

    private ParserKeys() {
    }

}
