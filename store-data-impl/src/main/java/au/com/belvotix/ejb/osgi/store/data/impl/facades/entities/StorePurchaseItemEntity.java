/*
 * Maps one row of the store_purchase table to a purchased item. Each item holds station, variable
 * and data context strings, a start and end instant, a duration, a repository key and path, and a
 * many-to-one link to its parent StorePurchaseEntity. The database assigns the code on insert, and
 * equality and hashing rest on that code alone. Setting either date recomputes the duration in
 * days once both dates are present, so callers may set the dates in either order. Named queries
 * load every item, one item by code, or every item whose parent has a given user id.
 */
package au.com.belvotix.ejb.osgi.store.data.impl.facades.entities;

import au.com.belvotix.ejb.osgi.store.data.api.properties.StorePurchaseItem;

import java.io.Serializable;
import java.time.Instant;
import java.time.temporal.ChronoUnit;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Provides a Store Item for the Order Entity.
 *
 */
@Entity
@Table(name = "store_purchase")
@XmlRootElement
@NamedQueries({
    // Callers run each query by the name given here; findByUserId follows the parent link and
    // binds the parent's userId to the userid parameter.
    @NamedQuery(name = "StorePurchaseItemEntity.findAll", query = "SELECT e FROM StorePurchaseItemEntity e")
    ,
    @NamedQuery(name = "StorePurchaseItemEntity.findByCode", query = "SELECT e FROM StorePurchaseItemEntity e WHERE e.code = :code")
    ,
    @NamedQuery(name = "StorePurchaseItemEntity.findByUserId", query = "SELECT e FROM StorePurchaseItemEntity e WHERE e.parent.userId = :userid")})
public class StorePurchaseItemEntity implements StorePurchaseItem, Serializable
{

  private static final long serialVersionUID = 1L;
  // The database's identity column fills this on insert, so a new item built without a code keeps
  // null here until it is persisted and flushed.
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  @Basic(optional = false)
  @Column(name = "code", nullable = false)
  private Integer code;
  // Bean validation rejects null and the empty string here. The upper size bound and column length
  // are Integer.MAX_VALUE, so no practical length cap applies, and the same pattern repeats on the
  // other string columns.
  @Basic(optional = false)
  @NotNull
  @Size(min = 1, max = Integer.MAX_VALUE)
  @Column(name = "stationkey", nullable = false, length = Integer.MAX_VALUE)
  private String stationKey;
  @Basic(optional = false)
  @NotNull
  @Size(min = 1, max = Integer.MAX_VALUE)
  @Column(name = "stationcode", nullable = false, length = Integer.MAX_VALUE)
  private String stationCode;
  @Basic(optional = false)
  @NotNull
  @Size(min = 1, max = Integer.MAX_VALUE)
  @Column(name = "variablecode", nullable = false, length = Integer.MAX_VALUE)
  private String variableCode;
  @Basic(optional = false)
  @NotNull
  @Size(min = 1, max = Integer.MAX_VALUE)
  @Column(name = "datacontext", nullable = false, length = Integer.MAX_VALUE)
  private String dataContext;
  @Basic(optional = false)
  @NotNull
  @Column(name = "datestart", nullable = false)
  @Temporal(TemporalType.TIMESTAMP)
  private Instant dateStart;
  @Basic(optional = false)
  @NotNull
  @Column(name = "dateend", nullable = false)
  @Temporal(TemporalType.TIMESTAMP)
  private Instant dateEnd;
  // Holds the length of the date range in days as a fraction, either derived from the dates by
  // doCalcDataDuration or set directly.
  @Basic(optional = false)
  @NotNull
  @Column(name = "duration", nullable = false)
  private Double dataDuration;
  @Basic(optional = false)
  @NotNull
  @Size(min = 1, max = Integer.MAX_VALUE)
  @Column(name = "repository_key", nullable = false, length = Integer.MAX_VALUE)
  private String repositoryKey;
  @Basic(optional = false)
  @NotNull
  @Size(min = 1, max = Integer.MAX_VALUE)
  @Column(name = "repository_path", nullable = false, length = Integer.MAX_VALUE)
  private String repositoryPath;
  @JoinColumn(name = "parent", referencedColumnName = "code")
  @ManyToOne
  private StorePurchaseEntity parent;

  public StorePurchaseItemEntity()
  {
  }

  public StorePurchaseItemEntity(Integer code)
  {
    this.code = code;
  }

