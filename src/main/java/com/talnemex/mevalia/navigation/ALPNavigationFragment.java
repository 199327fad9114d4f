/*
 * Side navigation menu fragment. It shows today's counted total against the configured daily
 * maximum in a progress indicator with labels. Below that is a list of menu entries that switch
 * the host activity's content. onCreateView binds the views, creates the ALPNavigationUtils helper
 * and fills the progress area; onActivityCreated then uses that helper to build the list adapter,
 * so it relies on onCreateView having run first. A tap on the fifth entry opens a web page in the
 * browser; other taps hand the matching fragment to an ALPBaseNavigationActivity host or start
 * that activity. refreshProgressView is public and can be called again at any time after the views
 * are bound.
 */
package com.talnemex.mevalia.navigation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnemex.mevalia.R;
import com.talnemex.mevalia.core.ALPBaseNavigationActivity;
import com.talnemex.mevalia.customviews.ALPPheProgressIndicator;
import com.talnemex.mevalia.database.ALPPersistDatabase;
import com.talnemex.mevalia.globalsettings.ALPMevaliaSettings;
import com.talnemex.mevalia.model.ALPDay;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ALPNavigationFragment extends Fragment {
    private OnFragmentInteractionListener mListener;

    private ALPNavigationUtils mNavigationUtils = null;
    private ListView mListView = null;

    private ALPPheProgressIndicator mProgressIndicator;
    private TextView mValueText;
    private TextView mValueUnitText;
    private TextView mValueToCountText;
    private TextView mRemainingText;
    private DecimalFormat mDecimalFormatter;

    /**
     * Item ids come from ALPNavigationListAdapter.getItemId, which returns the position, so id 4
     * means the fifth menu entry whatever its title.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ALPMenuItem menuItem = (ALPMenuItem) mListView.getAdapter().getItem(position);
            try {
                if(id == 4) {
                    Locale l = getResources().getConfiguration().locale;
                    String url;
                    // Country code CH picks one web address and every other country picks the
                    // other; the comparison ignores case.
                    if(l.getCountry().equalsIgnoreCase("CH")) {
                        url = "https://shop.store-ch.example";
                    } else {
                        url = "https://shop.store-de.example";
                    }
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } else {
                    // Inside a navigation host the chosen fragment replaces the content and this
                    // fragment is registered as the side menu. Any other host instead starts
                    // ALPBaseNavigationActivity with FLAG_ACTIVITY_CLEAR_TOP, which closes
                    // activities above an existing instance in the task.
                    Activity activity = getActivity();
                    if (activity instanceof ALPBaseNavigationActivity) {
                        ((ALPBaseNavigationActivity) activity).switchContent(mNavigationUtils.getFragmentForMenuItem(menuItem));
                        ((ALPBaseNavigationActivity) activity).setSideFragment(ALPNavigationFragment.this);
                    } else {
                        Intent intent = new Intent(activity, ALPBaseNavigationActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            }
        }
    };


    public ALPNavigationFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alp_navigation_menu_fragment, container, false);

        // Created here, not in onCreate; onActivityCreated reads it to build the menu list.
        mNavigationUtils = new ALPNavigationUtils(getActivity().getApplicationContext());

        mProgressIndicator = (ALPPheProgressIndicator) view.findViewById(R.id.pi_sliding_menu);
        // Starts at zero; refreshProgressView below sets the real value once all text views are
        // bound.
        mProgressIndicator.setProgress(0);
        mValueText = (TextView) view.findViewById(R.id.tv_phe_indicator_value);
        mValueUnitText = (TextView) view.findViewById(R.id.tv_phe_indicator_mg);
        mValueToCountText = (TextView)view.findViewById(R.id.tv_value_to_count);
        mRemainingText = (TextView)view.findViewById(R.id.tv_remaining);

        // German symbols with '.' as decimal separator and a pattern without grouping, so 12.34
        // shows as 12.3 and 12.0 as 12 on any device locale.
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.GERMAN);
        otherSymbols.setDecimalSeparator('.');

        mDecimalFormatter = new DecimalFormat("#.##",otherSymbols);
        mDecimalFormatter.setMaximumFractionDigits(1);
        mDecimalFormatter.setMinimumFractionDigits(0);

        // The adapter and click listener are attached later in onActivityCreated.
        mListView = (ListView) view.findViewById(R.id.lv_navigation_sliding_menu_list);

        refreshProgressView();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reads the daily maximum from settings and today's entry from the database, then fills the
     * indicator, total, unit, label and remaining text; the views must already be bound by
     * onCreateView.
     */
    public void refreshProgressView() {
        Integer maxValue = ALPMevaliaSettings.maxValue(getActivity());

        ALPPersistDatabase db = new ALPPersistDatabase(getActivity());
        // The database is opened only for this one lookup and is closed before any view work.
        db.open();
        ALPDay today = db.dayForDate(new Date());
        db.close();

        double sum = 0;

        // No entry for today counts as a total of zero.
        if(today != null) {
            sum = today.getSum();
        }

        // Share of the maximum in percent: sum 150 with maximum 300 gives 50.0, and the value can
        // exceed 100 when the total is over the limit.
        double percentage = (100.0*sum/maxValue.intValue());

        mProgressIndicator.setProgress(percentage);



        // Totals above 99 drop the decimal, so 150.6 shows as 151 while 42.27 shows as 42.3.
        if(sum > 99) {
            mDecimalFormatter.setMaximumFractionDigits(0);
        } else {
            mDecimalFormatter.setMaximumFractionDigits(1);
        }

        // Totals above 999 use sizes 35 and 20 instead of 50 and 25, in scaled pixels.
        if(sum > 999) {
            mValueText.setTextSize(35);
            mValueUnitText.setTextSize(20);
        } else {
            mValueText.setTextSize(50);
            mValueUnitText.setTextSize(25);
        }

        mValueText.setText(mDecimalFormatter.format(sum));

        String unit = ALPMevaliaSettings.getUnitForType(ALPMevaliaSettings.valueToCount(getActivity()));
        mValueUnitText.setText(ALPMevaliaSettings.getUnitForType(ALPMevaliaSettings.valueToCount(getActivity())));

        String valueToCOunt = ALPMevaliaSettings.valueToCount(getActivity());
        // Codes of up to four characters are shown as they are; longer ones are replaced by the
        // full name from settings.
        if(valueToCOunt.length() > 4) {
            mValueToCountText.setText(ALPMevaliaSettings.fullNameOfValueToCount(getActivity()));
        } else {
            mValueToCountText.setText(valueToCOunt);
        }
        // The cast truncates toward zero and the result is floored at 0. For example, maximum 400
        // and sum 123.7 give 276, and any sum above the maximum gives 0.
        int remaining = (int) (maxValue.intValue() - sum);
        remaining = Math.max(remaining, 0);
        mRemainingText.setText(remaining + unit + " " + ALPMevaliaSettings.fullNameOfValueToCount(getActivity()) + " " + getResources().getString(R.string.tx_menu_remaining));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement OnFragmentInteractionListener; otherwise attaching fails with a
        // ClassCastException naming the activity.
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Falls back to finding the list in the activity layout when onCreateView did not set it.
        if(mListView == null)
            mListView = (ListView) getActivity().findViewById(R.id.lv_navigation_sliding_menu_list);
        // Menu entries keep the order of the resource array, which fixes the position that the
        // click listener checks.
        ArrayList<ALPMenuItem> menuItems = mNavigationUtils.getMenuItems();
        ALPNavigationListAdapter listAdapter = new ALPNavigationListAdapter(getActivity().getApplicationContext(), R.layout.alp_navigation_list_item, menuItems);
        mListView.setAdapter(listAdapter);
        mListView.setOnItemClickListener(mOnItemClickListener);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Callback contract a host activity must fulfil, enforced in onAttach.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

}
