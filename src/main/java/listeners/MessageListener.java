package listeners;

/**
 * Receives messages, such as a string resource id reported by the loan calculator.
 */
public interface MessageListener<T> {
    void onAction(T value);
}
