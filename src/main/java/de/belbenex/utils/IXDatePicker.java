/*
 * A date input made of day, month and year text fields with previous and next buttons, holding the
 * chosen date in one Joda DateTime. Typed text reaches that DateTime only when a field gains or
 * loses focus: validateInput fills blanks and clamps the year to 1800..2399, the month to 1..12
 * and the day to the month's length, then the focus listener builds the date and setDate writes it
 * back. Button clicks step the DateTime and then refresh the fields through setDate. The keyboard
 * Next or Done action moves focus from day to month to year, then hides the soft keyboard. Callers
 * read the result with getDate and push a date in with updateDate.
 */
package de.belbenex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.belbenex.astro.R;

import org.joda.time.DateTime;

@SuppressWarnings ("unused")
public class IXDatePicker extends LinearLayout implements View.OnClickListener {
	// Max and min values for the year edit
	private static int MAXYEAR = 2399;
	private static int MINYEAR = 1800;
	
	// An object to hold the date
	private DateTime calendar;
	// Kept to look up the InputMethodManager when the soft keyboard is hidden.
	private Context context;
	
	// With a non-null root, inflate attaches the layout to this view and returns it, so this is
	// the picker itself; it serves findViewById and the window token.
	private View rootView;
	private EditText txtDay, txtMonth, txtYear;

