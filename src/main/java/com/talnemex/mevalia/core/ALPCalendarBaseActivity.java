/*
 * Base for calendar screens that use the Caldroid library inside the sliding-menu layout.
 * Subclasses create the calendar fragment and supply its listener. onCreate then restores the
 * calendar's state after recreation, or on a fresh start sets it to the current month and year
 * with swiping and six-week rows and adds it to the calendar container. State is saved under fixed
 * bundle keys, so rotation keeps the shown month.
 */
package com.talnemex.mevalia.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnemex.mevalia.R;
import com.talnemex.mevalia.export.ALPCaldroidExportFragment;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.util.Calendar;
import java.util.Date;

public abstract class ALPCalendarBaseActivity extends
		ALPBaseNavigationActivity {

	protected ALPCalendarBaseFragment mCaldroidFragment;
	private ALPCaldroidExportFragment dialogCaldroidFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Create CaldroidFragment
		instanciateCalendarFragment();
		mCaldroidFragment.setCaldroidListener(getCaldroidListener());

		// If activity is recreated from rotation
		if (savedInstanceState != null) {
			// The key must match the one used in onSaveInstanceState.
			mCaldroidFragment.restoreStatesFromKey(savedInstanceState,
					"CALDROID_SAVED_STATE");
		}
		// Else if activity is created from first time
		else if (savedInstanceState == null) {
			// Setup arguments
			Bundle args = new Bundle();
			Calendar cal = Calendar.getInstance();
			// Calendar months start at 0 and are stored 1-based, so March (2) becomes 3.
			args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
			args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
			args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
			args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, true);

			mCaldroidFragment.setArguments(args);

			setCustomResourceForDates();

			// Add caldroidfragment
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.ll_calendar_container, mCaldroidFragment)
					.commit();

		}
	}

	/*
	 * Save current states of the Caldroid here
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (mCaldroidFragment != null) {
			mCaldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
		}

		if (dialogCaldroidFragment != null) {
			dialogCaldroidFragment.saveStatesToKey(outState,
					"DIALOG_CALDROID_SAVED_STATE");
		}

	}

	/*
	 * Computes some dates relative to today; no custom date resources are
	 * applied to the calendar yet
	 */
	protected void setCustomResourceForDates() {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -18);
		Date minDate = cal.getTime();

		cal = Calendar.getInstance();
		cal.add(Calendar.DATE, 16);
		Date blueDate = cal.getTime();

		cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -10);
		Date redDate = cal.getTime();

		cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -2);
		Date orangeDate = cal.getTime();

		if (mCaldroidFragment != null) {

		}
	}

	/*
	 * Helper method to get today date
	 */
	protected Date getTodayDate() {
		Calendar cal = Calendar.getInstance();
		return cal.getTime();
	}

	/*
	 * Helper method to get tomorrow date
	 */
	protected Date getTomorrowDate() {
		Calendar cal = Calendar.getInstance();
		// Adds one calendar day to the current moment and keeps the time of day.
		cal.add(Calendar.DATE, 1);
		return cal.getTime();
	}

	/*
	 * Check if date is in the past
	 */
	protected boolean isDateInPast(Date date) {
		// Compares against the current instant, not the start of today, so a date at 08:00 today
		// counts as past when checked at 10:00.
		return date.before(getTodayDate());
	}

	/*
	 * Listener for Caldroid
	 */
	protected abstract CaldroidListener getCaldroidListener();

	protected abstract void onCalendarDateClick(Date date);

	protected abstract void instanciateCalendarFragment();

	/**
	 * Holds no state; it only inflates the placeholder calendar layout and leaves attaching it to
	 * the container to the fragment manager.
	 */
	public static class PlaceholderFragment extends Fragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(
					R.layout.alp_calendar_view_placeholder_fragment, container,
					false);
			return rootView;
		}
	}

}
