/*
 * A mutable log entry holding a numeric code, key text, message and Instant timestamp, which the
 * log query methods return in lists.
 */
package au.com.belvotix.ejb.osgi.logs.api.properties;

import java.time.Instant;

public interface Log {
	
	public Integer getCode();
	
	public void setCode(Integer code);
	
	public String getKey();
	
	public void setKey(String key);
	
	public String getMessage();
	
	public void setMessage(String message);
	
	public Instant getDate();
	
	public void setDate(Instant date);

}
