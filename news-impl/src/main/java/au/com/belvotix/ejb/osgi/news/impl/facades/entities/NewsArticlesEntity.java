/*
 * JPA entity for one row of the news_articles table, also serving as the Article implementation
 * that the facade saves, deletes and lists. Its key comes from the database on insert, while date,
 * title, brief and story start with defaults so a freshly built article has values for them.
 * Equality and hashing rest only on the code key.
 */
package au.com.belvotix.ejb.osgi.news.impl.facades.entities;

import au.com.belvotix.ejb.osgi.news.api.properties.Article;

import java.io.Serializable;
import java.time.Instant;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The persistent class for the news articles table.
 */
@Entity
@Table(name = "news_articles")
@XmlRootElement
@NamedQueries({
        // Newest first by date; the facade builds this name from the class simple name, so
        // renaming the class or query breaks paging.
        @NamedQuery(name = "NewsArticlesEntity.findAll", query = "SELECT n FROM NewsArticlesEntity n order by n.date desc"),
        @NamedQuery(name = "NewsArticlesEntity.findByCode", query = "SELECT n FROM NewsArticlesEntity n WHERE n.code = :code order by n.date desc"),
        @NamedQuery(name = "NewsArticlesEntity.findByDate", query = "SELECT n FROM NewsArticlesEntity n WHERE n.date = :date order by n.date desc") })
public class NewsArticlesEntity implements Article, Serializable {
    private static final long serialVersionUID = 1L;
    // Null until the database assigns it on insert, which is how the facade tells a new article
    // from an existing one.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    private Integer code;
    // Stamped with the construction time, so new articles default to now unless the setter or full
    // constructor replaces it.
    @Basic(optional = false)
    @NotNull
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "date")
    private Instant date = Instant.now();
    @Basic(optional = false)
    @NotNull
    @Size(min = 0, max = Integer.MAX_VALUE)
    @Column(name = "title")
    private String title = "";
    @Basic(optional = false)
    @NotNull
    @Size(min = 0, max = Integer.MAX_VALUE)
    @Column(name = "brief")
    private String brief = "";
    // Unlike title and brief this column may be null; it still starts empty.
    @Size(min = 0, max = Integer.MAX_VALUE)
    @Column(name = "story")
    private String story = "";

    public NewsArticlesEntity() {
    }

    public NewsArticlesEntity(final Integer code) {
        this.code = code;
    }

    // Leaves story at its empty default.
    public NewsArticlesEntity(final Integer code, final Instant date, final String title, final String brief) {
        this.code = code;
        this.date = date;
        this.title = title;
        this.brief = brief;
    }

    @Override
    public Integer getCode() {
        return code;
    }

    public void setCode(final Integer code) {
        this.code = code;
    }

    public Instant getDate() {
        return date;
    }

    public void setDate(final Instant date) {
        this.date = date;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(final String brief) {
        this.brief = brief;
    }

    public String getStory() {
        return story;
    }

    public void setStory(final String story) {
        this.story = story;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Only the code counts, and an unsaved article hashes to 0.
        hash += code != null ? code.hashCode() : 0;
        return hash;
    }

    @Override
    public boolean equals(final Object object) {
        // TODO: Warning - this method won't work in the case the id fields are
        // not set
        if (!(object instanceof NewsArticlesEntity)) {
            return false;
        }
        final NewsArticlesEntity other = (NewsArticlesEntity) object;
        // Both codes null gives true, a null code against a set one gives false, and otherwise the
        // codes are compared with equals, so 5 matches 5.
        return (code != null || other.code == null) && (code == null || code.equals(other.code));
    }

    @Override
    public String toString() {
        return NewsArticlesEntity.class.getName() + "[ code=" + code + " ]";
    }
}
