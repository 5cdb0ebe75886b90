/*
 * Builds an annuity repayment schedule for a loan on Android and keeps it between sessions.
 * Callers set the sum, rate, term, start date and payment, or let the getters derive the sum or
 * the payment. CreateSchedule then fills the plan list one PlanItem per month, and UpdateSchedule
 * rebuilds it from a chosen month with a new payment. Current inputs go to SharedPreferences and
 * the working plan to the "schedule" table, while SaveAsLoan and LoadLoan copy a named loan to and
 * from the "loan" and "savedSchedule" tables. The isModified flag decides whether SaveSettings
 * rewrites the "schedule" table.
 */
package ru.almeto.credit.calculator;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Calendar;

public class PlanScheduler {
	double creditSum;
	double monthPay;
	/**
	 * Annual rate as a fraction, since percent/12 multiplies the balance directly: 0.12 gives 1% a
	 * month.
	 */
	double percent;
	int creditTerm;
	Calendar startDate;
	double interestSum;
	String loanName;
	/**
	 * Holds a string resource id and is compared with DAY_MODE or MONTH_MODE; RPAYMENT_MODE and
	 * RTERM_MODE play the same role for calcTermMode.
	 */
	int calcInterestMode = R.string.monthMode;
	int calcTermMode = R.string.rPaymentMode;
	/**
	 * NOT_SAVED until the plan is stored as, or loaded from, a named loan.
	 */
	int loanId;
	
	public static final int DAY_MODE = R.string.dayMode;
	public static final int MONTH_MODE = R.string.monthMode;
	public static final int RPAYMENT_MODE = R.string.rPaymentMode;
	public static final int RTERM_MODE = R.string.rTermMode;
	public static final int NOT_SAVED = -100;
	public static final String LOAN_ID_PREF = "Loan_Id";
	public static final String LOAN_NAME_PREF = "Loan_Name";
	/**
	 * Read once and reset to false by LoadSettings, so a load request is acted on a single time.
	 */
	public static final String IS_LOAD = "IsLoad";
	
	private final String PERCENT_PREF = "Percent";
	private final String TERM_PREF = "Term";
	private final String SUM_PREF = "Amount";
	private final String PAY_PREF = "Pay";
	private final String DATE_YEAR_PREF = "Date_Year";
	private final String DATE_MONTH_PREF = "Date_Month";
	private final String DATE_DAY_PREF = "Date_Day";
	
	PlanDBHelper dbHelper;
	
	ArrayList<PlanItem> plan;
	/**
	 * Set by every recalculation and by LoadLoan, and cleared after LoadSettings reads the
	 * "schedule" table.
	 */
	boolean isModified;
	
	public PlanScheduler(int interestCalc, int termCalc, Context context){
		creditSum = 0;
		monthPay = 0;
		percent = 0;
		creditTerm = 0;
		isModified = false;
		loanId = NOT_SAVED;
		calcInterestMode = interestCalc;
		calcTermMode = termCalc;
		startDate = (Calendar)Calendar.getInstance().clone();
		dbHelper = new PlanDBHelper(context);
	}
	
	public void setPercent(double perc){
		percent = perc;
	}
	
	public void setCreditTerm(int term){
		creditTerm = term;
	}
	
	public void setStartDate(Calendar sDate){
		// Cloned so later changes to the caller's Calendar do not shift the schedule.
		startDate = (Calendar)sDate.clone();
	}

	public void setCreditSum(double cSum){
		creditSum = cSum;
	}
	
	public void setMonthlyPayment(double mPayment){
		monthPay = mPayment;
	}
	
	public double getPercent(){
		return percent;
	}
	
	public Calendar getStartDate(){
		return startDate;
	}
	
	public int getCreditTerm(){
		return creditTerm;
	}
	
	public double getMonthlyPayment(){
		// Derived lazily when zero or negative; it stays 0 if creditSum is also 0.
		if(monthPay <= 0) calcMonthlyPay();
		return monthPay;
	}
	
	public double getCreditSum(){
		if(creditSum <= 0) calcCreditSum();
		return creditSum;
	}
	
	public double getInterestSum(){
		// Total paid minus principal, using the stored payment rather than the adjusted last one:
		// 1000 × 12 − 11000 gives 1000.
		return (monthPay*creditTerm - creditSum);
	}
	
