/*
 * Maps one row of sec_contact_permission_tasks: a task key tied to the permission package whose
 * code the parent column holds. The database identity column assigns the code, so it is null until
 * the row is inserted.
 */
package au.com.belvotix.ejb.osgi.security.impl.facades.entities;

import au.com.belvotix.modules.tasks.api.keys.TaskKeys;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * One task a permission package allows.
 */
@Entity
@Table(name = "sec_contact_permission_tasks")
public class SecContactPermissionTasksEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "code", nullable = false)
    private Integer code;
    /**
     * Stored as the constant's name, so reordering TASK_KEYS leaves saved rows intact but renaming
     * a constant does not.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "name", nullable = false)
    private TaskKeys.TASK_KEYS name;
    @JoinColumn(name = "parent", referencedColumnName = "code")
    @ManyToOne
    private SecContactPermissionsEntity parent;

    public TaskKeys.TASK_KEYS getName() {
        return name;
    }

    public void setName(TaskKeys.TASK_KEYS name) {
        this.name = name;
    }

    /**
     * This side holds the join column, so the parent column is written from this field.
     */
    public void setParent(SecContactPermissionsEntity parent) {
        this.parent = parent;
    }
}
