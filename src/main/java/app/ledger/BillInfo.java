package app.ledger;

/**
 * The change type and next payment type of the last extra payment, kept with the loan
 * (columns last_change_type and last_next_type).
 */
public class BillInfo {
    private int changeType;
    private int nextType;

    public int getChangeType() {
        return changeType;
    }

    public int getNextType() {
        return nextType;
    }

    public void setLastChangeType(int changeType) {
        this.changeType = changeType;
    }

    public void setLastNextType(int nextType) {
        this.nextType = nextType;
    }
}
