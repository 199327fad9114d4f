/*
 * Activity version of the same two-tap range selection, supplying ALPCaldroidExportFragment as the
 * calendar that its base class holds in mCaldroidFragment. Its own start and end fields are
 * separate from the fragment's, and its hint and button lookups search this activity's layout.
 * Future dates slide a warning text in and back out after two seconds. The listener from
 * getCaldroidListener shows a toast for each calendar event and passes taps on to
 * onCalendarDateClick.
 */
package com.talnemex.mevalia.export;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.talnemex.mevalia.R;
import com.talnemex.mevalia.core.ALPCalendarBaseActivity;
import com.talnemex.mevalia.navigation.ALPNavigationFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ALPCalendarExportActivity extends ALPCalendarBaseActivity implements
	ALPNavigationFragment.OnFragmentInteractionListener{

	private Date mStartSelectionDate;
	private Date mEndSelectionDate;
	private static final int SHOW_FIRST_DATE = 0;
	private static final int SHOW_SECOND_DATE = 1;
	private static final int SHOW_EXPORT_BUTTON = 3;
	/**
	 * Set in onCreate; showDateIsInFutureTextView dereferences it, so it must not run before
	 * onCreate.
	 */
	private TextView mDateInFutureTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alp_calendar_export_activity);
		mDateInFutureTextView = (TextView) findViewById(R.id.tv_date_in_future);
	}

	@Override
	protected void instanciateCalendarFragment() {
		// Creates the calendar instance that the base class keeps in mCaldroidFragment.
		mCaldroidFragment = new ALPCaldroidExportFragment();
	}

	/**
	 * Same cycle as the fragment's version, but it only updates the selected-range highlight and
	 * does not repaint day backgrounds.
	 */
	@Override
	protected void onCalendarDateClick(Date date) {
		// check if date is in future
		if (isDateInPast(date)) {
			// A tap after a complete range discards the end and starts a new range at the tapped
			// date.
			if (mStartSelectionDate != null && mEndSelectionDate != null) {
				mStartSelectionDate = date;
				mEndSelectionDate = null;
				mCaldroidFragment.setSelectedDates(mStartSelectionDate,
						mStartSelectionDate);
				mCaldroidFragment.refreshView();
				showExportTextOrExportButton(SHOW_SECOND_DATE);
			} else if (mStartSelectionDate != null && mEndSelectionDate == null) {
				mEndSelectionDate = date;
				// Keeps start before end when the second tap lies earlier than the first.
				checkStartEndDate();
				mCaldroidFragment.setSelectedDates(mStartSelectionDate,
						mEndSelectionDate);
				mCaldroidFragment.refreshView();
				showExportTextOrExportButton(SHOW_EXPORT_BUTTON);
			} else if (mStartSelectionDate == null && mEndSelectionDate == null) {
				mStartSelectionDate = date;
				mCaldroidFragment.setSelectedDates(mStartSelectionDate,
						mStartSelectionDate);
				mCaldroidFragment.refreshView();
				showExportTextOrExportButton(SHOW_SECOND_DATE);
			}
		} else {
			showDateIsInFutureTextView();
		}
	}

	// check if start date is before end date. If start date is after end date
	// switch values
	private void checkStartEndDate() {
		if(mEndSelectionDate.before(mStartSelectionDate)){
			Date tmpDate;
			tmpDate = mStartSelectionDate;
			mStartSelectionDate = mEndSelectionDate;
			mEndSelectionDate = tmpDate;
		}
	}

	// Show or hide textview or export button
	private void showExportTextOrExportButton(int which) {

		if (which == SHOW_FIRST_DATE) {
			findViewById(R.id.tv_select_date_export).setVisibility(
					View.VISIBLE);
			 ((TextView) findViewById(R.id.tv_select_date_export))
			 .setText(getString(R.string.tx_select_start_date));
			findViewById(R.id.btn_export_cal_button).setVisibility(
					View.GONE);
		} else if (which == SHOW_SECOND_DATE) {
			findViewById(R.id.tv_select_date_export).setVisibility(
					View.VISIBLE);
			 ((TextView) findViewById(R.id.tv_select_date_export))
			 .setText(getString(R.string.tx_select_end_date));
			findViewById(R.id.btn_export_cal_button).setVisibility(
					View.GONE);
		} else if (which == SHOW_EXPORT_BUTTON) {
			findViewById(R.id.tv_select_date_export).setVisibility(
					View.GONE);
			findViewById(R.id.btn_export_cal_button).setVisibility(
					View.VISIBLE);
		}

	}

	/**
	 * Slides the warning in, then posts a runnable on a Handler bound to the calling thread's
	 * looper that slides it back out 2000 ms later; each call posts its own runnable.
	 */
	private void showDateIsInFutureTextView() {
		// Show text view
		Animation animIn = AnimationUtils.loadAnimation(this, 
				R.anim.slide_in_top);
		Animation animOut = AnimationUtils.loadAnimation(this, 
				R.anim.slide_out_top);
		mDateInFutureTextView.startAnimation(animIn);
		// Hide error after X seconds
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mDateInFutureTextView.startAnimation(animOut);
			}
		}, 2000);
	}

	@Override
	protected CaldroidListener getCaldroidListener() {
		// Formats as two-digit day, abbreviated month name in the default locale, and four-digit
		// year.
		final SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");

		final CaldroidListener listener = new CaldroidListener() {

			@Override
			public void onSelectDate(Date date, View view) {
				// Shows the tapped date as a toast before applying the selection logic.
				Toast.makeText(getApplicationContext(),
						formatter.format(date), Toast.LENGTH_SHORT).show();
				onCalendarDateClick(date);
			}

			@Override
			public void onChangeMonth(int month, int year) {
				// Echoes the month and year exactly as Caldroid passes them.
				String text = "month: " + month + " year: " + year;
				Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onLongClickDate(Date date, View view) {
				Toast.makeText(getApplicationContext(),
						"Long click " + formatter.format(date),
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCaldroidViewCreated() {
				// Shows the toast only when the calendar reports a left arrow button.
				if (mCaldroidFragment.getLeftArrowButton() != null) {
					Toast.makeText(getApplicationContext(),
							"Caldroid view is created", Toast.LENGTH_SHORT)
							.show();
				}
			}

		};
		return listener;
	}

	@Override
	public void onFragmentInteraction(Uri uri) {
		// The Uri is ignored; every interaction just shows a fixed toast.
		Toast.makeText(this, "FragmentInteraction", Toast.LENGTH_SHORT).show();
	}

}
