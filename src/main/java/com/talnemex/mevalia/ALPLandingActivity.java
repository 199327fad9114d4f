/*
 * Landing screen that keeps the sliding navigation menu from its base class and swaps in the food
 * search layout; any fragment interaction only pops a short toast.
 */
package com.talnemex.mevalia;

import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.talnemex.mevalia.core.ALPBaseNavigationActivity;
import com.talnemex.mevalia.navigation.ALPNavigationFragment;

public class ALPLandingActivity extends ALPBaseNavigationActivity implements
		ALPNavigationFragment.OnFragmentInteractionListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alp_food_search_activity);
	}

	@Override
	public void onFragmentInteraction(Uri uri) {

		Toast.makeText(this, "FragmentInteraction", Toast.LENGTH_SHORT).show();
	}

}