	// One listener shared by all three fields, so leaving any field commits the whole date.
	OnFocusChangeListener focusListener = new OnFocusChangeListener() {
		 
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        	// Runs on both focus gain and loss. validateInput refills empty fields from calendar;
        	// other text must be digits, because Integer.valueOf throws on non-numeric text.
        	validateInput();
        	// The day is already checked against the month adopted into calendar. For example, 31
        	// typed with month 2 in 2023 becomes 28, so withDate gets a valid day.
        	calendar = calendar.withDate(Integer.valueOf(txtYear.getText().toString()), Integer.valueOf(txtMonth.getText().toString()), Integer.valueOf(txtDay.getText().toString()));
        	// Writes the normalised values back, so a typed year of 1700 shows as 1800.
        	setDate();
            
            // Selecting on focus gain lets the next keystroke replace the whole value.
            if(hasFocus){
                ((EditText)v).selectAll();
            }
        }
    };
    
    // Returns true to consume Next or Done on the three known fields; any other action or view
    // returns false, so default handling runs.
    TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener(){

    	@Override
    	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    		if(actionId==EditorInfo.IME_ACTION_NEXT || actionId==EditorInfo.IME_ACTION_DONE) {	
    			switch(v.getId()){
	    			case R.id.txtDay:				
	    				txtMonth.requestFocus();
	    				txtMonth.selectAll();
	    				return true;
    				
	    			case R.id.txtMonth:    				
	    				txtYear.requestFocus();
	    				txtYear.selectAll();
	    				return true;
	    				
	    			case R.id.txtYear:
	    				// Dropping focus from the year fires the focus listener, which commits the
	    				// typed date before the keyboard closes.
	    				txtYear.clearFocus();
						InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(rootView.getApplicationWindowToken(), 0);
	    				return true;
	    				
	    			default:
	    				return false;
    			}
    		}
    		return false;
    	}
    };
    
    /**
	 * This constructor simply takes the context and calls the init()
	 * function which does the rest of the work
	 * 
	 * @param context - application context
	 */
	public IXDatePicker(Context context) {
		super(context);
		init(context);
	}

	/**
	 * This constructor takes a context and an attribute set
	 * it calls the init() function
	 * 
	 * @param context - application context
	 * @param attrs - set of attributes
	 */
	public IXDatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	
	// Starts at the current date and gives each field select-all, the focus listener and the
	// editor action listener.
	private void init(Context context) {
		this.context = context;
		
		// Create an object for calendar class
		calendar = DateTime.now();
		
		// Inflate the layout for the date picker
		rootView = inflate(context, R.layout.ix_datepicker, this);
		
		rootView.findViewById(R.id.prevDay).setOnClickListener(this);
		rootView.findViewById(R.id.nextDay).setOnClickListener(this);
		txtDay = (EditText)rootView.findViewById(R.id.txtDay);
		txtDay.setText(String.valueOf(calendar.getDayOfMonth()));
		txtDay.setSelectAllOnFocus(true);
		txtDay.requestFocus();
		txtDay.setOnFocusChangeListener(focusListener);
		txtDay.setOnEditorActionListener(actionListener);
		InputMethodManager imm2 = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
    	// Forces the soft keyboard open as soon as the picker is built, to go with the focus on
    	// the day field.
    	imm2.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		rootView.findViewById(R.id.nextMonth).setOnClickListener(this);
		rootView.findViewById(R.id.prevMonth).setOnClickListener(this);
		txtMonth = (EditText)rootView.findViewById(R.id.txtMonth);
		txtMonth.setText(String.valueOf(calendar.getMonthOfYear()));
		txtMonth.setSelectAllOnFocus(true);
		txtMonth.setOnFocusChangeListener(focusListener);
		txtMonth.setOnEditorActionListener(actionListener);
		rootView.findViewById(R.id.prevYear).setOnClickListener(this);
		rootView.findViewById(R.id.nextYear).setOnClickListener(this);
		txtYear = (EditText)rootView.findViewById(R.id.txtYear);
		txtYear.setText(String.valueOf(calendar.getYear()));
		txtYear.setSelectAllOnFocus(true);
		txtYear.setOnFocusChangeListener(focusListener);
		txtYear.setOnEditorActionListener(actionListener);
	}

	// The order matters: the year is clamped and adopted before the month, and the month before
	// the day, because the day's upper bound depends on both (February allows 29 in 2024 but 28 in
	// 2023). Blank fields are refilled from calendar first, so Integer.valueOf never sees an empty
	// string. The day is only clamped here; the focus listener adopts it.
	private void validateInput(){
		
		// empty fields take the current calendar values
		if(txtYear.getText().toString().isEmpty())
			txtYear.setText(String.valueOf(calendar.getYear()));
		if(txtMonth.getText().toString().isEmpty())
			txtMonth.setText(String.valueOf(calendar.getMonthOfYear()));
		if(txtDay.getText().toString().isEmpty())
			txtDay.setText(String.valueOf(calendar.getDayOfMonth()));
		
		// year
		if(Integer.valueOf(txtYear.getText().toString()) < MINYEAR)
			txtYear.setText(String.valueOf(MINYEAR));
		else if(Integer.valueOf(txtYear.getText().toString()) > MAXYEAR)
			txtYear.setText(String.valueOf(MAXYEAR));
		
		//adopt calendar year
		calendar = calendar.withYear(Integer.valueOf(txtYear.getText().toString()));
		
		//month
		if(Integer.valueOf(txtMonth.getText().toString()) < 1)
			txtMonth.setText(String.valueOf(1));
		else if(Integer.valueOf(txtMonth.getText().toString()) > 12)
			txtMonth.setText(String.valueOf(12));
		
		//adopt calendar month
		calendar = calendar.withMonthOfYear(Integer.valueOf(txtMonth.getText().toString()));

		//day
		if(Integer.valueOf(txtDay.getText().toString()) < 1)
			txtDay.setText(String.valueOf(1));
		else if(Integer.valueOf(txtDay.getText().toString()) > calendar.dayOfMonth().getMaximumValue())
			txtDay.setText(String.valueOf(calendar.dayOfMonth().getMaximumValue()));
	}
	
	@Override
	public void onClick(View view) {
		// Clearing focus runs the focus listener for the focused field, so typed text is committed
		// into calendar before the step.
		txtDay.clearFocus();
		txtMonth.clearFocus();
		txtYear.clearFocus();
		switch(view.getId()) {
			// next day click
			case R.id.nextDay:
				// Wraps within the month instead of rolling over: from 31 January the next day is
				// 1 January.
				if(calendar.getYear() <= MAXYEAR){
					if(Integer.valueOf(txtDay.getText().toString()) + 1 > calendar.dayOfMonth().getMaximumValue())
						calendar = calendar.withDayOfMonth(1);
					else
						calendar = calendar.plusDays(1);
				}
				break;
			// previous day click
			case R.id.prevDay:
				// Wraps within the month: from 1 March the previous day is 31 March.
				if(calendar.getYear() >= MINYEAR){
					if(Integer.valueOf(txtDay.getText().toString()) - 1 < 1)
						calendar = calendar.withDayOfMonth(calendar.dayOfMonth().getMaximumValue());
					else 
						calendar = calendar.minusDays(1);
				}
				break;
				
			// Next month click
			case R.id.nextMonth:
				if(calendar.getYear() <= MAXYEAR){
					// December goes to January of the same year. plusMonths clamps the day, so 31
					// January becomes 28 or 29 February.
					if(Integer.valueOf(txtMonth.getText().toString()) + 1 > 12)
						calendar = calendar.withMonthOfYear(1);
					else
						calendar = calendar.plusMonths(1);
				}			
				break;
				
			// Previous month click
			case R.id.prevMonth:
				if(calendar.getYear() >= MINYEAR){
					// January goes to December of the same year, not the year before.
					if(Integer.valueOf(txtMonth.getText().toString()) - 1 < 1)
						calendar = calendar.withMonthOfYear(12);
					else 
						calendar = calendar.minusMonths(1);
				}
				break;
				
			// Next year click
			case R.id.nextYear:
				if(calendar.getYear() <= MAXYEAR){
					// Past MAXYEAR the year wraps to MINYEAR and keeps its day and month.
					if(Integer.valueOf(txtYear.getText().toString()) + 1 > MAXYEAR)
						calendar = calendar.withYear(MINYEAR);
					else
						calendar = calendar.plusYears(1);
				}
				break;
				
			// Previous year click
			case R.id.prevYear:
				if(calendar.getYear() >= MINYEAR){
					// Below MINYEAR the year wraps to MAXYEAR.
					if(Integer.valueOf(txtYear.getText().toString()) - 1 < MINYEAR)
						calendar = calendar.withYear(MAXYEAR);
					else
						calendar = calendar.minusYears(1);
				}				
				break;
			
			default:
				break;
		}
		
		// Set the date on the date components
		if(calendar.getYear() <= MAXYEAR && calendar.getYear() >= MINYEAR){
			setDate();
			InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(rootView.getApplicationWindowToken(), 0);
		}
	}

	// Shows the values without zero padding, so 5 rather than 05.
	private void setDate() {
		txtDay.setText(String.valueOf(calendar.getDayOfMonth()));
		txtMonth.setText(String.valueOf(calendar.getMonthOfYear()));
		txtYear.setText(String.valueOf(calendar.getYear()));
	}	
	
	// Text typed into a field that still has focus is not included until focus leaves it.
	public DateTime getDate() {
		return calendar;
	}
	
	// Takes the value as given, without the year or day bounds of validateInput.
	public void updateDate(DateTime dateTime){
		calendar = dateTime;
        setDate();
		txtDay.selectAll();
	}
	
	// Hides the day and month parts, but their values stay in calendar and in getDate.
	public void showYearOnly(){
		rootView.findViewById(R.id.day).setVisibility(GONE);
		rootView.findViewById(R.id.month).setVisibility(GONE);
		txtYear.requestFocus();
		txtYear.selectAll();
	}
	
}
