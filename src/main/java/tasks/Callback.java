/*
 * Receiver of a single result; Action and ActionTask use it both for completion and for errors.
 */
package tasks;

public interface Callback<T> {
    void onResult(T result);
}