	public ArrayList<PlanItem> GetSchedule(){
		return plan;
	}
	
	public void CreateSchedule(){
		plan = new ArrayList<PlanItem>();
		// monthPay must already be set; the index 0 is ignored because the non-advanced branch
		// clears the list.
		CalculateAnnuity(0, monthPay, false);
	}

	/**
	 * month is a zero-based index into plan, so CreateSchedule or a load must have filled it
	 * first.
	 */
	public void UpdateSchedule(int month, double monthPay){
		CalculateAnnuity(month, monthPay, true);
	}
	
	public void LoadSettings(SharedPreferences sPref){
		boolean isLoad = sPref.getBoolean(IS_LOAD, false);
		SharedPreferences.Editor e = sPref.edit();
		// The flag is cleared before anything else, so a failed load does not repeat on the next
		// start.
		e.putBoolean(IS_LOAD, false);
		e.commit();
		
		loanId = sPref.getInt(LOAN_ID_PREF, NOT_SAVED);
		// With no stored name, the name is looked up in the "loan" table by the stored id.
		loanName = sPref.getString(LOAN_NAME_PREF, getLoanName(loanId));
		
		if(isLoad) {
			LoadLoan();
			return;
		}
		
		percent = sPref.getFloat(PERCENT_PREF, 0);
		creditTerm = sPref.getInt(TERM_PREF, 0);
		creditSum = sPref.getFloat(SUM_PREF, 0);
		monthPay = sPref.getFloat(PAY_PREF, 0);
		
		// -1 marks a missing value; the date is replaced only when all three parts are stored.
		int year = sPref.getInt(DATE_YEAR_PREF, -1);
		int month = sPref.getInt(DATE_MONTH_PREF, -1);
		int day = sPref.getInt(DATE_DAY_PREF, -1);
		if(year != -1 && month != -1 && day != -1){
			startDate = (Calendar)Calendar.getInstance().clone();
			startDate.set(year, month, day);
		}
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.query("schedule", null, null, null, null, null, "id");
		if(c.moveToFirst()){
			int dateYearColumn = c.getColumnIndex("dateYear");
			int dateMonthColumn = c.getColumnIndex("dateMonth");
			int dateDayColumn = c.getColumnIndex("dateDay");
			int payColumn = c.getColumnIndex("pay");
			int partPercentColumn = c.getColumnIndex("partPercent");			
			int partDebtColumn = c.getColumnIndex("partDebt");
			int debtColumn = c.getColumnIndex("debt");
			// plan is replaced only when the table has rows; otherwise it keeps its earlier value,
			// which is null on a new instance.
			plan = new ArrayList<PlanItem>();
			PlanItem p;
		    do {
		    	Calendar cDate = Calendar.getInstance();
		    	cDate.set(c.getInt(dateYearColumn), c.getInt(dateMonthColumn), c.getInt(dateDayColumn));
		    	p = new PlanItem(cDate, 
		    			c.getDouble(debtColumn), c.getDouble(payColumn), 
		    			c.getDouble(partDebtColumn), c.getDouble(partPercentColumn));
		    	plan.add(p);
		    }
		    while (c.moveToNext());
		}
		c.close();
		db.close();
		// The plan now matches the table, so the next SaveSettings need not rewrite it.
		isModified = false;
	}

