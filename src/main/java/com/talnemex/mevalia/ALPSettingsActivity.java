/*
 * Shows the settings fragment under the gradient action bar, titled with the settings label;
 * accepting the terms leads here, and Up is switched off so the screen has no back arrow.
 */
package com.talnemex.mevalia;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.talnemex.mevalia.core.ALPBaseActionBarActivity;
import com.talnemex.mevalia.globalsettings.ALPMevaliaSettingsFragment;

/**
 * This Activity shows the Settings Fragment with all its settings. It is not
 * navigatable by the Navigation menue.
 *
 */
public class ALPSettingsActivity extends ALPBaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alpcategory);
        // Skipped on recreation, since the fragment manager restores the settings fragment and a
        // second add would duplicate it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new ALPMevaliaSettingsFragment())
                    .commit();
        }
        getSupportActionBar().setTitle(getResources().getString(R.string.tx_menu_settings_label));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(false);
    }
}
