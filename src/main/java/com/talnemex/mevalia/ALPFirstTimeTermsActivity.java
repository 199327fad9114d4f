/*
 * Shows the terms on first launch and records their acceptance. A web view loads the bundled
 * terms.html asset. The accept button stores true under "mevaliaAgbsAccepted" in the private
 * "MevaliaPreferences" store, opens ALPSettingsActivity and finishes this activity. The splash
 * screen reads the same key to decide whether to route here.
 */
package com.talnemex.mevalia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.talnemex.mevalia.core.ALPBaseActionBarActivity;

public class ALPFirstTimeTermsActivity extends ALPBaseActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alpcategory);
		// Only add the fragment on a fresh start; after recreation the fragment manager restores
		// it, so adding it again would put a second copy in the container.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new PlaceholderFragment()).commit();
		}
		getSupportActionBar().setTitle(
				getResources().getString(R.string.welcome));
		ActionBar actionBar = getSupportActionBar();
		// The base class turns Up on, and it is switched off here so the terms screen shows no
		// back arrow.
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setHomeButtonEnabled(false);
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.test_layout, container,
					false);

			WebView mWebView = (WebView) rootView.findViewById(R.id.webview);
			mWebView.loadUrl("file:///android_asset/terms.html");
			Button acceptButton = (Button) rootView
					.findViewById(R.id.accept_terms_btn);
			acceptButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					SharedPreferences sharedPref = getActivity()
							.getSharedPreferences("MevaliaPreferences",
									Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPref.edit();
					editor.putBoolean("mevaliaAgbsAccepted", true);
					editor.commit();
					Intent intent = new Intent(getActivity(),
							ALPSettingsActivity.class);
					getActivity().startActivity(intent);
					// Finishing drops the terms screen from the back stack, so Back from settings
					// does not return here.
					getActivity().finish();
				}
			});
			return rootView;
		}
	}

}
