/*
 * Describes the permissions package tied to an account: a name, feature flags, storage and CPU
 * quotas, the parser, data and task keys it allows, its security roles, and the activation window
 * of its permissions bundle. The lists and the bundle-active flag have getters only.
 */
package au.com.belvotix.ejb.osgi.security.api.properties;

import au.com.belvotix.modules.data.api.types.codes.DataKeys;
import au.com.belvotix.modules.parsers.api.keys.ParserKeys;
import au.com.belvotix.modules.tasks.api.keys.TaskKeys;

import java.time.Instant;
import java.util.List;

public interface SecurityPackage {
    // Security Package Specifications Fields...
    String getName();
    void setName (final String value);

    boolean isAccessTaskScheduler();
    void setAccessTaskScheduler(final boolean value);

    boolean isCorporateAccount();
    void setCorporateAccount(final boolean value);

    /**
     * The quotas are primitive ints and never null; their units come from the names, GB and hours
     * per month.
     */
    int getFileStorageSizeGB();
    void setFileStorageSizeGB(final int value);

    int getCpuTimeHoursPerMonth();
    void setCpuTimeHoursPerMonth(final int value);

    // Parsers, Data, Tasks Relationships...
    List<ParserKeys.PARSER_KEYS> getParsers();
    List<DataKeys.DATA_KEYS> getDataSources();
    List<TaskKeys.TASK_KEYS> getTasks();

    // Security Role Relationship...
    List<String> getSecurityRoles();

    // Permissions Bundle Fields...
    Boolean getBundleActive();

    Instant getBundleActivationDate();
    void setBundleActivationDate(final Instant date);

    Instant getBundleDeactivationDate();
    void setBundleDeactivationDate(final Instant date);
}
