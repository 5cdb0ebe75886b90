/*
 * Opens the SQLite database "PlanDB" at version 1 and defines its three tables. The schedule table
 * holds payment rows with an autoincrement id. The loan table holds saved loans. The savedSchedule
 * table holds payment rows linked to a loan through loanId. Other classes build queries from the
 * column name constants here. Each table has its own constant group, so keep every group in step
 * with the create statements.
 */
package ru.almeto.credit.calculator;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PlanDBHelper extends SQLiteOpenHelper {
	static final String DB_NAME = "PlanDB";
	static final String SCHEDULE_TABLE = "schedule";
	static final String SAVED_TABLE = "savedSchedule";
	static final String LOAN_TABLE = "loan";
	
	static final String ID_COLUMN = "id";
	static final String DATE_YEAR_COLUMN = "dateYear";
	static final String DATE_MONTH_COLUMN = "dateMonth";
	static final String DATE_DAY_COLUMN = "dateDay";
	static final String PAY_COLUMN = "pay";
	static final String DEBT_COLUMN = "debt";
	static final String PERCENT_PART_COLUMN = "partPercent";
	static final String DEBT_PART_COLUMN = "partDebt";
	
	/**
	 * L_ID_COLUMN and S_ID_COLUMN share the text "id" with ID_COLUMN; use each one only with its
	 * own table.
	 */
	static final String L_ID_COLUMN = "id";
	static final String L_NAME_COLUMN = "name";
	static final String L_SUM_COLUMN = "overallSum";
	static final String L_PERCENTSUM_COLUMN = "percentSum";
	static final String L_PERCENT_COLUMN = "percent";
	static final String L_TERM_COLUMN = "term";
	static final String L_STARTDATE_YEAR_COLUMN = "year";
	static final String L_STARTDATE_MONTH_COLUMN = "month";
	static final String L_STARTDATE_DAY_COLUMN = "day";
	static final String L_PAY_COLUMN = "pay";
	
	static final String S_DATE_YEAR_COLUMN = "dateYear";
	static final String S_DATE_MONTH_COLUMN = "dateMonth";
	static final String S_DATE_DAY_COLUMN = "dateDay";
	static final String S_PAY_COLUMN = "pay";
	static final String S_DEBT_COLUMN = "debt";
	static final String S_PERCENT_PART_COLUMN = "partPercent";
	static final String S_DEBT_PART_COLUMN = "partDebt";
	static final String S_ID_COLUMN = "id";
	static final String S_LOANID_COLUMN = "loanId";
	
	public PlanDBHelper(Context context) {
		// Passing version 1 makes SQLiteOpenHelper call onCreate for a new database file.
		super(context, DB_NAME, null, 1);
	}
	
	private void createScheduleTable(SQLiteDatabase db){
		db.execSQL("create table " + SCHEDULE_TABLE 
				+ " (" + ID_COLUMN + " integer primary key autoincrement," +
				DATE_YEAR_COLUMN + " integer," +
				DATE_MONTH_COLUMN + " integer," +
				DATE_DAY_COLUMN + " integer," +
				PAY_COLUMN + " real," +
				DEBT_COLUMN + " real," +
				PERCENT_PART_COLUMN + " real," +
				DEBT_PART_COLUMN + " real);");		
	}
	
	private void createSaveTable(SQLiteDatabase db){
		db.execSQL("create table " + LOAN_TABLE 
				+ " (" + L_ID_COLUMN + " integer primary key," +
				L_NAME_COLUMN + " text not null," +
				L_PERCENT_COLUMN + " real," +
				L_TERM_COLUMN + " integer," +
				L_PAY_COLUMN + " real," +
				L_SUM_COLUMN + " real," +
				L_PERCENTSUM_COLUMN + " real," +
				L_STARTDATE_YEAR_COLUMN + " integer," +
				L_STARTDATE_MONTH_COLUMN + " integer," +
				L_STARTDATE_DAY_COLUMN + " integer);");		
		
		// create the table for saved schedule
		db.execSQL("create table " + SAVED_TABLE 
				+ " (" + S_LOANID_COLUMN + " integer," +
				S_DATE_YEAR_COLUMN + " integer," +
				S_DATE_MONTH_COLUMN + " integer," +
				S_DATE_DAY_COLUMN + " integer," +
				S_PAY_COLUMN + " real," +
				S_DEBT_COLUMN + " real," +
				S_PERCENT_PART_COLUMN + " real," +
				S_DEBT_PART_COLUMN + " real);");	
	}
	

	@Override
	public void onCreate(SQLiteDatabase db) {
		createScheduleTable(db);
		createSaveTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Creates the loan and savedSchedule tables only when the target version is below 2 and
		// leaves the schedule table untouched.
		if (newVersion < 2)
			createSaveTable(db);
		
	}
}