	public void SaveSettings(SharedPreferences sPref, boolean isClear){

		SharedPreferences.Editor e = sPref.edit();
		// Doubles are narrowed to float, so stored amounts lose some precision.
		e.putFloat(PERCENT_PREF, (float)percent);
		e.putInt(TERM_PREF, creditTerm);
		e.putFloat(SUM_PREF, (float)creditSum);
		e.putFloat(PAY_PREF, (float)monthPay);
		e.putInt(DATE_YEAR_PREF, startDate.get(Calendar.YEAR));
		e.putInt(DATE_MONTH_PREF, startDate.get(Calendar.MONTH));
		e.putInt(DATE_DAY_PREF, startDate.get(Calendar.DAY_OF_MONTH));
		e.putInt(LOAN_ID_PREF, loanId);
		e.putString(LOAN_NAME_PREF, loanName);
		
		e.commit();
		
		// A changed plan replaces the whole "schedule" table. An unchanged one is left alone
		// unless isClear asks for the table to be emptied.
		if(isModified) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.delete("schedule", null, null);
			if(plan!=null&&plan.size()>0){
				for(PlanItem pItem : plan){
					ContentValues cV = new ContentValues();
					cV.put("dateYear", pItem.payDate.get(Calendar.YEAR));
					cV.put("dateMonth", pItem.payDate.get(Calendar.MONTH));
					cV.put("dateDay", pItem.payDate.get(Calendar.DAY_OF_MONTH));
					cV.put("pay", pItem.pay);
					cV.put("partDebt", pItem.partDebt);
					cV.put("partPercent", pItem.partPercent);
					cV.put("debt", pItem.debt);
					db.insert("schedule", null, cV);
				}
			}
			db.close();
		}
		else {
			if(isClear){
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				db.delete("schedule", null, null);
				db.close();
			}
		}
	}
	
	public PlanItem getItem(int index){
		return plan.get(index);
	}

	public void calcMonthlyPay(){
		if(creditSum>0) monthPay = getAnnuityPay(creditSum, creditTerm);
	}
	
	public void calcCreditSum(){
		// Inverts the annuity formula: with percent 0.12 and term 12, the factor is 0.01/(1 −
		// 1/1.01^12) ≈ 0.0888, so a payment of 888.49 gives about 10000.
		if(monthPay>0) creditSum = monthPay / (percent/12/(1 - 1/InDegree(percent/12+1, creditTerm))) ;
	}
	
	/**
	 * Returns the loan id. With an empty or missing plan nothing is written and the current loanId
	 * is returned.
	 */
	public int SaveAsLoan(String name){
		if(plan!=null&&plan.size()>0){
			if(name!=null) loanName = name;
			int newId = 0;
			// A loan with the same name is overwritten: its rows are deleted and reinserted under
			// the same id.
			loanId = CheckLoan(loanName);
			if(loanId==NOT_SAVED) newId = getNewLoanId();
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			if(loanId!=NOT_SAVED){
				db.delete("savedSchedule", "loanId="+loanId, null);
				db.delete("loan", "id="+loanId, null);
			}
			else {
				loanId = newId;
			}
			ContentValues cV = new ContentValues();
			cV.put("id", loanId);
			cV.put("name", loanName);
			cV.put("percent", percent);
			cV.put("term", creditTerm);
			cV.put("overallSum", creditSum);
			cV.put("pay", monthPay);
			cV.put("percentSum", getInterestSum());
			cV.put("year", startDate.get(Calendar.YEAR));
			cV.put("month", startDate.get(Calendar.MONTH));
			cV.put("day", startDate.get(Calendar.DAY_OF_MONTH));
			db.insert("loan", null, cV);
			
			for(PlanItem pItem : plan){
				ContentValues cPlan = new ContentValues();
				cPlan.put("loanId", loanId);
				cPlan.put("dateYear", pItem.payDate.get(Calendar.YEAR));
				cPlan.put("dateMonth", pItem.payDate.get(Calendar.MONTH));
				cPlan.put("dateDay", pItem.payDate.get(Calendar.DAY_OF_MONTH));
				cPlan.put("pay", pItem.pay);
				cPlan.put("partDebt", pItem.partDebt);
				cPlan.put("partPercent", pItem.partPercent);
				cPlan.put("debt", pItem.debt);
				db.insert("savedSchedule", null, cPlan);
			}
			db.close();
		}
		return loanId;
	}
	
	public void LoadLoan(){
		if(loanId!=NOT_SAVED){
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor c = db.query("loan", null, "id="+loanId, null, null, null, null);
			c.moveToFirst();
			percent = c.getDouble(c.getColumnIndex("percent"));
			creditTerm = c.getInt(c.getColumnIndex("term"));
			creditSum = c.getDouble(c.getColumnIndex("overallSum"));
			monthPay =c.getDouble(c.getColumnIndex("pay"));
			interestSum =c.getDouble(c.getColumnIndex("percentSum"));
			startDate = Calendar.getInstance();
			startDate.set(c.getInt(c.getColumnIndex("year") ),
					c.getInt(c.getColumnIndex("month")),
					c.getInt(c.getColumnIndex("day")));
			c.close();
			// Rows are sorted by date so the plan comes back in payment order.
			c = db.query("savedSchedule", null, "loanId="+loanId, null, null, null, "dateYear,dateMonth,dateDay");
			c.moveToFirst();
			final int dateYearColumn = c.getColumnIndex("dateYear");
			final int dateMonthColumn = c.getColumnIndex("dateMonth");
			final int dateDayColumn = c.getColumnIndex("dateDay");
			final int payColumn = c.getColumnIndex("pay");
			final int partPercentColumn = c.getColumnIndex("partPercent");			
			final int partDebtColumn = c.getColumnIndex("partDebt");
			final int debtColumn = c.getColumnIndex("debt");
			plan = new ArrayList<PlanItem>();
			PlanItem p;
		    do {
		    	Calendar cDate = Calendar.getInstance();
		    	cDate.set(c.getInt(dateYearColumn), c.getInt(dateMonthColumn), c.getInt(dateDayColumn));
		    	p = new PlanItem(cDate, 
		    			c.getDouble(debtColumn), c.getDouble(payColumn), 
		    			c.getDouble(partDebtColumn), c.getDouble(partPercentColumn));
		    	plan.add(p);
		    }
		    while (c.moveToNext());
			c.close();
			db.close();
			// Marks the plan changed so SaveSettings copies the loaded loan into the "schedule"
			// table.
			setModified();
		}
	}
	
	/**
	 * Returns the id of the first loan with that name, or NOT_SAVED if none matches or the id is
	 * null.
	 */
	public int CheckLoan(String name){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.query("loan", null, "name=?", new String[]{String.valueOf(name)}, null, null, null);
		int id = NOT_SAVED;
		if(c.moveToFirst()) {
			int idIndex  = c.getColumnIndex("id");
			if(!c.isNull(idIndex)) id = c.getInt(idIndex);
		}
		c.close();
		db.close();
		return id;
	}
	
	public String getLoanName(){
		return loanName;
	}

	private String getLoanName(int id){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.query("loan", null, "id="+id, null, null, null, null);
		if(c.moveToFirst()) {
			String name = c.getString(c.getColumnIndex("name"));
			c.close();
			db.close();
			return name;
		}
		c.close();
		db.close();
		return null;
	}

	public boolean IsLoanLoaded(){
		return (loanId!=NOT_SAVED);
	}
	
	
	/**
	 * Appends monthly rows until the balance reaches zero. When advanced is false it starts from
	 * creditSum and startDate. When true, it keeps rows up to index, applies mPay to that row, and
	 * continues from its balance and date.
	 */
	private void CalculateAnnuity(int index, double mPay, boolean advanced){
		Calendar cDate = (Calendar)startDate.clone();
		double remainSum = creditSum;
		double cPay = mPay;
		final double mPercent = percent / 12;
		double dPercent = 0;
		final int day = cDate.get(Calendar.DAY_OF_MONTH);
		final int size = plan.size();

		if(advanced){
			// Drop everything after the changed month and recalculate from it
			for(int i=index+1;i<size;i++) plan.remove(index+1);
			PlanItem lastItem = plan.get(index);
			final double lastPay = lastItem.pay;
			lastItem.pay = mPay;
			// The balance moves by the change in principal: with old pay 1000, interest 100,
			// principal 900 and debt 9100, a new pay of 1500 gives debt 8600 and principal 1400.
			lastItem.debt -= lastItem.pay - lastItem.partPercent - lastItem.partDebt;
			lastItem.partDebt = lastItem.pay - lastItem.partPercent;
			remainSum = lastItem.debt;
			// RTERM_MODE keeps the old payment so the term shortens. Otherwise the remaining
			// balance is re-spread over the creditTerm − index − 1 months left.
			if(calcTermMode == RTERM_MODE) cPay = lastPay;
			else cPay = getAnnuityPay(remainSum, creditTerm - index - 1);
			cDate = (Calendar)lastItem.payDate.clone();
		}
		else plan.clear();
		
		while(remainSum>0){
				
			if(calcInterestMode == DAY_MODE) {
				// Daily rate, weighted when the period crosses a year boundary
				Calendar nDate = (Calendar)cDate.clone();
				nDate.add(Calendar.MONTH, 1);
				if (cDate.get(Calendar.YEAR) == nDate.get(Calendar.YEAR)) {
					dPercent = percent/cDate.getActualMaximum(Calendar.DAY_OF_YEAR);
				}
				else {
					// daysNew is the date's day count in the new year. For 15 Dec to 15 Jan it is
					// 15, so daysLast is 31 − 15 = 16, and the rates for the two years are
					// averaged with those weights.
					final int daysNew = nDate.get(Calendar.DAY_OF_YEAR);
					final int daysLast = cDate.getActualMaximum(Calendar.DAY_OF_MONTH) - daysNew;
					final double pNew = percent/nDate.getActualMaximum(Calendar.DAY_OF_YEAR);
					final double pLast = percent/cDate.getActualMaximum(Calendar.DAY_OF_YEAR);
					dPercent = (pLast*daysLast + pNew*daysNew)/(daysNew+daysLast);
				}
			}
			// Month mode charges 0.12/12 × 10000 = 100. Day mode charges the daily rate times the
			// days in the current month times the balance.
			final double partPercent = (calcInterestMode == MONTH_MODE)?(mPercent*remainSum):(dPercent*cDate.getActualMaximum(Calendar.DAY_OF_MONTH)*remainSum);
			double partPay = cPay - partPercent;

			remainSum -= partPay;
			// Last payment absorbs the remainder
			if(Math.round(remainSum*100)/100.0<=0){
				partPay += remainSum;
				cPay += remainSum;
				remainSum = 0;
			}
			cDate.add(Calendar.MONTH, 1);
			
			// Keep the original pay day for months long enough to have it
			if(day>28 && day != cDate.get(Calendar.DAY_OF_MONTH)){
				int maxDay = cDate.getActualMaximum(Calendar.DAY_OF_MONTH);
				if (maxDay >= day)
				cDate.set(Calendar.DAY_OF_MONTH, day);
				else
					cDate.set(Calendar.DAY_OF_MONTH, maxDay);
			}
			// Each item gets its own copy, because cDate keeps changing in later passes.
			PlanItem p = new PlanItem((Calendar)cDate.clone(), remainSum, cPay, partPay, partPercent);
			plan.add(p);
		}
		setModified();
	}
	
	private double getAnnuityPay(double sum, int term){
		// The monthly rate r = percent/12 gives the factor r/(1 − (1+r)^−term), which is applied
		// to sum.
		return ( (percent/12) / (1 - 1/InDegree(percent/12+1, term)) ) * sum;
	}

	@SuppressWarnings("unused")
	private double getDiffPay(double sum, int term, int percentPart){
		return sum / term + percentPart;
	}
	
	/**
	 * Raises value to degree by repeated multiplication; a degree of zero or less returns 1.
	 */
	private double InDegree(double value, int degree){
		double result = 1;
		for(int i=0; i<degree; i++) result *= value;
		return result;
	}
	
	private int getNewLoanId(){
		SQLiteDatabase sDB = dbHelper.getReadableDatabase();
		Cursor c = sDB.rawQuery("SELECT MAX(id) FROM loan", null);
		c.moveToFirst();
		int id = 1;
		// MAX(id) is null on an empty table, so the first loan gets id 1.
		if(!c.isNull(0)) id = c.getInt(0)+1;
		c.close();
		sDB.close();
		return id;
	}
	
	public void setModified(){
		isModified = true;
	}
	
	/**
	 * Any preference value other than monthMode selects DAY_MODE, and any value other than
	 * rPaymentMode selects RTERM_MODE.
	 */
	public static PlanScheduler GetPlanScheduler(Context context, boolean isNew){
		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);
        String iMode = sPref.getString(context.getResources().getString(R.string.typeInterestSettingKey), context.getResources().getString(R.string.monthMode));
        String tMode = sPref.getString(context.getResources().getString(R.string.typeTermSettingKey), context.getResources().getString(R.string.rPaymentMode));
        int interestMode;
        int termMode;
        if(iMode.equals(context.getResources().getString(R.string.monthMode))) interestMode = MONTH_MODE;
        else  interestMode = DAY_MODE;
        if(tMode.equals(context.getResources().getString(R.string.rPaymentMode))) termMode = RPAYMENT_MODE;
        else termMode = RTERM_MODE;
        PlanScheduler plan = new PlanScheduler(interestMode, termMode, context);
        // A new scheduler skips stored settings and starts from zeros and today's date.
        if(!isNew) plan.LoadSettings(sPref);
        return plan;
	}
}
