/*
 * Holds one row of a payment plan: the payment date, the debt, the payment and its split into a
 * debt part and an interest part. The fields are public and also have getters and setters. Four of
 * the property keys equal the schedule column names in PlanDBHelper, but the date key does not.
 */
package ru.almeto.credit.calculator;

import java.util.Calendar;

public class PlanItem {

	public Calendar payDate;
	public double debt;
	public double pay;
	public double partDebt;
	public double partPercent;
	
	
	static final String DATE_PROPERTY = "date";
	static final String PAY_PROPERTY = "pay";
	static final String DEBT_PROPERTY = "debt";
	static final String PART_DEBT_PROPERTY = "partDebt";
	static final String PART_PERCENT_PROPERTY = "partPercent";
	
	public PlanItem(Calendar aPayDate, 
			double aDebt, 
			double aPay, 
			double aPartDebt, 
			double aPartPercent) {
		
		// Keeps the Calendar reference it is given, so later changes to that Calendar object show
		// up in this item.
		payDate = aPayDate;
		debt = aDebt;
		pay = aPay;
		partDebt = aPartDebt;
		partPercent = aPartPercent;
	}	
	
	public double getDebt() {		
		return debt;
	}
	
	public void setDebt(double d) {		
		debt = d;
	}
	
	public double getPay() {		
		return pay;
	}
	
	public void setPay(double d) {		
		pay = d;
	}
	
	public double getPartDebt() {		
		return partDebt;
	}
	
	public void setPartDebt(double d) {		
		partDebt = d;
	}
	
	public double getPartPercent() {		
		return partPercent;
	}
	
	public void setPartPercent(double d) {		
		partPercent = d;
	}
}
