/*
 * Shows one day's food protocol: its items in a list, plus a footer with the day's phe and kcal
 * sums read from the persisted day record. The action bar menu drives a small mode machine
 * ("remove", "edit", "delete") whose current value is kept in mMenuSelection and pushed to the
 * list adapter, which renders rows for that mode and can call back into startEditActivity. The
 * lifecycle fixes the order: onCreateView hides the header and footer bars, onActivityCreated
 * builds the adapter through updateUI, and onResume reloads the day and reapplies the stored mode.
 * mDate must be set before updateUI runs, either by setDate or from the hosting detail activity.
 */
package com.talnemex.mevalia.dailyprotocol.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talnemex.mevalia.R;
import com.talnemex.mevalia.core.ALPBaseNavigationActivity;
import com.talnemex.mevalia.dailyprotocol.calendar.adapter.ALPDailyProtocolDetailListAdapter;
import com.talnemex.mevalia.database.ALPPersistDatabase;
import com.talnemex.mevalia.database.MevaliaDatabase;
import com.talnemex.mevalia.food.ALPFoodDetailActivity;
import com.talnemex.mevalia.globalsettings.ALPMevaliaSettings;
import com.talnemex.mevalia.model.ALPBaseFoodEntry;
import com.talnemex.mevalia.model.ALPConsumedFoodEntry;
import com.talnemex.mevalia.model.ALPDay;
import com.talnemex.mevalia.utils.ALPUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Fragment as UI component of the nested activity to show detail information and action statistics of a selected date
 * <p/>
 * Responsible for detail view of daily protocol list, also offers possibility
 * to add a new entry to daily protocol via the menu of action bar
 */
public class ALPDailyProtocolDetailFragment extends Fragment{

    // Instance variables
    private Date mDate;
    /**
     * Formats mDate as "dd MMM yyyy" for the action bar title and the past-date warning toast; it
     * is created anew in every onCreateView.
     */
    private SimpleDateFormat mDateFormatter;
    private ALPDailyProtocolDetailListAdapter mAdapter;
    private ListView mListView;
    /**
     * Day record for mDate loaded from the persist database; it is null when no record exists, and
     * updateUI and updateFooter reload it.
     */
    private ALPDay mADay;
    /**
     * Kept from onCreateOptionsMenu so the item handlers can toggle item visibility;
     * onOptionsItemSelected relies on it being set.
     */
    private Menu mMenu;
    /**
     * Header, footer and helper bars; they are shown only in edit or delete mode and hidden
     * otherwise.
     */
    private LinearLayout headerLayout, footerLayout, headerHelperLayout;
    /**
     * One of "remove", "edit" or "delete", handed to the adapter's notifyMenuSelection together
     * with mADay.
     */
    private String mMenuSelection;

    /**
     * Left without arguments so the system can recreate the fragment; the date comes later through
     * setDate or the host activity.
     */
    public ALPDailyProtocolDetailFragment(){
        //neutral constructor, needs to be empty
    }

    /**
     * Has effect only if called before updateUI or updateFooter read mDate; a detail activity host
     * overrides it in onCreateView.
     */
    public void setDate(Date aDate){
        this.mDate = aDate;
    }

    public String getMenuSelection() {
        return mMenuSelection;
    }

    public void setMenuSelection(String item){ mMenuSelection = item; }

    // overriding the onCreateView method of fragment
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // take the date from the parent activity if available
        if(getActivity() instanceof ALPDailyProtocolDetailActivity){
            // A date from the detail activity wins over any value set earlier through setDate.
            mDate = ((ALPDailyProtocolDetailActivity)getActivity()).getDate();
        }

        // initializing date format
        mDateFormatter = new SimpleDateFormat("dd MMM yyyy");

        // Passing false leaves attaching the inflated view to the fragment manager.
        View rootView = inflater.inflate(
                R.layout.alp_daily_protocol_detail_fragment, container, false);

        // initiate fragment layout controls
        headerLayout = (LinearLayout) rootView.findViewById(R.id.alp_daily_protocol_detail_list_item_header_layout);
        footerLayout = (LinearLayout) rootView.findViewById(R.id.alp_daily_protocol_detail_list_item_footer_layout);
        headerHelperLayout = (LinearLayout) rootView.findViewById(R.id.alp_daily_protocol_detail_list_item_footer_helper_layout);
        // Start in normal mode with the edit/delete bars collapsed; onOptionsItemSelected shows
        // them.
        headerLayout.setVisibility(View.GONE);
        footerLayout.setVisibility(View.GONE);
        headerHelperLayout.setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Initial mode before the adapter exists; updateUI builds the adapter and onResume then
        // applies this mode to it.
        setMenuSelection("remove");

        // update UI
        updateUI();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu would never be called for this fragment.
        super.onCreate(savedInstanceState);

