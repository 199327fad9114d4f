/*
 * Hosts the daily detail fragment for one day. It reads the "dateStamp" extra from its Intent,
 * stores it under "protocolDate" in shared preferences, and shows the date as the action bar
 * title. getDate gives out a copy of the stored date.
 */
package com.talnemex.mevalia.dailyprotocol.calendar;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.talnemex.mevalia.R;
import com.talnemex.mevalia.core.ALPBaseActionBarActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This is the surrounding activity for the log/foods fragment. 
 */
public class ALPDailyProtocolDetailActivity extends ALPBaseActionBarActivity{
	
	private Date mDate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_food_detail);
		
		// The fragment is added only on first creation, because after recreation the fragment
		// manager restores it and adding again would create a duplicate.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new ALPDailyProtocolDetailFragment())
					.commit();
		}
		
		// A missing extra falls back to 0, the epoch instant.
		long dateStamp = getIntent().getLongExtra("dateStamp", 0);
		mDate = new Date(dateStamp);
		
		// Store the shown date for the protocol fragment
	    SharedPreferences settings = getSharedPreferences("MevaliaPreferences", Context.MODE_PRIVATE);
	    settings.edit().putLong("protocolDate", dateStamp).commit();
	    
		SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy");
		getSupportActionBar().setTitle(format.format(mDate));
	}
	
	public Date getDate() {
		// Returns a new Date, so callers cannot change the stored date.
		return new Date(mDate.getTime());
	}
}
