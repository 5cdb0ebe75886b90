package app.ledger;

import java.math.BigDecimal;
import java.util.Calendar;

import app.database.migration.LoanHasher;
import com.google.gson.annotations.Expose;

public class LedgerRange {
	private long startMillis;
	@Expose
	private long endMillis;
	@Expose
	private Calendar anchor;
	@Expose
	private BigDecimal maximum;
	@Expose
	private BigDecimal lowerBound;
	@Expose
	private BigDecimal ratio;
	@Expose
	private Integer count;
	@Expose
	private boolean enabled;
	@Expose
	private BigDecimal offset;
	@Expose
	private Integer limit;
	@Expose
	private BigDecimal scale;

	
	/**
	 * No ordering between start and end is checked.
	 */
	public LedgerRange(long start, long end) {
		this.startMillis = start;
		this.endMillis = end;
	}

	public BigDecimal getLowerBound() {
		return lowerBound;
	}

	public BigDecimal getMaximum() {
		return maximum;
	}

	public Integer getLimit() {
		return limit;
	}

	/**
	 * Returns the stored instance, so changes made by the caller alter this range.
	 */
	public Calendar getAnchor() {
		return anchor;
	}

	/**
	 * The clone lets callers shift the date without touching the stored anchor; it throws
	 * NullPointerException while anchor is unset.
	 */
	public Calendar getAnchorCopy() {
		return (Calendar) anchor.clone();
	}
	
	public long getStartMillis() {
		return startMillis;
	}

	public Integer getCount() {
		return count;
	}

	public BigDecimal getOffset() {
		return offset;
	}

	public long getEndMillis() {
		return endMillis;
	}

	public BigDecimal getScale() {
		return scale;
	}

	public BigDecimal getRatio() {
		return ratio;
	}
	
	public boolean isEnabled() {
		return this.enabled;
	}

	/**
	 * count is an Integer so that unset (null) stays distinct from zero.
	 */
	public boolean hasCount() {
		return count != null;
	}
	
	/**
	 * Setters other than setStartMillis take LoanHasher.LOCK, while getters read without it.
	 */
	public void setLowerBound(BigDecimal lower) {
		synchronized (LoanHasher.LOCK) {
			this.lowerBound = lower;
		}
	}

	public void setMaximum(BigDecimal maximum) {
		synchronized (LoanHasher.LOCK) {
			this.maximum = maximum;
		}
	}

	public void setLimit(Integer limit) {
		synchronized (LoanHasher.LOCK) {
			this.limit = limit;
		}
	}

	public void setAnchor(Calendar anchor) {
		synchronized (LoanHasher.LOCK) {
			this.anchor = anchor;
		}
	}
	
	public void setStartMillis(long start) {
		this.startMillis = start;
	}
	
	public void setCount(Integer count) {
		synchronized (LoanHasher.LOCK) {
			this.count = count;
		}
	}
	
	public void setOffset(BigDecimal offset) {
		synchronized (LoanHasher.LOCK) {
			this.offset = offset;
		}
	}
	
	public void setEndMillis(long end) {
		synchronized (LoanHasher.LOCK) {
			this.endMillis = end;
		}
	}
	
	public void setEnabled(boolean value) {
		synchronized (LoanHasher.LOCK) {
			this.enabled = value;
		}
	}
	
	public void setScale(BigDecimal scale) {
		synchronized (LoanHasher.LOCK) {
			this.scale = scale;
		}
	}
	
	public void setRatio(BigDecimal ratio) {
		synchronized (LoanHasher.LOCK) {
			this.ratio = ratio;
		}
	}
}
