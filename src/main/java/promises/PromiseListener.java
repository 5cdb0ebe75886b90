/*
 * Called with the promise once it settles, whether resolved or rejected.
 */
package promises;

public interface PromiseListener<T> {
    void onSettled(Promise<T> promise);
}
