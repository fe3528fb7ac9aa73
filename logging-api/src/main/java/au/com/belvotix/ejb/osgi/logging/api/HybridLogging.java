/*
 * Declares logging operations: system messages by system key, and user messages by user key,
 * optionally tied to a numeric user ID.
 */
package au.com.belvotix.ejb.osgi.logging.api;

import au.com.belvotix.ejb.osgi.logs.api.keys.LOG_SYSTEM_KEY;
import au.com.belvotix.ejb.osgi.logs.api.keys.LOG_USER_KEY;

public interface HybridLogging {

    public void logSystem(LOG_SYSTEM_KEY code, String... args);

    public void logUser(LOG_USER_KEY code, String... args);
    
    public void logUser(LOG_USER_KEY code, int userID, String... args);
}
