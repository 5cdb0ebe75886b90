/*
 * Pairs a long id with a long timestamp through plain accessors; the setters accept any value,
 * negatives included.
 */
package app.bills;

/**
 * Both values default to 0.
 */
public class Interval {
    private long id;
    private long timestamp;

    public long getId() {
        return this.id;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
