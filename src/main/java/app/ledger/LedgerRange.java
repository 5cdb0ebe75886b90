/*
 * A mutable record of one ledger row for a loan, holding a date, amounts, remaining balance,
 * interest, principal, an optional position index and a notified flag. Gson includes only the
 * fields marked @Expose when it serializes with exposure filtering. The constructor fixes id and
 * loanId, and every other field starts null or false until its setter runs. Writers share one lock
 * object with other classes.
 */
package app.ledger;

import java.math.BigDecimal;
import java.util.Calendar;

import app.database.migration.LoanHasher;
import com.google.gson.annotations.Expose;

public class LedgerRange {
	private long id;
	@Expose
	private long loanId;
	@Expose
	private Calendar date;
	@Expose
	private BigDecimal changeAmount;
	@Expose
	private BigDecimal amount;
	@Expose
	private BigDecimal remainingLoan;
	@Expose
	private Integer index;
	@Expose
	private boolean notified;
	@Expose
	private BigDecimal interest;
	@Expose
	private Integer changeTerm;
	@Expose
	private BigDecimal principal;

	
	/**
	 * Only the two ids are set here, so getDate, the amount getters and getIndex return null until
	 * their setters run.
	 */
	public LedgerRange(long id, long loanId) {
		this.id = id;
		this.loanId = loanId;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public BigDecimal getChangeAmount() {
		return changeAmount;
	}

	public Integer getChangeTerm() {
		return changeTerm;
	}

	/**
	 * Returns the stored Calendar itself, so changing the result changes this record's date.
	 */
	public Calendar getDate() {
		return date;
	}

	/**
	 * The clone lets callers shift the date without touching the stored date; it throws
	 * NullPointerException while date is unset.
	 */
	public Calendar getDateCopy() {
		return (Calendar) date.clone();
	}
	
	public long getId() {
		return id;
	}

	public Integer getIndex() {
		return index;
	}

	public BigDecimal getInterest() {
		return interest;
	}

	public long getLoanId() {
		return loanId;
	}

	public BigDecimal getPrincipal() {
		return principal;
	}

	public BigDecimal getRemainingLoan() {
		return remainingLoan;
	}
	
	public boolean isNotified() {
		return this.notified;
	}

	/**
	 * index is an Integer so that unset (null) stays distinct from zero.
	 */
	public boolean hasIndex() {
		return index != null;
	}
	
	/**
	 * Setters other than setId take LoanHasher.LOCK, while getters read without it.
	 */
	public void setAmount(BigDecimal amount) {
		synchronized (LoanHasher.LOCK) {
			this.amount = amount;
		}
	}

	public void setChangeAmount(BigDecimal changeAmount) {
		synchronized (LoanHasher.LOCK) {
			this.changeAmount = changeAmount;
		}
	}

	public void setChangeTerm(Integer changeTerm) {
		synchronized (LoanHasher.LOCK) {
			this.changeTerm = changeTerm;
		}
	}

	/**
	 * Keeps the caller's Calendar as given, so the caller's later changes to it show through
	 * getDate.
	 */
	public void setDate(Calendar date) {
		synchronized (LoanHasher.LOCK) {
			this.date = date;
		}
	}
	
	public void setId(long id) {
		this.id = id;
	}
	
	public void setIndex(Integer index) {
		synchronized (LoanHasher.LOCK) {
			this.index = index;
		}
	}
	
	public void setInterest(BigDecimal interest) {
		synchronized (LoanHasher.LOCK) {
			this.interest = interest;
		}
	}
	
	public void setLoanId(long loanId) {
		synchronized (LoanHasher.LOCK) {
			this.loanId = loanId;
		}
	}
	
	public void setNotified(boolean notified) {
		synchronized (LoanHasher.LOCK) {
			this.notified = notified;
		}
	}
	
	public void setPrincipal(BigDecimal principal) {
		synchronized (LoanHasher.LOCK) {
			this.principal = principal;
		}
	}
	
	public void setRemainingLoan(BigDecimal remainingLoan) {
		synchronized (LoanHasher.LOCK) {
			this.remainingLoan = remainingLoan;
		}
	}
}
