/*
 * Shows the bundled terms page in a web view built in code, not inflated from a layout, and sets
 * the action bar title once the view exists. The host activity must be an ActionBarActivity, or
 * the cast in onViewCreated throws.
 */
package com.talnemex.mevalia.agb;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.talnemex.mevalia.R;

/**
 * Terms screen of the sliding menu: a web view showing the bundled terms.html asset.
 */
public class ALPAGBFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.loadUrl("file:///android_asset/terms.html");
        return webView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.tx_menu_agb_label));
    }
}