        // needed to refresh action bar icons
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume(){
        super.onResume();

        // needed to refresh action bar icons
        setHasOptionsMenu(true);
        // Reloads the day on every resume, so entries added from the navigation or detail screens
        // appear in the sums.
        updateFooter();

        // apply the previous selected menu to update list according to selection
        mAdapter.notifyMenuSelection(getMenuSelection(), mADay);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // saving the menu reference for item action management
        mMenu = menu;

        // Cancel starts hidden; only the edit and delete handlers make it visible.
        inflater.inflate(R.menu.alp_protocol, mMenu);
        mMenu.findItem(R.id.alp_protocol_action_cancel).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        // get current date and set clock to midnight to ensure same reference date
        Calendar cal = Calendar.getInstance();
        // Truncating today to 00:00:00.000 means only days before today count as past; for
        // example, yesterday at 00:00 is before, while today at 00:00 is equal and gives no
        // warning.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Date currentDate = cal.getTime();

        // Add, edit and delete swap the menu to show only cancel, and cancel restores add, edit
        // and delete; every path sets the title back to the date or to a mode title.
        switch (item.getItemId()) {
            case R.id.alp_protocol_action_add:
                // if the date is before current date - just indicate this
                if(mDate.before(currentDate)){
                    // Only a warning: the navigation screen opens either way, and the toast tells
                    // the user that picked products go into this earlier day's protocol.
                    ALPUtils.showWarningToast(
                            "Die im folgenden ausgew\u00e4hlten Produkte werden dem Tagesprotokoll vom "
                                    + this.mDateFormatter.format(mDate)
                                    + " hinzugef\u00fcgt",
                            getActivity());
                }
                // start the base navigation activity in mode at protocol
                Intent intent = new Intent(getActivity(), ALPBaseNavigationActivity.class);
                // Tells the navigation activity it was opened from the protocol.
                intent.putExtra("isCallFromProtocol", true);
                startActivity(intent);

                // reset action bar title in general
                ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(this.mDateFormatter.format(mDate));
                break;
            case R.id.alp_protocol_action_edit:

                // findings after selection, if no entry is within protocol, indicate error and do noting else
                if(mADay == null || mADay.getValueKey() == null || mADay.getFoodItems().size() == 0){
                    // Guard for a missing day, a day without value key, or a day with no items:
                    // toast, restore the date title, and stay in the current mode.
                    ALPUtils.showErrorToast(getResources().getString(R.string.error_no_products_to_edit),getActivity());

                    // reset action bar title in general
                    ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(this.mDateFormatter.format(mDate));

                    // break out
                    break;
                }

                // set action bar title
                ((ActionBarActivity) getActivity()).getSupportActionBar()
                        .setTitle(getResources().getString(R.string.action_bar_on_edit_protocol_title));

                // update menu view
                mMenu.findItem(R.id.alp_protocol_action_cancel).setVisible(true);
                // With only cancel visible, the user must cancel to leave edit mode.
                mMenu.findItem(R.id.alp_protocol_action_add).setVisible(false);
                mMenu.findItem(R.id.alp_protocol_action_edit).setVisible(false);
                mMenu.findItem(R.id.alp_protocol_action_delete).setVisible(false);

                // updating the adapter
                mAdapter.notifyMenuSelection("edit", mADay);

                // set menu selection
                setMenuSelection("edit");

                // show footer and header
                headerLayout.setVisibility(View.VISIBLE);
                footerLayout.setVisibility(View.VISIBLE);
                headerHelperLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.alp_protocol_action_delete:
                // findings after selection, if no entry is within protocol, indicate error and do noting else
                if(mADay == null || mADay.getValueKey() == null || mADay.getFoodItems().size() == 0){
                    // Same guard as for edit; with nothing to delete, the mode is left unchanged.
                    ALPUtils.showErrorToast(getResources().getString(R.string.error_no_products_to_delete), getActivity());

                    // reset action bar title in general
                    ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(this.mDateFormatter.format(mDate));

                    // break out
                    break;
                }

                // set action bar title
                ((ActionBarActivity) getActivity()).getSupportActionBar()
                        .setTitle(getResources().getString(R.string.action_bar_on_delete_protocol_title));

                // update menu view
                mMenu.findItem(R.id.alp_protocol_action_cancel).setVisible(true);
                // Hides every other action, so cancel is the only way out of delete mode.
                mMenu.findItem(R.id.alp_protocol_action_add).setVisible(false);
                mMenu.findItem(R.id.alp_protocol_action_edit).setVisible(false);
                mMenu.findItem(R.id.alp_protocol_action_delete).setVisible(false);

                // updating the adapter
                mAdapter.notifyMenuSelection("delete", mADay);

                // set menu selection
                setMenuSelection("delete");

                // show footer and header
                headerLayout.setVisibility(View.VISIBLE);
                footerLayout.setVisibility(View.VISIBLE);
                headerHelperLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.alp_protocol_action_cancel:
                // update menu view
                mMenu.findItem(R.id.alp_protocol_action_cancel).setVisible(false);
                // Restores the normal menu after edit or delete mode.
                mMenu.findItem(R.id.alp_protocol_action_add).setVisible(true);
                mMenu.findItem(R.id.alp_protocol_action_edit).setVisible(true);
                mMenu.findItem(R.id.alp_protocol_action_delete).setVisible(true);

                // reset action bar title on cancel button pressed
                ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(this.mDateFormatter.format(mDate));

                // updating the adapter
                mAdapter.notifyMenuSelection("remove", mADay);

                // set menu selection
                setMenuSelection("remove");

                // hid footer and header
                headerLayout.setVisibility(View.GONE);
                // Mode "remove" together with the hidden bars matches the state set up in
                // onActivityCreated.
                footerLayout.setVisibility(View.GONE);
                headerHelperLayout.setVisibility(View.GONE);

                break;
            // Any other item, such as home, restores the date title and collapses the bars without
            // changing mMenuSelection or the adapter mode.
            default:
                // reset action bar title in general
                ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(this.mDateFormatter.format(mDate));

                // hide footer and header, due to default selection
                headerLayout.setVisibility(View.GONE);
                footerLayout.setVisibility(View.GONE);
                headerHelperLayout.setVisibility(View.GONE);
                break;
        }

        // The super call's result is returned for every item, handled or not.
        return super.onOptionsItemSelected(item);
    }

