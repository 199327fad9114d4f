/*
 * Base for screens with a left sliding menu. onCreate styles the menu and action bar, puts a
 * content fragment in the content frame (the food search by default), and puts the navigation
 * fragment behind it. The "isCallFromProtocol" extra picks one of two modes read by onCreate,
 * onCreateOptionsMenu and onOptionsItemSelected. Normally Up toggles the menu and a swipe opens
 * it; in protocol mode swiping is off and Up finishes the activity. switchContent replaces the
 * fragment, leaves protocol mode and stamps "protocolDate" in the preferences.
 */
package com.talnemex.mevalia.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.talnemex.mevalia.R;
import com.talnemex.mevalia.food.ALPFoodSearchFragment;
import com.talnemex.mevalia.navigation.ALPNavigationFragment;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.Date;

/**
 * This class is the base class for all {@link Activity}s recognizing the
 * {@link SlidingMenu}. Additionally this activity can be called as an child
 * activity via notifications. To distinguish this use the boolean extra
 * "isCallFromProtocol".
 * 
 */
public class ALPBaseNavigationActivity extends SlidingFragmentActivity implements
		ALPNavigationFragment.OnFragmentInteractionListener {
	/**
	 * Fragment shown in the content frame; taken from saved state under "mContent" when present
	 * there.
	 */
	private Fragment mContent;
	protected SlidingMenu mSlidingMenu;
	private ALPNavigationFragment mSideFragment;
	/**
	 * True while in protocol mode; read from the intent extra and cleared by switchContent.
	 */
	private boolean mIsCallFromProtocol;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mIsCallFromProtocol = getIntent().getBooleanExtra(
				"isCallFromProtocol", false);
		mSlidingMenu = getSlidingMenu();
    mSlidingMenu.setMode(SlidingMenu.LEFT);
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeDegree(0.35f);

		if (!mIsCallFromProtocol) {
			// In normal mode a swipe anywhere on the content opens the menu, and the Up icon shows
			// the drawer indicator.
			mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(
					R.drawable.alp_ic_drawer);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setBackgroundDrawable(
					getResources().getDrawable(R.drawable.alp_actionbar_gradient_bg));
			getSupportActionBar().setIcon(android.R.color.transparent);

		} else {
			// In protocol mode the menu cannot be swiped open.
			mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		}

		// restore the content fragment if there is a saved state
		if (savedInstanceState != null) {
			mContent = getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");
		}
		// Covers both a fresh start and a saved state that held no fragment.
		if (mContent == null) {
			mContent = new ALPFoodSearchFragment();
		}
		setContentView(R.layout.content_frame);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, mContent).commit();
		// The navigation fragment is always created anew in the menu frame behind the content.
		setBehindContentView(R.layout.menu_frame);
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.menu_frame, new ALPNavigationFragment())
				.commit();

	}

	/**
	 * mSlidingMenu is set in onCreate, so calling this earlier throws a NullPointerException; each
	 * call replaces the open listener.
	 */
	public void setSideFragment(ALPNavigationFragment aSideFragment) {
		mSideFragment = aSideFragment;
		// set the OnOpenedListener to notify the side menu fragment that it
		// should update/refresh the items
		mSlidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
			@Override
			public void onOpen() {
				// when the side menu is opened, notify the side menu fragment
				// that the ProgressBar should be refreshed
				mSideFragment.refreshProgressView();
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		getSupportFragmentManager().putFragment(outState, "mContent", mContent);
	}

	public void switchContent(Fragment fragment) {
		mIsCallFromProtocol = false;
		SharedPreferences sharedPref = getSharedPreferences("MevaliaPreferences", Context.MODE_PRIVATE);
		// The timestamp is written even when fragment is null, which leaves the current content
		// unchanged.
		sharedPref.edit().putLong("protocolDate", new Date().getTime()).commit();
		if (fragment != null) {
			mContent = fragment;
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, fragment).commit();
			mSlidingMenu.showContent();
		}
	}

	@Override
	public void onFragmentInteraction(Uri uri) {

		Toast.makeText(this, "Foobar", Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (mIsCallFromProtocol) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setBackgroundDrawable(
					getResources().getDrawable(R.drawable.alp_actionbar_gradient_bg));
			getSupportActionBar().setIcon(android.R.color.transparent);
			// Protocol mode shows a back title and keeps the default Up arrow instead of the
			// drawer icon.
			getSupportActionBar().setTitle("Zur\u00fcck");
		} else {
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(
					R.drawable.alp_ic_drawer);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setBackgroundDrawable(
					getResources().getDrawable(R.drawable.alp_actionbar_gradient_bg));
			getSupportActionBar().setIcon(android.R.color.transparent);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Starts true, so the settings item and the home item count as handled; only other items
		// take the result of the default handling.
		boolean toggeled = true;

		int id = item.getItemId();
		switch (id) {
		case R.id.action_settings:
			// nothing
			break;
		default:
			if (!mIsCallFromProtocol) {
				switch (id) {
				case android.R.id.home:
					mSlidingMenu.toggle(true);
					break;
				default:
					toggeled = super.onOptionsItemSelected(item);
					break;
				}
			} else {
				switch (id) {
				case android.R.id.home:
					finish();
					break;
				default:
					toggeled = super.onOptionsItemSelected(item);
					break;
				}

			}
			break;
		}
		return toggeled;
	}

	

}
