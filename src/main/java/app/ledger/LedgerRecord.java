package app.ledger;

import app.markers.Ignored;

import java.math.BigDecimal;
import java.util.Calendar;

import app.database.migration.LoanHasher;
import com.google.gson.annotations.Expose;

public class LedgerRecord {

	@Expose
	private int index;

	@Expose
	private BigDecimal amount;

	@Ignored
	private BillInfo owner;

	@Expose
	private String code;
	
	@Expose
	private String label;

	@Expose
	private BigDecimal balance;

	@Expose
	private Integer rank;
	
	@Ignored
	@Expose
	private boolean flagged;

	@Expose
	private Calendar calendar;

	private long createdAt;
	private long updatedAt;
	
	@Expose
	private boolean active;

	@Expose
	private BigDecimal total;

	@Expose
	private int kind;
	
	@Expose
	private Integer dayLimit;
	
	@Expose
	private BigDecimal rate;

	/**
	 * Shared by all instances and guarded by the class lock of the synchronized method below.
	 */
	private static long lastTimestamp = 0l;
	
	public LedgerRecord() {
		// Each instance made in this process gets a distinct, increasing createdAt unless
		// setCreatedAt overrides it.
		this.createdAt = nextUniqueTimestamp();
	}

	// Current time in millis, bumped so that every call returns a strictly larger value
	private static synchronized long nextUniqueTimestamp() {
		Calendar now = Calendar.getInstance();
		long millis = now.getTimeInMillis();
		// Covers two calls in one millisecond or a clock set back; e.g. last 1000 and now 1000
		// yields 1001, never a repeat.
		while (millis <= lastTimestamp) {
			millis++;
		}
		lastTimestamp = millis;
		return millis;
	}
	
	public BigDecimal getTotal() {
		return total;
	}

	public String getLabel() {
		return label;
	}

	public Integer getDayLimit() {
		return dayLimit;
	}

	/**
	 * Clamps dayLimit into the calendar month's real range, e.g. dayLimit 31 in a 30-day month
	 * gives 30. Without a calendar it returns dayLimit, or 1 if that is null too; without dayLimit
	 * it returns the calendar's own day.
	 */
	public int resolveDayOfMonth() {
		if (calendar == null) {
			return dayLimit == null ? 1 : dayLimit;
		}
		if (dayLimit == null) {
			return calendar.get(Calendar.DAY_OF_MONTH);
		}
		int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		if (max < dayLimit) {
			return max;
		}
		int min = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
		if (min > dayLimit) {
			return min;
		}
		return dayLimit;			
	}

	/**
	 * The first call also overwrites dayLimit with today's day of month, and does so without
	 * taking LoanHasher.LOCK.
	 */
	public Calendar getCalendar() {
		if (calendar == null) {
			calendar = Calendar.getInstance();
			dayLimit = calendar.get(Calendar.DAY_OF_MONTH);
		}
		return calendar;
	}
	
	public Integer getRank() {
		return rank;
	}

	public long getUpdatedAt() {
		return updatedAt;
	}

	public int getIndex() {
		return index;
	}

	public boolean isFlagged() {
		return flagged;
	}

	public boolean isActive() {
		return active;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public String getCode() {
		return code;
	}
	
	public BigDecimal getBalance() {
		return balance;
	}
	
	public long getCreatedAt() {
		return createdAt;
	}
	
	public int getKind() {
		return kind;
	}
	
	public BigDecimal getRate() {
		return rate;
	}

	public BillInfo getOwner() {
		return owner;
	}

	/**
	 * Setters for persisted fields take LoanHasher.LOCK; the createdAt, updatedAt and owner
	 * setters do not.
	 */
	public void setTotal(BigDecimal totalAmount) {
		synchronized (LoanHasher.LOCK) {
			this.total = totalAmount;
		}
	}

	public void setLabel(String aLabel) {
		synchronized (LoanHasher.LOCK) {
			this.label = aLabel;
		}
	}

	public void setActive(boolean aState) {
		synchronized (LoanHasher.LOCK) {
			this.active = aState;
		}
	}
	
	public void setDayLimit(Integer dayLimit) {
		synchronized (LoanHasher.LOCK) {
			this.dayLimit = dayLimit;
		}
	}
	
	public void setCalendar(Calendar calendar) {
		synchronized (LoanHasher.LOCK) {
			this.calendar = calendar;
		}
	}
	
	public void setRank(Integer rank) {
		synchronized (LoanHasher.LOCK) {
			this.rank = rank;
		}
	}

	public void setUpdatedAt(long updatedAt) {
		this.updatedAt = updatedAt;
	}

	public void setIndex(int index) {
		synchronized (LoanHasher.LOCK) {
			this.index = index;
		}
	}

	/**
	 * Reads the clock directly rather than nextUniqueTimestamp, so two records can share a value.
	 */
	public void touchUpdatedAt() {
		this.updatedAt = Calendar.getInstance().getTimeInMillis();
	}

	public void setAmount(BigDecimal amount) {
		synchronized (LoanHasher.LOCK) {
			this.amount = amount;
		}
	}

	public void setCode(String code) {
		synchronized (LoanHasher.LOCK) {
			this.code = code;
		}
	}

	public void setBalance(BigDecimal balance) {
		synchronized (LoanHasher.LOCK) {
			this.balance = balance;
		}
	}

	public void setFlagged(boolean flagged) {
		synchronized (LoanHasher.LOCK) {
			this.flagged = flagged;
		}
	}

	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}
	
	public void setKind(int kind) {
		synchronized (LoanHasher.LOCK) {
			this.kind = kind;
		}
	}
	
	public void setRate(BigDecimal rate) {
		synchronized (LoanHasher.LOCK) {
			this.rate = rate;
		}
	}

	public void setOwner(BillInfo owner) {
		this.owner = owner;
	}
}