    /**
     * updating footer using the objects day
     */
    public void updateFooter ()
    {
        // ensures that current found day object will be refresh
        if(mDate!= null) {
            // A new connection is opened and closed for each refresh, so nothing stays open
            // between lifecycle calls.
            ALPPersistDatabase db = new ALPPersistDatabase(getActivity());
            db.open();

            // retrieving the day object from database via searching for day object with same date as passed
            this.mADay = db.dayForDate(mDate);

            // close database
            db.close();

            // update footer with new found day object if any
            updateFooterWithDay(mADay);
        }
    }

    /**
     * makes it possible to open for an protocol entry to edit within detail screen
     * @param consumedId consumed food entry identifier in database table
     */
    public void startEditActivity(int consumedId){
        // get current date and set clock to midnight to ensure same reference date
        Calendar cal = Calendar.getInstance();
        // Same midnight truncation as in onOptionsItemSelected, so the past-day warning follows
        // the same rule.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Date currentDate = cal.getTime();

        // Called by the adapter for a tapped row; warns for past days but still continues to the
        // edit screen.
        if(mDate.before(currentDate)){
            ALPUtils.showWarningToast(
                    "Die im folgenden ausgew\u00e4hlten Produkte werden dem Tagesprotokoll vom "
                            + this.mDateFormatter.format(mDate)
                            + " hinzugef\u00fcgt",
                    getActivity());
        }

        // show detail activity to edit the entry
        Intent intent = new Intent(getActivity(), ALPFoodDetailActivity.class);

        // getting object with id from database
        ALPPersistDatabase db = new ALPPersistDatabase(getActivity());
        db.open();

        // Starts as an empty entry; if no consumed item matches consumedId, this empty entry is
        // what the name check below sees.
        ALPBaseFoodEntry mBaseFoodEntry = new ALPBaseFoodEntry();
        // Uses mADay as loaded at the last refresh; the caller's id must belong to one of its
        // items.
        for(ALPConsumedFoodEntry e : mADay.getFoodItems()){
            // Skips items until the first one whose consumed id equals the argument; later
            // duplicates are never looked at.
            if(!(e.getConsumedId() == consumedId)){
                continue;
            }
            // lookup by title and id
            mBaseFoodEntry = db.getFoodEntryByTitleAndId(e.getProductTitle(), e.getProduct_id());

            // fall back to the product database if not found
            if(mBaseFoodEntry == null){
                // Second lookup in the product database by the same title and product id when the
                // persisted entry is not found.
                MevaliaDatabase mevaliaDatabase = new MevaliaDatabase(getActivity());
                mBaseFoodEntry = mevaliaDatabase.getProductByTitleAndId(e.getProductTitle(), e.getProduct_id());
                mevaliaDatabase.close();
            }
            // Stops after the first match, so at most one lookup pair runs.
            break;
        }

        // Closed before the intent starts; the looked-up entry is used only for the name check and
        // is not put into the intent.
        db.close();
        // pass consumed entry

        if(mBaseFoodEntry.getName() != null) {


            // The detail screen gets only the consumed id and a protocol flag, and must load the
            // entry itself.
            intent.putExtra("consumedProductId", consumedId);
            intent.putExtra("callFromProtocol", true);
            startActivity(intent);
        } else {
            // A missing name means the base product could not be resolved, so the edit screen is
            // not opened.
            ALPUtils.showWarningToast(
                    getResources().getString(R.string.tx_base_product_deleted),
                    getActivity());
        }

    }

