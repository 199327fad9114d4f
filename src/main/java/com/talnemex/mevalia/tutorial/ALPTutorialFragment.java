/*
 * Builds the tutorial screen in code: a padded text view that holds the tutorial string and
 * scrolls by itself. Once the view exists, it sets the action bar title. The host activity must be
 * an ActionBarActivity for the cast in onViewCreated to hold.
 */
package com.talnemex.mevalia.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnemex.mevalia.R;
import com.talnemex.mevalia.utils.ALPUtils;

/**
 * Tutorial screen of the sliding menu: the tutorial text, scrollable when it is longer than the
 * screen.
 */
public class ALPTutorialFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(getActivity());
        // The padding is 16 dp turned into pixels by the helper, then cast down to an int, which
        // drops any fraction.
        int padding = (int) ALPUtils.convertDpToPixel(16, getActivity());
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(R.string.tutorial_text);
        // A plain TextView does not scroll without a movement method, so text longer than the
        // screen would be cut off.
        textView.setMovementMethod(new ScrollingMovementMethod());
        return textView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.tx_menu_tut_label));
    }
}
