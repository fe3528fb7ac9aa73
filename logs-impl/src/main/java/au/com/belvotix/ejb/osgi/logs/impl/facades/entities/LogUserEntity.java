/*
 * JPA entity for one row of the log_user table, exposed through the Log interface, with a user id
 * that ties the entry to an account. As in the system log, key maps to logkey and date to logdate.
 * The named findByUserid query takes a :userid parameter and returns that user's entries newest
 * first.
 */
package au.com.belvotix.ejb.osgi.logs.impl.facades.entities;

import au.com.belvotix.ejb.osgi.logs.api.properties.Log;

import java.io.Serializable;
import java.time.Instant;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * One log entry of a user account.
 */
@Entity
@Table(name = "log_user")
@NamedQueries({
    @NamedQuery(name = "LogUserEntity.findByUserid", query = "SELECT l FROM LogUserEntity l WHERE l.userid = :userid order by l.date desc")})
public class LogUserEntity implements Log, Serializable {

    private static final long serialVersionUID = 1L;
    // Generated by the database identity column on insert, so it is null until then.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "code", nullable = false)
    private Integer code;
    // This class has no getter or setter for userid, so it is set only through the five-argument
    // constructor and read by the named query.
    @Column(name = "userid", nullable = false)
    private int userid;
    @Column(name = "logkey", nullable = false)
    private String key;
    // Integer.MAX_VALUE is passed as the length so long messages are not held to a short default
    // column length.
    @Column(name = "message", nullable = false, length = Integer.MAX_VALUE)
    private String message;
    @Column(name = "logdate", nullable = false)
    private Instant date;

    public LogUserEntity() {
    }

    public LogUserEntity(Integer code, int userid, String key, String message, Instant date) {
        this.code = code;
        this.userid = userid;
        this.key = key;
        this.message = message;
        this.date = date;
    }

    @Override
    public Integer getCode() {
        return code;
    }

    @Override
    public void setCode(Integer code) {
        this.code = code;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public Instant getDate() {
        return date;
    }

    @Override
    public void setDate(Instant date) {
        this.date = date;
    }

}
