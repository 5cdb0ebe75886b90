/*
 * Loan calculator screen that keeps a PlanScheduler in step with four input fields: credit sum,
 * yearly percent, term and monthly payment. It computes the payment from the sum or the sum from
 * the payment, shows the total interest, and builds a payment schedule whose items can be edited
 * by long press. After each calculation or schedule refresh, saveValues copies the fields into
 * plan and stores it in default SharedPreferences. onResume loads plan back and refills the
 * screen, so plan is null until onResume runs or the restored item dialog loads it. Dialogs use
 * the showDialog/onCreateDialog ids, and a launch counter shows a rating prompt once.
 */
package ru.almeto.credit.calculator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CreditActivity extends Activity implements DatePickerDialog.OnDateSetListener {
	
	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog; NEW_MENU is the id of the
	 * menu item that clears the screen.
	 */
	final int DATE_DIALOG = 1;
	final int PLAN_ITEM_DIALOG = 2;
	final int SAVE_DIALOG = 3;
	final int RATE_DIALOG = 4;
	final int NEW_MENU = 6;
	/**
	 * Encoded ad unit id; onCreate passes it through AboutActivity.Decode before giving it to the
	 * AdView.
	 */
	final static String ADMOB_ID = "`343`ed5ad223d/";
	final static String NAN_LANG = "NaN"; 
	
	/**
	 * Return values of InitValues, telling OnShedule which calculation to run before building the
	 * schedule.
	 */
	final int NO_CALC = 0;
	final int CALC_PAY = 1;
	final int CALC_SUM = 2;
	
	final String RATE_SETTING = "RATE";
	/**
	 * Bundle key under which selPlanItemIndex survives recreation of the activity.
	 */
	final String SEL_ITEM_STATE = "SelPlanItem";
	 
	LinearLayout mainLayout;
	AdView aView;
	AlertDialog dlg;
	
	Button btnCalcSum;
	Button btnCalcPay;
	
	EditText etSum;
	EditText etPercent;
	EditText etTerm;
	EditText etPay;
	EditText etInterestSum;	
	TextView tvInterestSheduleSum;
	
	TextView tvManagerHeader;
	TextView tvCalculatorHeader;
	TextView tvPlannerHeader;
	
	TextView tvStartDate;

	PlanScheduler plan = null;
	
	ListView lvPlan;
    /**
     * Keys here must match the map keys built in InvalidateSchedule, and each position maps to the
     * view id at the same position in toList, so both arrays must stay the same length and order.
     */
    String[] fromList = { "date", "debt", "pay", "partDebt", "partPercent" };
    int[] toList = { R.id.itvDate, R.id.itvDebt, R.id.itvPay, R.id.itvPartDebt, R.id.itvPartPercent };
    /**
     * -1 means no schedule item has been chosen; a long press sets it, and
     * onSaveInstanceState/onCreate carry it across rotation.
     */
    int selPlanItemIndex = -1;
    
    View piDialog;
    
	/**
	 * One static format shared by every use; onCreate sets it to "#0.00" with space grouping, so
	 * 1234567.891 shows as "1 234 567.89". Because of those spaces, every parser below strips " "
	 * before parseDouble.
	 */
	public static final DecimalFormat doubleFormat = (DecimalFormat)NumberFormat.getInstance(Locale.ENGLISH);
	
	/**
	 * True when the last successful calculation was the payment, false after the sum; InitValues
	 * uses it to choose an order when the inputs alone do not decide one.
	 */
	boolean calcPay = true;
	int lastCalc = NO_CALC;
	
	/**
	 * Remembers the pressed row and opens the edit dialog for it. Returning false leaves the event
	 * unconsumed.
	 */
	AdapterView.OnItemLongClickListener longListener = new AdapterView.OnItemLongClickListener() {
		
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
				long id) {
			selPlanItemIndex = position;
			showDialog(PLAN_ITEM_DIALOG);
			
			return false;
		}
	};
	
	/**
	 * Handles both OK and Cancel of the item dialog. On OK the amount, with spaces removed, goes
	 * to plan.UpdateSchedule and the list is redrawn; a parse failure or any exception from the
	 * update shows a toast instead. The dialog is removed in both cases, so the next long press
	 * rebuilds it for the newly chosen item rather than reusing the cached one.
	 */
	DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
    		
			EditText pietPay = (EditText)piDialog.findViewById(R.id.pietPay);
    		
    		if (which == Dialog.BUTTON_POSITIVE) {
        		try {
        			String s = pietPay.getText().toString();
        			s = s.replace(" ", "");
        			double paySum = Double.parseDouble(s);
        			plan.UpdateSchedule(selPlanItemIndex, paySum);
        			InvalidateSchedule();
        		} catch (Exception e) {
        			ShowPaySumError();
        		}
    		}
    		
    		hideKeyboard(pietPay.getWindowToken());
    		removeDialog(PLAN_ITEM_DIALOG);
		}
	};
	
	/**
	 * OK opens the app's store page through an ACTION_VIEW intent; Cancel only closes the dialog.
	 */
	DialogInterface.OnClickListener rateListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
    		
    		if (which == Dialog.BUTTON_POSITIVE) {
    			Intent intent = new Intent(Intent.ACTION_VIEW); 
    			intent.setData(Uri.parse("market://details?id=ru.almeto.credit.calculator"));
    			startActivity(intent); 
    		}
		}
	};
	
	/**
	 * When a field loses focus, its number is reformatted, e.g. "1500" becomes "1 500.00". Text
	 * that already has a grouping space fails parseDouble and is left unchanged.
	 */
	View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				EditText eText = (EditText)v;
				try {
					double val = Double.parseDouble(eText.getText().toString());
					eText.setText(doubleFormat.format(val));
				}
				catch (Exception e) {
					
				}
			}
		}
	};
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog open before a rotation is rebuilt for the same schedule item.
        if (savedInstanceState != null)
        	selPlanItemIndex = savedInstanceState.getInt(SEL_ITEM_STATE, -1);
        
        // orientation and laySize together decide between the tabbed layout and the wide layout
        // without tabs.
        Configuration config = getResources().getConfiguration();
		int orientation = getResources().getConfiguration().orientation;
		int laySize = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
 
		// The stored language is applied before setContentView so the layout inflates with strings
		// for that locale.
		setApplicationLocale(getApplicationContext(), this);
        
        setContentView(R.layout.activity_credit);
        
        // doubleFormat is static, so this setup runs again on every creation and affects every
        // place that formats numbers.
        doubleFormat.applyPattern("#0.00");
		DecimalFormatSymbols symbols = doubleFormat.getDecimalFormatSymbols();
		symbols.setGroupingSeparator(' ');
		doubleFormat.setDecimalFormatSymbols(symbols);
		doubleFormat.setGroupingSize(3);
		doubleFormat.setGroupingUsed(true);
		
		// Tabs are set up in every case except landscape on a large or extra-large screen.
		if (!(orientation == Configuration.ORIENTATION_LANDSCAPE) || !(laySize == Configuration.SCREENLAYOUT_SIZE_LARGE ||
				laySize == Configuration.SCREENLAYOUT_SIZE_XLARGE)) {
			TabHost tHost = (TabHost)findViewById(android.R.id.tabhost);
	        tHost.setup();

	        TabHost.TabSpec tSpec = tHost.newTabSpec("calculator");
	        tSpec.setIndicator(getResources().getText(R.string.tabCalculator), getResources().
					getDrawable(R.drawable.tab_calculator));
	        tSpec.setContent(R.id.calculator);
	        tHost.addTab(tSpec);
	        
	        tSpec = tHost.newTabSpec("planner");
	        tSpec.setIndicator(getResources().getText(R.string.tabPlanner), getResources().
					getDrawable(R.drawable.tab_planner));
	        tSpec.setContent(R.id.planner);
	        tHost.addTab(tSpec);
	        
	        
		}
        
        mainLayout = (LinearLayout)findViewById(R.id.mainLayout);
        
        //create admob adview
        String id = AboutActivity.Decode(ADMOB_ID);
        // A smart-banner ad view is inserted as the first child of mainLayout. Its layout
        // parameters are read after addView, because addView is what assigns them.
        aView = new AdView(this, AdSize.SMART_BANNER, id);
        AdRequest aRequest = new AdRequest();
        // Ad requests from the emulator are marked as test requests.
        aRequest.addTestDevice(AdRequest.TEST_EMULATOR);
        aRequest.addTestDevice("774B3BEF0DC909CFC5341953F0D0DF28");
        aView.loadAd(aRequest);
        mainLayout.addView(aView, 0);
        LinearLayout.LayoutParams laParam = (LinearLayout.LayoutParams)aView.getLayoutParams();
        laParam.bottomMargin = 10;
        
        etSum = (EditText)findViewById(R.id.etSum);
        etPercent = (EditText)findViewById(R.id.etPercent);
        etTerm = (EditText)findViewById(R.id.etCreditTerm);
        
        btnCalcSum = (Button)findViewById(R.id.btnCalcSum);
        btnCalcPay = (Button)findViewById(R.id.btnCalcPay);
        
        etPay = (EditText)findViewById(R.id.etPay);
        etInterestSum = (EditText)findViewById(R.id.etInterestSum);
        
        etSum.setOnFocusChangeListener(focusListener);
        etPay.setOnFocusChangeListener(focusListener);
        
        Button btnCalcSchedule = (Button)findViewById(R.id.btnCalcShedule);
        
        // The schedule button is hidden in the same wide-landscape case in which no tabs are
        // created.
        if ((orientation == Configuration.ORIENTATION_LANDSCAPE) && (laySize == Configuration.SCREENLAYOUT_SIZE_LARGE ||
				laySize == Configuration.SCREENLAYOUT_SIZE_XLARGE)) {
        	btnCalcSchedule.setVisibility(View.INVISIBLE);
        }
        else {
        	btnCalcSchedule.setVisibility(View.VISIBLE);
        }
         
        
        tvStartDate = (TextView)findViewById(R.id.tvStartDate);
        tvInterestSheduleSum = (TextView)findViewById(R.id.tvSheduleInterest);
        // Shows today's date until onResume replaces it with the plan's stored start date.
        tvStartDate.setText(DateFormat.format(getResources().getText(R.string.dateStandart), 
        		Calendar.getInstance()));
        
        // Runs on every touch event, not only on a completed tap, and each one calls
        // SelectStartDate.
        View.OnTouchListener oListener = new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				SelectStartDate();
				return false;
			}
		};
        
        tvStartDate.setOnTouchListener(oListener);
        
		lvPlan = (ListView)findViewById(R.id.lvPlan);
        lvPlan.setOnItemLongClickListener(longListener);
        
        // Runs once per creation of the activity, including recreation after rotation.
        rateApp();
        
    }
    
    /**
     * Counts activity creations in the RATE preference. Values 0 to 4 are raised by one on each
     * call. When the value reaches 5, the sixth call shows the rating dialog and stores 100. From
     * then on the outer test fails and the dialog never shows again.
     */
    private void rateApp() {    	
    	SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());   
    	int rateVal = sPref.getInt(RATE_SETTING, 0);
    	
    	if (rateVal < 100) {
    		if (rateVal < 5) {
    			rateVal++;
    			SharedPreferences.Editor editor = sPref.edit();
				editor.putInt(RATE_SETTING, rateVal);
				editor.commit(); 
    		}
    		else if (rateVal < 100) {
    			showDialog(RATE_DIALOG);
    			rateVal = 100;
    			SharedPreferences.Editor editor = sPref.edit();
				editor.putInt(RATE_SETTING, rateVal);
				editor.commit();
    		}
    	}
    }
    
    private void ShowPaySumError() {
    	Toast.makeText(this, R.string.errPaySum, Toast.LENGTH_SHORT).show();
    }
    
	/**
	 * Button handler named in the layout; interest and storage are updated only when the payment
	 * could be calculated.
	 */
	public void OnCalculatePay(View v) {
		if (CalculatePay()) {
			CalculateInterest();
			saveValues();
		}
	}
	
	public void OnCalculateSum(View v) {
		if (CalculateSum()) {
			CalculateInterest();
			saveValues();
		}
	}
	
	/**
	 * Needs percent and term to be filled. When both sum and payment are filled, InitValues
	 * compares them with plan's values to pick which one to recompute, and NO_CALC recomputes
	 * neither. Otherwise the empty one is computed from the other, and a failed calculation shows
	 * its toast and stops here. In tabbed mode the planner tab is then selected before the
	 * schedule is built and shown.
	 */
	public void OnShedule(View v) {
		if (CheckCalculator(true)) {
			boolean payFilled = CheckPay(false);
			boolean sumFilled = CheckSum(false);
			
			if (payFilled && sumFilled) {
				// both fields filled - get calc mode
				int calcMode = InitValues();
				
				if (calcMode == CALC_PAY) {
					// current values differ, calc pay first
					CalculatePay();
				}
				else if (calcMode == CALC_SUM) {
					// calc sum first
					CalculateSum();
				}
				
				CalculateInterest();
				
			}
			else {
				// If both fields are empty, CalculatePay already fails on the missing sum and
				// returns.
				if (!payFilled) {
					if (CalculatePay()) {
						CalculateInterest();
					}
					else
						return;
				}
				
				if (!sumFilled) {
					if (CalculateSum()) {
						CalculateInterest();
					}
					else 
						return;
				}
				
				if (!payFilled && !sumFilled)
					return;
			}
			
			Configuration config = getResources().getConfiguration();
			int orientation = getResources().getConfiguration().orientation;
			
			int laySize = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
					
			// Switching tabs is skipped in the wide layout, where no tabs were created.
			if (!(orientation == Configuration.ORIENTATION_LANDSCAPE) || !(laySize == Configuration.SCREENLAYOUT_SIZE_LARGE ||
					laySize == Configuration.SCREENLAYOUT_SIZE_XLARGE)) {
				TabHost tHost = (TabHost)findViewById(android.R.id.tabhost);
				tHost.setCurrentTabByTag("planner");
			}
			// InvalidateSchedule also calls saveValues, so the new schedule inputs are stored too.
			plan.CreateSchedule();
			InvalidateSchedule();
		}
	}
	
	private void SelectStartDate() {
		showDialog(DATE_DIALOG);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the chosen schedule row so onCreate can restore it before the item dialog is
		// recreated.
		super.onSaveInstanceState(outState);
		outState.putInt(SEL_ITEM_STATE, selPlanItemIndex);
	}
	
	@Override
	protected void onDestroy() {
		// The ad view is destroyed before the activity's own teardown.
		if (aView != null) {
			aView.destroy();
		}
		super.onDestroy();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == DATE_DIALOG) {
			Calendar c = Calendar.getInstance();
			// The picker opens on today's date, not on the plan's current start date.
			return new DatePickerDialog(this, this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		}
		else if (id == PLAN_ITEM_DIALOG){
			// Uses selPlanItemIndex from the long press. The dialog shows that item's date and
			// pay, preselected for editing. A dialog restored after a rotation comes before
			// onResume, so the plan is loaded here then.
			if (plan == null)
				plan = PlanScheduler.GetPlanScheduler(getApplicationContext(), false);
			// Needs selPlanItemIndex to be a valid row of the current schedule.
			PlanItem pItem = plan.getItem(selPlanItemIndex);
			AlertDialog.Builder abd = new AlertDialog.Builder(this);
			LayoutInflater liContent = getLayoutInflater();
			piDialog = liContent.inflate(R.layout.planitem_dialog, null);
			abd.setTitle(R.string.paySumTitle);
			abd.setView(piDialog);
			abd.setPositiveButton(android.R.string.ok, clickListener);
			abd.setNegativeButton(android.R.string.cancel, clickListener);
			
			TextView pitvDate = (TextView)piDialog.findViewById(R.id.pitvDate);
		
			pitvDate.setText(DateFormat.format(getResources().getString(R.string.dateStandart), pItem.payDate));
			
			EditText pietPay = (EditText)piDialog.findViewById(R.id.pietPay);
			pietPay.setText(doubleFormat.format(pItem.pay));
			pietPay.selectAll();
			
			// Keeps the soft keyboard visible whenever the amount field gains or loses focus. It
			// reads dlg, which is assigned below before the dialog is shown and so before this
			// listener can run.
			View.OnFocusChangeListener focusCListener = new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			};
			
			pietPay.setOnFocusChangeListener(focusCListener);
			
			// The dialog is kept in dlg so the focus listener above can reach its window.
			dlg = abd.create();
			return dlg;
		}
		else if (id == RATE_DIALOG) {
			AlertDialog.Builder abd = new AlertDialog.Builder(this);
			abd.setTitle(R.string.RateDlg);
			abd.setMessage(R.string.Rate);
			abd.setPositiveButton(R.string.RateDlg, rateListener);
			abd.setNegativeButton(android.R.string.cancel, rateListener);
			return abd.create();
		}	
		return super.onCreateDialog(id);
	}
	
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		
		// The Calendar keeps the current time of day; only year, month and day come from the
		// picker.
		Calendar c = Calendar.getInstance();
		c.set(year, monthOfYear, dayOfMonth);
		plan.setStartDate(c);
	 
		tvStartDate.setText(DateFormat.format(getResources().getString(R.string.dateStandart), c));
	}
	
	/**
	 * Rounds to cents, e.g. 1234.567 becomes 123456.7, then 123457, then 1234.57.
	 */
	private double round(double value) {
		return Math.round(value * 100) / 100.0d;
	}
	
	/**
	 * Copies all four fields into plan and reports which value to recompute. Sum and payment are
	 * compared with plan's values rounded to cents. The percent field is divided by 100 ("12.5"
	 * becomes 0.125) and compared as a percent. An empty or non-numeric percent or term throws out
	 * of this method, so callers check CheckCalculator first. For example, if only the sum changed
	 * the result is CALC_PAY; if both changed, calcPay decides.
	 */
	private int InitValues() {
		boolean sumDiff = false;
		boolean payDiff = false;
		boolean percentDiff = false;
		boolean termDiff = false;
		
		// init sum
		try { 
			String s = etSum.getText().toString();
			s = s.replace(" ", "");
			double sum = Double.parseDouble(s);
			// If the field fails to parse, the catch runs before setCreditSum, so plan keeps its
			// old sum.
			if (round(plan.getCreditSum()) != sum)
				sumDiff = true;
			
			plan.setCreditSum(sum);
		}
		catch (Exception e) {
			payDiff = true;
		}
		
		// init pay
		try { 
			String s = etPay.getText().toString();
			s = s.replace(" ", "");
			double pay = Double.parseDouble(s);
			if (round(plan.getMonthlyPayment()) != pay) 
				payDiff = true;
			
			plan.setMonthlyPayment(pay);
		}
		catch (Exception e) {
			sumDiff = true;
		}
		
		
		// init percent
		String s = etPercent.getText().toString();
		s = s.replace(" ", "");
		double p = Double.parseDouble(s) / 100;
		if (round(plan.getPercent() * 100) != round(p * 100))
			percentDiff = true;
		
		plan.setPercent(p);
		
		// init term
		s = etTerm.getText().toString();
		s = s.replace(" ", "");
		int term = Integer.parseInt(s);
		
		if (plan.getCreditTerm() != term) 
			termDiff = true;
		
		plan.setCreditTerm(term);
		
		// Nothing changed, so the stored results still match the fields.
		if (!(sumDiff || payDiff || percentDiff || termDiff)) {
			return NO_CALC;
		}
		else {
			if (sumDiff && payDiff) {
				// sum and pay are different - check last clicked button
				if (calcPay) 
					// calc pay first
					return CALC_PAY; 
				else
					// calc sum first
					return CALC_SUM;
			}
			else {
				if (sumDiff) {
					// calc pay first
					return CALC_PAY;
				}
				else {
					// calc sum first
					if (payDiff)
						return CALC_SUM;
					else {
						// percentDiff or termDiff
						if (calcPay) 
							// calc pay first
							return CALC_PAY; 
						else
							// calc sum first
							return CALC_SUM;
					}
				}

			}
		}
	}
	
	/**
	 * Checks only that the field is non-empty, not that it parses; msg chooses whether a toast
	 * explains the failure.
	 */
	private boolean CheckSum(boolean msg) {
		boolean valid = false;
		if (etSum.getText() != null && etSum.getText().length() != 0) {
			valid = true;
		}
		else {
			if (msg)
				Toast.makeText(this, R.string.errEmptySum, Toast.LENGTH_SHORT).show();
		}
		
		return valid;
	}
	
	private boolean CheckPay(boolean msg) {
		boolean valid = false;
		if (etPay.getText() != null && etPay.getText().length() != 0) {
			valid = true;
		}
		else {
			if (msg) 
				Toast.makeText(this, R.string.errEmptyPay, Toast.LENGTH_SHORT).show();
		}
		
		return valid;
	}
	
	/**
	 * Percent is checked before term, so when both are empty only the percent message appears.
	 */
	private boolean CheckCalculator(boolean msg) {
		boolean valid = false;
		if (etPercent.getText() != null && etPercent.getText().length() != 0) {
			if (etTerm.getText() != null && etTerm.getText().length() != 0) {
				valid = true;
			}
			else {
				if (msg) 
					Toast.makeText(this, R.string.errEmptyTerm, Toast.LENGTH_SHORT).show();
			}
		}
		else {
			if (msg) 
				Toast.makeText(this, R.string.errEmptyPercent, Toast.LENGTH_SHORT).show();
		}
		
		return valid;
	}
	
	/**
	 * InitValues runs first so plan sees the current fields; plan then computes the payment, and
	 * the field shows it formatted. calcPay records this order for later tie-breaks.
	 */
	public boolean CalculatePay() {		
		if (CheckCalculator(true) && CheckSum(true)) {
			InitValues();
			plan.calcMonthlyPay();
			etPay.setText(doubleFormat.format(plan.getMonthlyPayment()));
			
			calcPay = true;
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Same as CalculatePay, but computes the credit sum from the payment and clears calcPay.
	 */
	public boolean CalculateSum() {
		if (CheckCalculator(true) && CheckPay(true)) {
			InitValues();
			plan.calcCreditSum();
			etSum.setText(doubleFormat.format(plan.getCreditSum()));
			
			calcPay = false;
			return true;
		}
		else
			return false;
	}
	
	public void CalculateInterest() {
		// Shows the interest total as plan last calculated it.
		etInterestSum.setText(doubleFormat.format(plan.getInterestSum()));
	}
	
	/**
	 * Turns each PlanItem into a row map keyed as in fromList, with the date in the long format.
	 * The sum of every item's interest part goes into tvInterestSheduleSum. saveValues is called
	 * last, so it also copies the fields into plan again.
	 */
	private void InvalidateSchedule() {
		ArrayList<PlanItem> pList = plan.GetSchedule();
		ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>(pList.size());
		Map<String, Object> m;
		
		for (int i = 0; i < pList.size(); i++) {
			m= new HashMap<String, Object>();
			m.put("date", DateFormat.format(getResources().getString(R.string.dateLong), pList.get(i).payDate));
			m.put("debt", doubleFormat.format(pList.get(i).debt));
			m.put("pay", doubleFormat.format(pList.get(i).pay));
			m.put("partDebt", doubleFormat.format(pList.get(i).partDebt));
			m.put("partPercent", doubleFormat.format(pList.get(i).partPercent));
			data.add(m);
		}
		
		SimpleAdapter sAdapter = new SimpleAdapter(this, data, R.layout.monthitem, fromList, toList);
		lvPlan.setAdapter(sAdapter);
		
		double interest = 0;		
		
		for (int i = 0; i < pList.size(); i++) {
			interest += pList.get(i).partPercent;
		}
		
		tvInterestSheduleSum.setText(doubleFormat.format(interest));
		saveValues();
	}
	
	/**
	 * Settings, Save and Load carry intents to their activities; Save and Load pass the browser
	 * mode in KEY_MODE. New has order 0, so it is listed first.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// settings menu item
		MenuItem mi = menu.add(1, 1, 1, R.string.menu_settings);
		Intent settingsIntent = new Intent(this, PlanSettingsActivity.class);
		mi.setIntent(settingsIntent);
		
		// save loan menu item
		MenuItem miSave = menu.add(1, 2, 2, R.string.menu_save);
		Intent iSave = new Intent(this, LoanBrowser.class);
		Bundle bSave = new Bundle();
		bSave.putInt(LoanBrowser.KEY_MODE, LoanBrowser.SAVE_MODE);
		iSave.putExtras(bSave);
		miSave.setIntent(iSave);
		
		// load loan menu item
		MenuItem miLoad = menu.add(1, 4, 3, R.string.menu_load);
		Intent iLoad = new Intent(this, LoanBrowser.class);
		Bundle bLoad = new Bundle();
		bLoad.putInt(LoanBrowser.KEY_MODE, LoanBrowser.LOAD_MODE);
		iLoad.putExtras(bLoad);
		miLoad.setIntent(iLoad);
		
		//create new calculation item
		menu.add(1, NEW_MENU, 0, R.string.New);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Only New is handled here; passing every item to super leaves the intents attached in
		// onCreateOptionsMenu to the framework.
		if (item.getItemId() == NEW_MENU) {
			clearAll();
		}
		return super.onMenuItemSelected(featureId, item);
	}
	
	/**
	 * Empties the fields, totals and schedule list. It then gets a plan from PlanScheduler with
	 * its second argument true and saves it with true, so the stored values follow the cleared
	 * screen.
	 */
	private void clearAll() {
		etSum.setText("");
		etPercent.setText("");
		etTerm.setText("");
		etPay.setText("");
		etInterestSum.setText("");
		tvInterestSheduleSum.setText("");
		ArrayList<PlanItem> pList = new ArrayList<PlanItem>();
		ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>(pList.size());
		SimpleAdapter sAdapter = new SimpleAdapter(this, data, R.layout.monthitem, fromList, toList);
		lvPlan.setAdapter(sAdapter);
		plan = PlanScheduler.GetPlanScheduler(getApplicationContext(), true);
		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());       
	    		
		plan.SaveSettings(sPref, true);
	}
	
	private void saveValues() {
		// Fields are copied into plan first so the stored values match what is on screen.
		InitValues();

    	SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());       
    		
    	plan.SaveSettings(sPref, false);
	}
	
	private void hideKeyboard(IBinder windowToken) {
	    InputMethodManager imm = (InputMethodManager)getSystemService(
	              Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(windowToken, 0);
	}
	
	
	/**
	 * Reads the language preference. When none is stored, it picks the device language if it
	 * appears in languageValues, otherwise the en string, and stores that choice. The locale is
	 * switched only when it differs from the activity's current one.
	 */
	public static void setApplicationLocale(Context context, Activity current) {
		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);
	    String lang = sPref.getString(context.getResources().getString(R.string.languageKey), NAN_LANG);
	    String def = Locale.getDefault().getLanguage();
	    	    
	    Configuration curConfig = current.getResources().getConfiguration();
	    String curLocale = curConfig.locale.getLanguage();
	    	    
	    // The identity test holds when getString hands back the default object itself, meaning no
	    // language is stored yet.
	    if (lang == NAN_LANG) {
	    	String[] langs = context.getResources().getStringArray(R.array.languageValues);
	    	
	    	// Matching ignores case, and if several entries match, the last one wins.
	    	for (String lItem : langs) {
	    		if (lItem.equalsIgnoreCase(def)) 
	    			lang = lItem;
	    	}
	    	if (lang  == NAN_LANG) {
	    		lang = context.getResources().getString(R.string.en);
	    	}
	    	
	    	SharedPreferences.Editor editor = sPref.edit();
	    	editor.putString(context.getResources().getString(R.string.languageKey), lang);
	    	editor.commit(); 
	    }
	    
	    if (!lang.equalsIgnoreCase(curLocale)) {
	    	Locale loc = new Locale(lang);
	    	Locale.setDefault(loc);
	    	Configuration config = new Configuration();
	    	config.locale = loc;
	    	context.getResources().updateConfiguration(config, null);
	    }
	}
	
	@Override
	protected void onResume() {
		try {
			// Replaces any earlier plan with the stored one. Only positive values are written
			// back, so unset fields stay empty.
			plan = PlanScheduler.GetPlanScheduler(getApplicationContext(), false);
			
			// restore saved preferences
			if (plan.getPercent() > 0)
				this.etPercent.setText(doubleFormat.format(100 * plan.getPercent()));
			
			if (plan.getCreditTerm() > 0)
				this.etTerm.setText(Integer.toString(plan.getCreditTerm()));
			
			if (plan.getCreditSum() > 0)
				this.etSum.setText(doubleFormat.format(plan.getCreditSum()));
			
			if (plan.getMonthlyPayment() > 0)
				this.etPay.setText(doubleFormat.format(plan.getMonthlyPayment()));
			
			tvStartDate.setText(DateFormat.format(getResources().getString(R.string.dateStandart), plan.getStartDate()));
			
			// Interest is shown only when both a sum and a payment exist; the schedule list is
			// rebuilt in every case.
			if (plan.getCreditSum() > 0 && plan.getMonthlyPayment() > 0) {
				CalculateInterest();
			}
			
			InvalidateSchedule();
		} catch (Exception e) {
			
		}
		
		super.onResume();		
		// Hides any keyboard that opened while fields were being refilled, after the activity has
		// resumed.
		hideKeyboard(etPercent.getWindowToken());
	}

}
