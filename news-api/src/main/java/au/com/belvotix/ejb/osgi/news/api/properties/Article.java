/*
 * Declares a mutable news item as paired getters and setters for code, date, title, brief and
 * story, leaving storage and validation to implementations.
 */
package au.com.belvotix.ejb.osgi.news.api.properties;

import java.time.Instant;

/**
 * <p>News item.</p>
 *
 */
public interface Article {

    public abstract Integer getCode();

    public abstract void setCode(Integer code);

    /**
     * Instant holds a point on the timeline with no time zone, so callers must choose a zone when
     * displaying it.
     */
    public abstract Instant getDate();

    public abstract void setDate(Instant date);

    public abstract String getTitle();

    public abstract void setTitle(String title);

    public abstract String getBrief();

    public abstract void setBrief(String brief);

    public abstract String getStory();

    public abstract void setStory(String story);

}
