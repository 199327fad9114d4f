/*
 * Embeds a Caldroid month calendar as a child fragment and highlights the days that have logged
 * food. Today's highlight is dark and other days are blue. Tapping a past date in the shown month
 * opens the daily detail activity with that date's timestamp; future dates show an error toast
 * instead. onChangeMonth records the visible 1-based month and year, which isInCurrentMonth and
 * the refresh in onResume rely on. The "protocolDate" preference is written on every resume and on
 * each date tap, and the detail activity writes the same key.
 */
package com.talnemex.mevalia.dailyprotocol.calendar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.talnemex.mevalia.R;
import com.talnemex.mevalia.core.ALPBaseNavigationActivity;
import com.talnemex.mevalia.core.ALPDailyEmbeddedCalendarFragment;
import com.talnemex.mevalia.database.ALPPersistDatabase;
import com.talnemex.mevalia.model.ALPDay;
import com.talnemex.mevalia.utils.ALPUtils;
import com.talnemex.mevalia.utils.DateUtils;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.util.Calendar;
import java.util.Date;

/**
 * Show an embedded calendar and allow the user to select an entry to show the details
 * in a separate activity
 *
 */
public class ALPCalendroidDailyProgressFragment extends Fragment{
	
	private View mRootView;
	private CaldroidFragment  mCaldroidFragment;
	/**
	 * The 1-based month reported by Caldroid, stored in onChangeMonth. It stays 0 until that
	 * callback first runs.
	 */
	private int mCurrentMonth;
	private int mCurrentYear;
	/**
	 * Lets the first onResume skip the highlight pass, since the calendar's month has not been
	 * reported yet.
	 */
	private boolean mFirstTime = true;
	
	protected boolean isInCurrentMonth(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int selectedMonth = cal.get(Calendar.MONTH);
		int selectedYear = cal.get(Calendar.YEAR);
		// Converts the stored 1-based month to java.util.Calendar's 0-based MONTH before
		// comparing.
		int currentMonth = mCurrentMonth -1;
		if(selectedMonth == currentMonth && selectedYear == mCurrentYear){
			return true;
		}
		return false;
	}
	
