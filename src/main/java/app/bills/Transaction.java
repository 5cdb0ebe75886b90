package app.bills;

import java.math.BigDecimal;
import java.util.Calendar;

/**
 * Unset ids read as 0 and paid starts false, so a new transaction looks unpaid and has no parent.
 */
public class Transaction {
    private long id;
    private long parentId;
    private BigDecimal amount;
    private Calendar date;
    private String category;
    private boolean paid;
    private String note;

    public BigDecimal getAmount() {
        return amount;
    }

    public String getNote() {
        return note;
    }

    public Calendar getDate() {
        return date;
    }

    public long getId() {
        return id;
    }

    public long getParentId() {
        return parentId;
    }

    public String getCategory() {
        return category;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Stores the caller's Calendar by reference, not a copy.
     */
    public void setDate(Calendar date) {
        this.date = date;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }
}
