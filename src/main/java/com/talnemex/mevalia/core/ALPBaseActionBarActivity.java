/*
 * Base for screens without the sliding menu. It gives the action bar the gradient background and a
 * transparent icon, enables Up by default, and closes the activity when Up is pressed. Subclasses
 * can switch Up off after calling super.
 */
package com.talnemex.mevalia.core;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.talnemex.mevalia.R;
import com.talnemex.mevalia.navigation.ALPNavigationFragment;

public class ALPBaseActionBarActivity extends ActionBarActivity implements
		ALPNavigationFragment.OnFragmentInteractionListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.alp_actionbar_gradient_bg));
		getSupportActionBar().setIcon(android.R.color.transparent);
	}

	@Override
	public void onFragmentInteraction(Uri uri) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean select;
		switch (item.getItemId()) {
		// Up finishes this activity rather than opening a parent; other items go to the default
		// handling.
		case android.R.id.home:
			finish();
			select = true;
			break;
		default:
			select = super.onOptionsItemSelected(item);
		}
		return select;
	}

}