	/**
	 * Reads the day record for each day of the given 1-based month and sets or clears that date's
	 * highlight, then refreshes the calendar once at the end. A database connection is opened and
	 * closed on every call.
	 */
	protected void setCustomResourceForDates(int month, int year) {
	  // Get Today
      Date today = new Date();
      Calendar cal = Calendar.getInstance();
      cal.setTime(today);
      
      // Get first Date of receiving calender
      cal.set(Calendar.DAY_OF_MONTH,1);
      cal.set(Calendar.YEAR, year);
      cal.set(Calendar.MONTH,month-1);
      Date firstDateOfMonth = cal.getTime();
      
      // Get last Date of receiving calender 
      cal.add(Calendar.MONTH, 1);
      cal.set(Calendar.DAY_OF_MONTH,1);
      cal.add(Calendar.DATE, -1);
      Date lastDateOfMonth = cal.getTime();

      // Iterate over every day of the month
      Calendar startDate = Calendar.getInstance();
      startDate.setTime(firstDateOfMonth);
      Calendar endDate = Calendar.getInstance();
      endDate.setTime(lastDateOfMonth);

      ALPPersistDatabase db = new ALPPersistDatabase(getActivity());
      db.open();
      Date currentDate = startDate.getTime();
      // The loop includes the last day, and each pass moves forward exactly one calendar day.
      while (!startDate.after(endDate)) {
    	  ALPDay aDay = db.dayForDate(currentDate);
    	  // A day is highlighted only when a record exists and has at least one food item.
    	  // Otherwise any earlier highlight is removed.
    	  if (aDay != null && aDay.getFoodItems() != null && aDay.getFoodItems().size() > 0){
    		  // Add today's handling
    		  if(DateUtils.isToday(currentDate)){
    			  mCaldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.alp_dark_shape_trinagle_selector), currentDate);
    		  }
    		  else{
    			  mCaldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.alp_blue_shape_triangle_selector), currentDate);
    		  }
    	  }
    	  else{
    		  mCaldroidFragment.clearBackgroundDrawableForDate(currentDate);
    	  }
    	  startDate.add(Calendar.DATE, 1);
    	  currentDate = startDate.getTime();
      }
      db.close();
      mCaldroidFragment.refreshView();
	}
	
	@Override
	public void onResume(){
		 super.onResume();
	     SharedPreferences settings = getActivity().getSharedPreferences("MevaliaPreferences", Context.MODE_PRIVATE);
	     // Every resume overwrites "protocolDate" with the current time.
	     settings.edit().putLong("protocolDate", new Date().getTime()).commit();
	     if(mFirstTime){
	    	 mFirstTime = false;	    	
	     }
	     else{
	    	 // Later resumes redraw the highlights for the last reported month, so changes made
	    	 // elsewhere appear.
	    	 setCustomResourceForDates(mCurrentMonth, mCurrentYear);
	     }	     	  
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		
		// Change the title text
		ALPBaseNavigationActivity baseNavigationActvitiy = (ALPBaseNavigationActivity)getActivity();
		// Casts the host activity, so this fragment requires an ALPBaseNavigationActivity host.
		baseNavigationActvitiy.getSupportActionBar().setTitle(getResources().getString(R.string.tx_menu_daily_log_label));
		
		mRootView = inflater.inflate(R.layout.alp_calendar_protocol_fragment, container, false);
		
		Button todayButton = (Button)mRootView.findViewById(R.id.btn_export_cal_button);
		todayButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// This button always opens the detail activity for the current moment.
				Intent intent = new Intent(getActivity(), ALPDailyProtocolDetailActivity.class);
				intent.putExtra("dateStamp", new Date().getTime());
				startActivity(intent);
			}
		});
				
		// Setup caldroid fragment
		mCaldroidFragment = new ALPDailyEmbeddedCalendarFragment();
		
		Bundle args = new Bundle();
		Calendar cal = Calendar.getInstance();
				
		// Swiping is off, and weeks start on Monday.
		args.putBoolean(CaldroidFragment.ENABLE_SWIPE, false);
		args.putInt(CaldroidFragment.START_DAY_OF_WEEK, CaldroidFragment.MONDAY);
		args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, false);			
		mCaldroidFragment.setArguments(args);

		
        final CaldroidListener listener = new CaldroidListener() {

                @Override
                public void onSelectDate(Date date, View view) {
            		// Only route to dates of the shown month that are not in the future
            		if(isInCurrentMonth(date)){               
            			 // Any date that is not strictly before now is rejected as future.
            			 if(!isDateInPast(date)){
            	    		 // Generate toast here
            	    		 ALPUtils.showErrorToast(getResources().getString(R.string.date_in_future_error), getActivity());
            	    	 }
            	    	 else{
            	    		 // Present the DAY!
            	    		 Intent intent = new Intent(getActivity(), ALPDailyProtocolDetailActivity.class);
            					intent.putExtra("dateStamp", date.getTime());

            					SharedPreferences settings = getActivity().getSharedPreferences("MevaliaPreferences", Context.MODE_PRIVATE);
            				    // The chosen date is saved before the activity starts, replacing
            				    // the "now" stamp written in onResume.
            				    settings.edit().putLong("protocolDate", date.getTime()).commit();

            					startActivity(intent);
            	    	 }
            		}
            		
                }

                @Override
                public void onChangeMonth(int month, int year) {
                		// Highlights are computed for the new month before the stored month and
                		// year are updated.
                		setCustomResourceForDates(month,year);
                		mCurrentMonth = month;
                		mCurrentYear = year;
                }

                @Override
                public void onLongClickDate(Date date, View view) {
                }

                @Override
                public void onCaldroidViewCreated() {  
                }

        };

        // Setup listener
        mCaldroidFragment.setCaldroidListener(listener);
        FragmentTransaction t = getChildFragmentManager().beginTransaction();
		t.add(R.id.ll_calendar_container, mCaldroidFragment);
		t.commit();
		
		return mRootView ; 

	}
	
	protected Date getTodayDate(){
		return new Date();
	}
	
	// Should also include current Day
	protected boolean isDateInPast(Date date){
		Date today = getTodayDate();
		if(date.before(today)){
			return true;
		}
		else{
			return false;
		}
	}
}
