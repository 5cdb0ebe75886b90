package app.bills;

import java.math.BigDecimal;
import java.util.Calendar;

/**
 * A plain holder with no checks. Object fields stay null and dueDay stays 0 until they are set.
 */
public class Bill {
    private long id;
    private BigDecimal balance;
    private BigDecimal fee;
    private String note;
    private String name;
    private BigDecimal amount;
    private Calendar date;
    private int dueDay;


    public BigDecimal getBalance() {
        return this.balance;
    }

    public BigDecimal getFee() {
        return this.fee;
    }

    public String getNote() {
        return this.note;
    }

    public long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public BigDecimal getAmount() {
        return this.amount;
    }

    /**
     * Returns the stored Calendar itself, so changing it also changes this bill's date.
     */
    public Calendar getDate() {
        return this.date;
    }

    public int getDueDay() {
        return this.dueDay;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public void setFee(BigDecimal fee) {
        this.fee = fee;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setDate(Calendar date) {
        this.date = date;
    }

    /**
     * Any int is accepted; nothing checks it against the length of a month.
     */
    public void setDueDay(int dueDay) {
        this.dueDay = dueDay;
    }
}
