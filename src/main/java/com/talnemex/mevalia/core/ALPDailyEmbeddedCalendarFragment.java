/*
 * The calendar embedded in the daily log and in the export screen; its months are drawn by the
 * daily protocol grid adapter.
 */
package com.talnemex.mevalia.core;

import com.talnemex.mevalia.dailyprotocol.calendar.adapter.ALPCaldroidDailyProtocolGridAdapter;
import com.roomorama.caldroid.CaldroidGridAdapter;

public class ALPDailyEmbeddedCalendarFragment extends ALPCalendarBaseFragment {

	@Override
	public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
		return new ALPCaldroidDailyProtocolGridAdapter(getActivity(), month, year,
				getCaldroidData(), getExtraData());
	}
}
