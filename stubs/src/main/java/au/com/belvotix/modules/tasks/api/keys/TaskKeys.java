/*
 * Stand-in for the maker's tasks module: the keys of the tasks an account may run.
 */
package au.com.belvotix.modules.tasks.api.keys;

public final class TaskKeys {

    public static enum TASK_KEYS {
        TASK_UKC_TRANSECT, TASK_UKC_CALCULATION
    }

    private TaskKeys() {
    }

}
