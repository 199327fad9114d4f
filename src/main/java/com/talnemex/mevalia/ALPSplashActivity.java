/*
 * Full-screen splash that waits on a background thread, then routes by the stored terms flag. If
 * the terms were accepted it opens the navigation activity, otherwise the first-time terms screen.
 * The splash finishes either way, so Back cannot return to it.
 */
package com.talnemex.mevalia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager.LayoutParams;

import com.talnemex.mevalia.core.ALPBaseActionBarActivity;
import com.talnemex.mevalia.core.ALPBaseNavigationActivity;

import java.util.Date;

public class ALPSplashActivity extends ALPBaseActionBarActivity {
	
	/**
	 * Delay in seconds; run() multiplies it by 1000, so 3 gives a 3000 ms sleep.
	 */
	private static long SLEEP_TIME = 3;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// full screen splash
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN ,     
				LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.alp_splash);
		
		getSupportActionBar().hide();

		IntentLauncher launcher = new IntentLauncher();
		// The wait runs off the UI thread, so the splash layout can draw while the thread sleeps.
		launcher.start();
	}
	
	  private class IntentLauncher extends Thread {
	    /**
	     * Sleep for some time and than start new activity.
	     */
	    @Override
	    public void run() {
	      try {
	        // Sleeping
	        Thread.sleep(SLEEP_TIME * 1000);
	      } catch (Exception e) {
	        Log.e("splash", e.getMessage());
	      }
		  SharedPreferences sharedPref = getSharedPreferences("MevaliaPreferences", Context.MODE_PRIVATE);
		  // Defaults to false, so on a first install with no stored key the user is sent to the
		  // terms screen.
		  boolean areTermsAccepted = sharedPref.getBoolean("mevaliaAgbsAccepted", false);
		  SharedPreferences.Editor editor = sharedPref.edit();
		  editor.putLong("protocolDate", new Date().getTime() );
		  editor.commit();
		  if(areTermsAccepted){
			  Intent launch = new Intent(ALPSplashActivity.this, ALPBaseNavigationActivity.class);
		      startActivity(launch);
		      finish();
		  }else{
			  
			  Intent launch = new Intent(ALPSplashActivity.this, ALPFirstTimeTermsActivity.class);
		      startActivity(launch);
		      finish();
		  }
	    }
	  }

	
	

}
