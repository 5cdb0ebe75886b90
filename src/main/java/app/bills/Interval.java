package app.bills;

/**
 * Both bounds default to 0, and nothing keeps start at or below end.
 */
public class Interval {
    private long start;
    private long end;

    public long getStart() {
        return this.start;
    }

    public long getEnd() {
        return this.end;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setEnd(long end) {
        this.end = end;
    }
}
