/*
 * Declares one method that yields a String asynchronously through a Task.
 */
package reflect;

import com.google.android.gms.tasks.Task;

public interface StringProvider {
    Task<String> provide();
}
