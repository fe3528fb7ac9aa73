/*
 * Declares the contract for one line of a store purchase: a time range with a duration, station
 * and variable codes, a data context, and a repository key and path, plus a read-only link to its
 * owning purchase.
 */
package au.com.belvotix.ejb.osgi.store.data.api.properties;

import au.com.belvotix.modules.common.system.exceptions.lib.io.ZephyrStreamException;

import java.time.Instant;

/**
 * API for an item of a store purchase.
 */
public interface StorePurchaseItem {
    public Integer getCode();

    public void setCode(Integer code);

    /**
     * Only a getter exists, so the owning purchase cannot be changed through this interface.
     */
    public StorePurchase getParent();

    public Instant getDateStart();

    public void setDateStart(Instant dateStart);

    public Instant getDateEnd();

    public void setDateEnd(Instant dateEnd);

    public double getDataDuration();

    public void setDataDuration(double dataDuration);

    public String getStationKey();

    public void setStationKey(String stationKey);

    public String getStationCode();

    public void setStationCode(String stationCode);

    public String getVariableCode();

    public void setVariableCode(String variableCode);

    /**
     * Unlike every other accessor here, both data-context methods declare the checked
     * ZephyrStreamException, so callers must handle it.
     */
    public String getDataContext() throws ZephyrStreamException;

    public void setDataContext(String dataContext) throws ZephyrStreamException;

    public String getRepositoryKey();

    public void setRepositoryKey(String repositoryKey);

    public String getRepositoryPath();

    public void setRepositoryPath(String repositoryPath);
}