    /**
     * updating UI, loading list items and creating adapter
     */
    private void updateUI()
    {
        // Looked up through the activity, which works because the fragment view is already
        // attached when onActivityCreated calls this.
        mListView = (ListView) getActivity().findViewById(R.id.lv_daily_protocol_detail);

        // return if no day object passed
        if(mDate == null){
            // With no date, neither the header text nor the adapter is set up, and mAdapter stays
            // unassigned.
            return;
        }

        // initiating db and getting needed objects
        ALPPersistDatabase db = new ALPPersistDatabase(getActivity());
        db.open();

        // A null result is allowed; the header, footer and adapter then fall back to defaults.
        this.mADay = db.dayForDate(mDate);
        TextView headerText = (TextView) getActivity().findViewById(R.id.lv_daily_protocol_header_text);
        // A non-empty value key on the day picks its own header label; otherwise the user's
        // current setting is shown.
        if(mADay!= null && mADay.getValueKey() != null && mADay.getValueKey().length() > 0) {
            headerText.setText(ALPMevaliaSettings.userFriendlyValueToCountFromString(mADay.getValueKey(), getActivity()));
        }
        else {
            // set default title to show since nothing defined
            headerText.setText(ALPMevaliaSettings.userFriendlyValueToCount(getActivity()));
        }

        // update footer with current sums
        updateFooterWithDay(mADay);

        // creating new adapter
        mAdapter = new ALPDailyProtocolDetailListAdapter(getActivity().getApplicationContext(),R.layout.alp_daily_protocol_detail_list_item, mADay, this);
        // The adapter holds this fragment so its rows can call startEditActivity.
        mListView.setAdapter(mAdapter);

        // closing database
        db.close();

    }

    /**
     * updates the values of sum view elements
     * @param aDay day to parse
     */
    private void updateFooterWithDay(ALPDay aDay){
        // getting textview elements
        TextView sumTextView = (TextView) getActivity().findViewById(R.id.tv_daily_protocol_sum_phe_amount);
        // The unit label is filled from the day, or from the current setting when there is no day.
        TextView sumUnitTextView = (TextView) getActivity().findViewById(R.id.tv_daily_protocol_sum_phe_mg);
        TextView sumKCalTextView = (TextView) getActivity().findViewById(R.id.tv_daily_protocol_sum_kcal_amount);

        // ensures that current found day object with list of consumed food entries will be revised
        if(aDay != null) {

            // update sum view with current protocol values
            List<String> decomposedArray = ALPUtils.decomposeNumericalValue(aDay.getSumString());

            // updating phe sum label
            if(decomposedArray.size() > 0){
                // Only the first part of the decomposed sum string is shown; an empty result shows
                // "0" and leaves the unit label as it was.
                String numberString = decomposedArray.get(0);

                // set size of text dependent of string length
                if(numberString.length() > 6){
                    // Shrinks long numbers so they fit: 7 or more characters give 14, 6 give 16, 5
                    // give 18, and up to 4 keep the layout size; for example "1234.5" has 6
                    // characters and gets 16.
                    sumTextView.setTextSize(14);
                } else if(numberString.length() > 5 ) {
                    sumTextView.setTextSize(16);
                } else if(numberString.length() > 4) {
                    sumTextView.setTextSize(18);
                }

                // set number
                sumTextView.setText(numberString);
                sumUnitTextView.setText(aDay.getUnitString());
            } else {
                // The unit text is left unchanged on this branch.
                sumTextView.setText("0");
            }

            // updating kcal sum label
            String kCalSum = aDay.getKCalSumString();

            // set size of text dependent of string length
            if(kCalSum.length() > 6){
                // Same length-to-size steps as for the phe sum; for example "12345" has 5
                // characters and gets 18.
                sumKCalTextView.setTextSize(14);
            } else if(kCalSum.length() > 5 ) {
                sumKCalTextView.setTextSize(16);
            } else if(kCalSum.length() > 4) {
                sumKCalTextView.setTextSize(18);
            }

            // set number
            sumKCalTextView.setText(kCalSum);


        } else {

            // go to default values
            sumTextView.setText("0");
            // With no day record, both sums show zero and the unit is taken from the type the user
            // has set to count.
            sumKCalTextView.setText("0");

            // set user type count to ensure finding the correct unit on default value definition
            sumUnitTextView.setText(ALPMevaliaSettings.getUnitForType(ALPMevaliaSettings.valueToCount(getActivity())));
        }

    }

}