  // Assigns the dates straight to the fields, not through the setters, so dataDuration stays unset
  // until a date setter runs or setDataDuration is called.
  public StorePurchaseItemEntity(Integer code, String stationkey, String stationcode, String variablecode, String datacontext, Instant datestart, Instant dateend)
  {
    this.code = code;
    this.stationKey = stationkey;
    this.stationCode = stationcode;
    this.variableCode = variablecode;
    this.dataContext = datacontext;
    this.dateStart = datestart;
    this.dateEnd = dateend;
  }

  public Integer getCode()
  {
    return code;
  }

  public void setCode(Integer code)
  {
    this.code = code;
  }

  // General Purpose Setters/Getters
  public String getStationKey()
  {
    return this.stationKey;
  }

  public void setStationKey(String stationkey)
  {
    this.stationKey = stationkey;
  }

  public String getStationCode()
  {
    return this.stationCode;
  }

  public void setStationCode(String stationcode)
  {
    this.stationCode = stationcode;
  }

  public String getVariableCode()
  {
    return this.variableCode;
  }

  public void setVariableCode(String variablecode)
  {
    this.variableCode = variablecode;
  }

  public String getDataContext()
  {
    return this.dataContext;
  }

  public void setDataContext(String dataContext)
  {
    this.dataContext = dataContext;
  }

  public Instant getDateStart()
  {
    return this.dateStart;
  }

  public void setDateStart(Instant datestart)
  {
    this.dateStart = datestart;
    // Runs after the field is stored so the recomputation sees the new start; while the end is
    // still null the duration keeps its previous value.
    doCalcDataDuration();
  }

  public Instant getDateEnd()
  {
    return this.dateEnd;
  }

  public void setDateEnd(Instant dateend)
  {
    this.dateEnd = dateend;
    doCalcDataDuration();
  }

  // Unboxes the stored Double, so this throws NullPointerException if neither setDataDuration nor
  // a date setter with both dates present has run.
  public double getDataDuration()
  {
    return this.dataDuration;
  }

  public void setDataDuration(double dataDuration)
  {
    // A later change of either date computes the duration again from the dates.
    this.dataDuration = dataDuration;
  }

  public String getRepositoryKey()
  {
    return this.repositoryKey;
  }

  public void setRepositoryKey(String repositoryKey)
  {
    this.repositoryKey = repositoryKey;
  }

  public String getRepositoryPath()
  {
    return this.repositoryPath;
  }

  public void setRepositoryPath(String filePath)
  {
    this.repositoryPath = filePath;
  }

  @Override
  public StorePurchaseEntity getParent()
  {
    return parent;
  }

  public void setParent(StorePurchaseEntity parent)
  {
    this.parent = parent;
  }

  @Override
  public int hashCode()
  {
    int hash = 0;
    // Equals code.hashCode(), or 0 while the code is null, so all unsaved items share one hash
    // value.
    hash += (code != null ? code.hashCode() : 0);

    return hash;
  }

  @Override
  public boolean equals(Object object)
  {
    // TODO: Warning - this method won't work in the case the id fields are not set
    if (!(object instanceof StorePurchaseItemEntity))
    {
      return false;
    }
    StorePurchaseItemEntity other = (StorePurchaseItemEntity) object;
    // Two items that both lack a code compare equal; otherwise they are equal only when their
    // codes are equal, whatever their other fields hold.
    if ((this.code == null && other.code != null) || (this.code != null && !this.code.equals(other.code)))
    {
      return false;
    }
    return true;
  }

  @Override
  public String toString()
  {
    // Shows only the code, never the other fields.
    return "au.com.belvotix.ejb.osgi.store.data.impl.facades.StorePurchaseItemEntity[ code=" + code + " ]";
  }

  // Computes the duration whenever both dates are known, so it follows every change of a date
  private void doCalcDataDuration()
  {
    if (this.dateStart != null && this.dateEnd != null)
    {
      // Counts whole minutes, dropping any partial minute, and is negative when the end precedes
      // the start. A day has 1440 minutes.
      long minutes = ChronoUnit.MINUTES.between(this.dateStart, this.dateEnd);
      // Dividing by 1440.0 keeps the fraction: a 36-hour range gives 2160 minutes and 1.5 days,
      // and a 90-second range gives 1 minute, about 0.000694 days.
      this.dataDuration = minutes / 1440.0;
    }
  }
}
