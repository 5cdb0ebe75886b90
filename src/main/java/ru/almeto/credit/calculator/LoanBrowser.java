/*
 * Lists the saved loans and lets the user pick one to load, or name one to save the current plan
 * under, depending on the mode passed in the starting Intent. A plain click stores the row's loan
 * id in selId and copies its name into the edit field. A long click does the same and then asks
 * for confirmation. The action button or a confirmed dialog runs doAction, which records the
 * chosen loan in default shared preferences and returns up to CreditActivity. Each resume rebuilds
 * the list from the loan table and restarts the selection from preferences.
 */
package ru.almeto.credit.calculator;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.core.app.NavUtils;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class LoanBrowser extends Activity {
	
	public static final int LOAD_MODE = 1002;
	public static final int SAVE_MODE = 1001;
	public static final int SAVE_AS_MODE = 1003;
	public static final String KEY_MODE = "Key";
	PlanDBHelper dbHelper;
	ListView lvLoans;
	Button btnAction;
	EditText etLoanName;
	/**
	 * Id of the loan the next action or delete applies to; the starting -1 is replaced in every
	 * resume by the stored id or PlanScheduler.NOT_SAVED.
	 */
	int selId = -1;
	int mode = LOAD_MODE; 
	
	static final String NAME_PROPERTY = "Name";
	static final String DATE_PROPERTY = "Date";
	static final String SUM_PROPERTY = "Sum";
	static final String PERCENT_PROPERTY = "Percent";
	static final String TERM_PROPERTY = "Term";
	
	/**
	 * fromList and toList pair up by index, so each map key fills the view at the same position in
	 * the row layout.
	 */
	String[] fromList = new String[] { NAME_PROPERTY,
					                   DATE_PROPERTY,
					                   SUM_PROPERTY,
					                   PERCENT_PROPERTY };
	int[] toList = new int[] { R.id.liName,
							   R.id.liDateValue,
							   R.id.liSumValue,
							   R.id.liInterestValue };
	/**
	 * Loan ids in the same order as the adapter's rows, so a list position indexes both; rebuilt
	 * together with the rows.
	 */
	ArrayList<Integer> idList;
	
	AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(
				AdapterView<?> parent, View view, int position, long id) {			
			// Only the id is taken from idList; the name comes from the clicked row's own
			// TextView.
			selId = idList.get(position);
			TextView tName = (TextView)view.findViewById(R.id.liName);
			etLoanName.setText(tName.getText());
		}
	};
	
	AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			selId = idList.get(position);
			TextView tName = (TextView)view.findViewById(R.id.liName);
			etLoanName.setText(tName.getText());
			
			AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
			String msg;
			if (mode == LOAD_MODE)
				msg = String.format(getResources().getString(R.string.loadQuestion), tName.getText());
			else
				msg = String.format(getResources().getString(R.string.saveQuestion), tName.getText());
			builder.setMessage(msg)
			.setPositiveButton(android.R.string.yes, dlgClickListener)			
			.setNegativeButton(android.R.string.no, dlgClickListener)
			.show();
			
			// Returning false leaves the long click unconsumed; the dialog is already showing and
			// the selection matches what a plain click sets.
			return false;
		}
	};
	
	DialogInterface.OnClickListener dlgClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only the positive button runs doAction; the negative button does nothing and leaves
			// the selection in place.
			switch (which) {
				case DialogInterface.BUTTON_POSITIVE: {
					doAction();
					break;
				}	
				default:
					break;
			}
			
		}
	}; 
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loan_browser);
		setupActionBar();
		
		dbHelper = new PlanDBHelper(getApplicationContext());
		
		lvLoans = (ListView)findViewById(R.id.lvLoans);
		lvLoans.setOnItemClickListener(clickListener);
		lvLoans.setOnItemLongClickListener(longClickListener);
		
		btnAction = (Button)findViewById(R.id.btnSaveLoan);
		etLoanName = (EditText)findViewById(R.id.etLoanName);
	}
	
	/**
	 * Set up the {@link android.app.ActionBar}, if the API is available.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupActionBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

	    switch (item.getItemId()) {
	        // Respond to the action bar's Up/Home button
	        case android.R.id.home:
	            NavUtils.navigateUpTo(this, new Intent(this, CreditActivity.class));
	            return true;
	    }
	    return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		// Mode is read again on every resume, with LOAD_MODE as the default, so any value set
		// through setMode is overwritten here. SAVE_AS_MODE keeps the button text from the layout.
		mode = getIntent().getIntExtra(KEY_MODE, LOAD_MODE);
		if (mode == SAVE_MODE)
			btnAction.setText(R.string.saveTitle);
		else if (mode == LOAD_MODE)
			btnAction.setText(R.string.loadTitle);
			
		// Rebuilds the list before the superclass resume, so the rows and the restored selection
		// are ready when the activity is shown.
		InvalidateBrowser();
		super.onResume();
	}

	private void InvalidateBrowser() {
		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Selection restarts from the stored loan, replacing any row clicked before the activity
		// left the foreground; PlanScheduler.NOT_SAVED means none.
		selId = sPref.getInt("Loan_Id", PlanScheduler.NOT_SAVED);
		etLoanName.setText(sPref.getString("Loan_Name", ""));
		idList = new ArrayList<Integer>();
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Reads every column of every loan row, in no set order; with no rows the list is simply
		// empty.
		Cursor c = db.query(PlanDBHelper.LOAN_TABLE, null, null, null, null, null, null);
		ArrayList<Map<String, Object>> data = 
				new ArrayList<Map<String, Object>>();
		if (c.moveToFirst()) {
			int colName = c.getColumnIndex(PlanDBHelper.L_NAME_COLUMN);
			int colId = c.getColumnIndex(PlanDBHelper.L_ID_COLUMN);
			int colSDYear = c.getColumnIndex(PlanDBHelper.L_STARTDATE_YEAR_COLUMN);
			int colSDMonth = c.getColumnIndex(PlanDBHelper.L_STARTDATE_MONTH_COLUMN);
			int colSDDay = c.getColumnIndex(PlanDBHelper.L_STARTDATE_DAY_COLUMN);
			int colSum = c.getColumnIndex(PlanDBHelper.L_SUM_COLUMN);
			int colPercent = c.getColumnIndex(PlanDBHelper.L_PERCENT_COLUMN);
			do {			
				Map<String, Object> m = new HashMap<String, Object>();
				Calendar cDate = Calendar.getInstance();
				// The stored month goes straight to Calendar.set, which counts months from 0, and
				// the time of day stays at the current time.
				cDate.set(c.getInt(colSDYear), c.getInt(colSDMonth), c.getInt(colSDDay));
				m.put(NAME_PROPERTY, c.getString(colName));
				m.put(DATE_PROPERTY, DateFormat.format(getResources().getString(R.string.dateLong), cDate));
				m.put(SUM_PROPERTY, CreditActivity.doubleFormat.format(c.getDouble(colSum)));
				// The stored rate is a fraction shown as a percentage: a stored 0.125 becomes 12.5
				// before formatting and gets a "%" appended.
				m.put(PERCENT_PROPERTY, new StringBuilder().
						append(CreditActivity.doubleFormat.format(
								c.getDouble(colPercent) * 100)).append("%").toString());
				idList.add(c.getInt(colId));
				data.add(m);		
			} while (c.moveToNext());
		}
				
		SimpleAdapter sAdapter = new SimpleAdapter(this, data, R.layout.browser_loan_item, fromList, toList);
		lvLoans.setAdapter(sAdapter);
		// The adapter keeps its own list of maps, so the cursor and database can be closed once
		// the rows are built.
		c.close();
		db.close();		
	}

	/**
	 * Takes effect only until the next onResume resets mode from the Intent.
	 */
	public void setMode(int aMode) {
		mode = aMode;
	}

	private void doAction() {
		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		if (mode == LOAD_MODE) {
			SharedPreferences.Editor e = sPref.edit();
			// Load mode stores selId as it stands, even when no row was picked and it still holds
			// the value restored from preferences.
			e.putInt("Loan_Id", selId);
			e.putString("Loan_Name", etLoanName.getText().toString());
			// IsLoad is set only on load; the save branch leaves it unchanged.
			e.putBoolean("IsLoad", true);
			e.commit();
		}
		else if (mode == SAVE_MODE || mode == SAVE_AS_MODE){
			PlanScheduler plan = PlanScheduler.GetPlanScheduler(getApplicationContext(), false);
			String name = etLoanName.getText().toString();
			// SaveAsLoan returns the id of the saved loan, and that id, not selId, becomes the
			// stored current loan.
			int id = plan.SaveAsLoan(name);
			SharedPreferences.Editor e = sPref.edit();
			e.putInt("Loan_Id", id);
			e.putString("Loan_Name", name);			
			e.commit();
		}
		
		// Every mode ends by returning to CreditActivity; a mode other than the three constants
		// writes nothing first.
		NavUtils.navigateUpTo(this, new Intent(this, CreditActivity.class));
	}
	
	/**
	 * Runs the action straight away, with no confirmation dialog.
	 */
	public void OnActionClick(View v) {
		doAction();
	}

	public void OnDeleteClick(View v) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Schedule rows go first, then the loan row, both matched by selId written into the where
		// clause; an id with no matching row deletes nothing.
		db.delete(PlanDBHelper.SAVED_TABLE, PlanDBHelper.S_LOANID_COLUMN + "=" + selId, null);
		db.delete(PlanDBHelper.LOAN_TABLE, PlanDBHelper.L_ID_COLUMN + "=" + selId, null);
		db.close();
		// A deleted stored loan is forgotten, so reloading resets selId to none.
		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		if (sPref.getInt("Loan_Id", PlanScheduler.NOT_SAVED) == selId)
			sPref.edit().remove("Loan_Id").remove("Loan_Name").commit();
		InvalidateBrowser();		
	}

}
