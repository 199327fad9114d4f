/*
 * Abstract Caldroid calendar fragment that swaps the month arrows for the app's drawables once the
 * activity exists; subclasses supply the grid adapter that draws each month.
 */
package com.talnemex.mevalia.core;

import android.graphics.Color;
import android.os.Bundle;

import com.talnemex.mevalia.R;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;

public abstract class ALPCalendarBaseFragment extends CaldroidFragment {

	/**
	 * Static, so the colors are shared by every instance and a change affects all calendars.
	 */
	public static int selectedTextColor = Color.WHITE;
	public static int disabledTextColor = Color.GRAY;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setUpCalendarView();

	}

	/*
	 * Set the backgrounds of the navigation arrows
	 */
	protected void setUpCalendarView() {
		if (getLeftArrowButton() != null) {
			getLeftArrowButton().setBackgroundResource(R.drawable.alp_left_arrow);
		}

		if (getRightArrowButton() != null) {
			getRightArrowButton().setBackgroundResource(R.drawable.alp_right_arrow);
		}
	}
	

		/*
		 * Return your extended GridCellAdapter
		 */
	@Override
	public abstract CaldroidGridAdapter getNewDatesGridAdapter(int month, int year);
}
