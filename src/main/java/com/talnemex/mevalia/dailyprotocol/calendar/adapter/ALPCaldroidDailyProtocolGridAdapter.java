package com.talnemex.mevalia.dailyprotocol.calendar.adapter;

import android.content.Context;

import com.roomorama.caldroid.CaldroidGridAdapter;

import java.util.Map;

/**
 * Grid adapter of the daily log and export calendars; it draws the days as Caldroid does.
 */
public class ALPCaldroidDailyProtocolGridAdapter extends CaldroidGridAdapter {

    public ALPCaldroidDailyProtocolGridAdapter(Context context, int month, int year,
            Map<String, Object> caldroidData, Map<String, Object> extraData) {
        super(context, month, year, caldroidData, extraData);
    }
}
