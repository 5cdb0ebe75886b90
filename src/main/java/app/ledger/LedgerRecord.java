package app.ledger;

import app.markers.Ignored;

import java.math.BigDecimal;
import java.util.Calendar;

import app.database.migration.LoanHasher;
import com.google.gson.annotations.Expose;

public class LedgerRecord {

	@Expose
	private int type;

	@Expose
	private BigDecimal amount;

	@Ignored
	private BillInfo lastTypes;

	@Expose
	private String currency;
	
	@Expose
	private String name;

	@Expose
	private BigDecimal downPayment;

	@Expose
	private Integer term;
	
	@Ignored
	@Expose
	private boolean draft;

	@Expose
	private Calendar startDate;

	private long id;
	private long timestamp;
	
	@Expose
	private boolean onlyWorkingDays;

	@Expose
	private BigDecimal monthlyPayment;

	@Expose
	private int interestAccrual;
	
	@Expose
	private Integer payday;
	
	@Expose
	private BigDecimal interestRate;

	/**
	 * Shared by all instances and guarded by the class lock of the synchronized method below.
	 */
	private static long lastTimestamp = 0l;
	
	public LedgerRecord() {
		// Each instance made in this process gets a distinct, increasing id unless
		// setId overrides it.
		this.id = nextUniqueTimestamp();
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
	
	public BigDecimal getMonthlyPayment() {
		return monthlyPayment;
	}

	public String getName() {
		return name;
	}

	public Integer getPayday() {
		return payday;
	}

	/**
	 * Clamps payday into the start date's month's real range, e.g. payday 31 in a 30-day month
	 * gives 30. Without a start date it returns payday, or 1 if that is null too; without payday
	 * it returns the start date's own day.
	 */
	public int resolveDayOfMonth() {
		if (startDate == null) {
			return payday == null ? 1 : payday;
		}
		if (payday == null) {
			return startDate.get(Calendar.DAY_OF_MONTH);
		}
		int max = startDate.getActualMaximum(Calendar.DAY_OF_MONTH);
		if (max < payday) {
			return max;
		}
		int min = startDate.getActualMinimum(Calendar.DAY_OF_MONTH);
		if (min > payday) {
			return min;
		}
		return payday;			
	}

	/**
	 * The first call also overwrites payday with today's day of month, and does so without
	 * taking LoanHasher.LOCK.
	 */
	public Calendar getStartDate() {
		if (startDate == null) {
			startDate = Calendar.getInstance();
			payday = startDate.get(Calendar.DAY_OF_MONTH);
		}
		return startDate;
	}
	
	public Integer getTerm() {
		return term;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public int getType() {
		return type;
	}

	public boolean isDraft() {
		return draft;
	}

	public boolean isOnlyWorkingDays() {
		return onlyWorkingDays;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public String getCurrency() {
		return currency;
	}
	
	public BigDecimal getDownPayment() {
		return downPayment;
	}
	
	public long getId() {
		return id;
	}
	
	public int getInterestAccrual() {
		return interestAccrual;
	}
	
	public BigDecimal getInterestRate() {
		return interestRate;
	}

	public BillInfo getLastTypes() {
		return lastTypes;
	}

	/**
	 * Setters for persisted fields take LoanHasher.LOCK; the id, timestamp and lastTypes
	 * setters do not.
	 */
	public void setMonthlyPayment(BigDecimal monthlyPayment) {
		synchronized (LoanHasher.LOCK) {
			this.monthlyPayment = monthlyPayment;
		}
	}

	public void setName(String name) {
		synchronized (LoanHasher.LOCK) {
			this.name = name;
		}
	}

	public void setOnlyWorkingDays(boolean onlyWorkingDays) {
		synchronized (LoanHasher.LOCK) {
			this.onlyWorkingDays = onlyWorkingDays;
		}
	}
	
	public void setPayday(Integer payday) {
		synchronized (LoanHasher.LOCK) {
			this.payday = payday;
		}
	}
	
	public void setStartDate(Calendar startDate) {
		synchronized (LoanHasher.LOCK) {
			this.startDate = startDate;
		}
	}
	
	public void setTerm(Integer term) {
		synchronized (LoanHasher.LOCK) {
			this.term = term;
		}
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setType(int type) {
		synchronized (LoanHasher.LOCK) {
			this.type = type;
		}
	}

	/**
	 * Reads the clock directly rather than nextUniqueTimestamp, so two records can share a value.
	 */
	public void touchTimestamp() {
		this.timestamp = Calendar.getInstance().getTimeInMillis();
	}

	public void setAmount(BigDecimal amount) {
		synchronized (LoanHasher.LOCK) {
			this.amount = amount;
		}
	}

	public void setCurrency(String currency) {
		synchronized (LoanHasher.LOCK) {
			this.currency = currency;
		}
	}

	public void setDownPayment(BigDecimal downPayment) {
		synchronized (LoanHasher.LOCK) {
			this.downPayment = downPayment;
		}
	}

	public void setDraft(boolean draft) {
		synchronized (LoanHasher.LOCK) {
			this.draft = draft;
		}
	}

	public void setId(long id) {
		this.id = id;
	}
	
	public void setInterestAccrual(int interestAccrual) {
		synchronized (LoanHasher.LOCK) {
			this.interestAccrual = interestAccrual;
		}
	}
	
	public void setInterestRate(BigDecimal interestRate) {
		synchronized (LoanHasher.LOCK) {
			this.interestRate = interestRate;
		}
	}

	public void setLastTypes(BillInfo lastTypes) {
		this.lastTypes = lastTypes;
	}
}
