/*
 * Carries only a boolean, so the caller learns no cause of failure.
 */
package task;

/** The final result of the point-card flow started by RPCManager.executeTask, given once. */
public interface TaskCallback {
    void onResult(boolean success);
}
