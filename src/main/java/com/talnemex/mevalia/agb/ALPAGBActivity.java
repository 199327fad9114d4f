/*
 * Shows the terms layout inside the navigation activity, so the sliding menu stays available;
 * fragment interactions only show a short toast instead of the base class's toast.
 */
package com.talnemex.mevalia.agb;

import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.talnemex.mevalia.R;
import com.talnemex.mevalia.core.ALPBaseNavigationActivity;
import com.talnemex.mevalia.navigation.ALPNavigationFragment;

/**
 * This {@link Activity} shows agb
 */
public class ALPAGBActivity extends ALPBaseNavigationActivity implements
        ALPNavigationFragment.OnFragmentInteractionListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alp_agb_activity);
    }


    @Override
    public void onFragmentInteraction(Uri uri) {
        Toast.makeText(this, "FragmentInteraction", Toast.LENGTH_SHORT).show();
    }

}
