/*
 * Shows one food product's nutrient details and lets the user enter an amount, converting between
 * the product's reference quantity and the nutrient value the user counts, then adds that amount
 * to the day's protocol or updates an existing protocol entry. The activity reads the intent
 * extras in onCreate, and the nested fragment copies them on every onResume to load the product
 * from one of two databases before filling its views. Two edit fields are linked by text watchers,
 * and the mDoingUpdate flag stops each programmatic update from echoing back into the other field.
 * The ratio mMultiplier and a formatted amount string are what finally get written to the
 * persistence database.
 */
package com.talnemex.mevalia.food;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnemex.mevalia.R;
import com.talnemex.mevalia.core.ALPBaseActionBarActivity;
import com.talnemex.mevalia.database.ALPPersistDatabase;
import com.talnemex.mevalia.database.MevaliaDatabase;
import com.talnemex.mevalia.globalsettings.ALPMevaliaSettings;
import com.talnemex.mevalia.globalsettings.ALPTrackerSingleton;
import com.talnemex.mevalia.model.ALPBaseFoodEntry;
import com.talnemex.mevalia.model.ALPConsumedFoodEntry;
import com.talnemex.mevalia.model.ALPDay;
import com.talnemex.mevalia.utils.ALPUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;

/**
 * Hosts a single PlaceholderFragment and holds the launch parameters the fragment reads back
 * through getActivity().
 */
public class ALPFoodDetailActivity extends ALPBaseActionBarActivity {

    /**
     * Static so the static nested fragment's editor listeners can hide the keyboard without
     * holding an activity reference; it is reassigned on every onCreate.
     */
    private static InputMethodManager sImm;
    /**
     * Each of the three ids is -1 when its intent extra is absent, because -1 is the default
     * passed to getIntExtra.
     */
    private Integer mProductId;
    private Integer mOwnProductId;
    private Integer mConsumedProductId;
    private boolean mIsCallFromProtocol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_detail);
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores it, and adding it again would stack a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new PlaceholderFragment())
                    .commit();
        }

        Intent intent = getIntent();
        mProductId = intent.getIntExtra("productId", -1);
        mOwnProductId = intent.getIntExtra("own_productId", -1);
        mConsumedProductId = intent.getIntExtra("consumedProductId", -1);
        mIsCallFromProtocol = intent.getBooleanExtra("callFromProtocol", false);

        // Only the fragment's keyboard listeners use this, and they fire after onCreate has
        // returned, so it is set by the time they need it.
        sImm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    }


    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {

        /**
         * Ratio of the entered reference amount to the product's reference amount, so 1.0 means
         * one reference portion; it is replaced by the stored multiplier when the screen is opened
         * from the protocol.
         */
        private double mMultiplier = 1.0;
        private ALPBaseFoodEntry mBaseFoodEntry;
        private EditText mCorrespondingText;
        private EditText mReferenceEditText;
        private ImageButton mFavButton;
        Button addProductToProtocolButton;
        Button saveProductChangesButton;
        /**
         * True while one linked field is being rewritten by code, so that field's watcher does not
         * recalculate the other field in return.
         */
        private boolean mDoingUpdate = false;
        /**
         * Protocol day used for lookups and saves, read from preferences in getActualProduct.
         */
        private Date mDate;
        private View rootView;
        /**
         * Created in onCreateView and used from onResume onwards, so it depends on onCreateView
         * running first, as the fragment lifecycle ensures.
         */
        private DecimalFormat mDecimalFormatter;
        /**
         * Mirrors whether the loaded product is a favorite, and decides whether a click on the
         * favorite button adds or removes it.
         */
        boolean mSelected = false;
        /**
         * Set only in the consumedProductId branch of getActualProduct; the protocol code paths in
         * onResume and the update path in addOrUpdateProduct read it.
         */
        private ALPConsumedFoodEntry mConsumedFoodEntry;
        boolean mIsCallFromProtocol;

        /**
         * Loads mBaseFoodEntry from the first id that is above -1, checked in this order:
         * catalogue product, own product, then consumed entry. If no branch finds anything,
         * mBaseFoodEntry is left unchanged, which is null on the first load.
         */
        private void getActualProduct() {
            Integer productId = ((ALPFoodDetailActivity)getActivity()).mProductId;
            Integer ownProductId = ((ALPFoodDetailActivity)getActivity()).mOwnProductId;
            Integer consumedProductId = ((ALPFoodDetailActivity)getActivity()).mConsumedProductId;
            mIsCallFromProtocol = ((ALPFoodDetailActivity)getActivity()).mIsCallFromProtocol;

            SharedPreferences prefs = getActivity().getSharedPreferences("MevaliaPreferences", Activity.MODE_PRIVATE);
            // Falls back to the current time when no protocol date has been stored.
            mDate = new Date(prefs.getLong("protocolDate", new Date().getTime()));

            ALPPersistDatabase db = new ALPPersistDatabase(getActivity());
            MevaliaDatabase mevaliaDB;

            // A catalogue product id comes from MevaliaDatabase, while own products and consumed
            // entries come from ALPPersistDatabase.
            if (productId > -1) {
                mevaliaDB = new MevaliaDatabase(getActivity());
                mBaseFoodEntry = mevaliaDB.getProductWithId(productId);
                mevaliaDB.close();
            }
            else if (ownProductId > -1) {
                db.open();
                mBaseFoodEntry = db.foodEntryForId(ownProductId);
                db.close();
            }
            else if (consumedProductId > -1) {
                db.open();
                ALPDay actualDay = db.dayForDate(mDate);
                // Scans the protocol day's items for the entry whose consumed id matches, then
                // resolves the product that the entry refers to.
                for (ALPConsumedFoodEntry entry : actualDay.getFoodItems()) {
                    if (entry.getConsumedId() == consumedProductId.intValue()) {
                        mConsumedFoodEntry = entry;
                        // The persistence database is searched first by title and product id, and
                        // the catalogue database is used only when that search returns null.
                        mBaseFoodEntry = db.getFoodEntryByTitleAndId(entry.getProductTitle(), entry.getProduct_id());
                        if (mBaseFoodEntry == null) {
                            mevaliaDB = new MevaliaDatabase(getActivity());
                            mBaseFoodEntry = mevaliaDB.getProductByTitleAndId(entry.getProductTitle(), entry.getProduct_id());
                            mevaliaDB.close();
                        }


                        // Stops at the first matching entry, so only one consumed item is used.
                        break;
                    }
                }
                db.close();
            }
        }

        @Override
        public void onResume() {
            super.onResume();

            // The product is reloaded on every resume, so the screen reflects database changes
            // made while the fragment was paused.
            getActualProduct();

            // if product does not exist, finish activity
            if (mBaseFoodEntry == null) {
                // With no product there is nothing to show, so the whole activity closes.
                getActivity().finish();
            }
            else {
                // check favorite state
                ALPPersistDatabase db = new ALPPersistDatabase(getActivity());
                db.open();
                boolean isFavorite = db.isFavorite(mBaseFoodEntry);
                db.close();

                if (isFavorite) {
                    mFavButton.setBackgroundResource(R.drawable.alp_btn_favorite_selected);
                    mSelected = true;
                }
                else {
                    mFavButton.setBackgroundResource(R.drawable.alp_btn_favorite_unselected);
                    mSelected = false;
                }

                // The key of the value the user counts, for example "Phe"; it selects both the
                // value read from the product and the unit label.
                String userValueToCount = ALPMevaliaSettings.valueToCount(this.getActivity());
                TextView title = (TextView)rootView.findViewById(R.id.tv_food_detail_title);
                title.setText(mBaseFoodEntry.getName());

                mReferenceEditText = (EditText)rootView.findViewById(R.id.food_reference_left);
                // When opened from the protocol, the field shows the number from the stored amount
                // string and the stored multiplier is restored. This relies on mConsumedFoodEntry
                // having been found for the consumed id.
                if (mIsCallFromProtocol) {
                    mReferenceEditText.setText(mDecimalFormatter.format(ALPUtils.getNumericalValueOfReferenceDosage(mConsumedFoodEntry.getMultiplierString())));
                    mMultiplier = mConsumedFoodEntry.getMultiplier();
                }
                else {
                    mReferenceEditText.setText(mDecimalFormatter.format(ALPUtils.getNumericalValueOfReferenceDosage(mBaseFoodEntry.getQuantity())));
                }
                // Editing the reference amount recalculates the corresponding counted value,
                // unless the edit itself came from recalculateReferenceValue.
                mReferenceEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (!mDoingUpdate) {
                            recalculateCorrespondingValue();
                        }
                    }
                });

                TextView rightReferenceText = (TextView)rootView.findViewById(R.id.food_reference_right);
                rightReferenceText.setText(ALPUtils.getUnitPartOfReferenceDosage(mBaseFoodEntry.getQuantity()));

                // The label combines a localized "corresponds" string with the full name of the
                // counted value.
                TextView tv_food_detail_isomorph = (TextView)rootView.findViewById(R.id.tv_food_detail_isomorph);
                tv_food_detail_isomorph.setText(getResources().getString(R.string.corresponds) + " " + ALPMevaliaSettings.fullNameOfValueToCount(this.getActivity()));

                mCorrespondingText = (EditText)rootView.findViewById(R.id.corresponds_left);
                // From the protocol, the stored resulting value is shown; otherwise the product's
                // value per reference quantity is shown, which matches a multiplier of 1.0.
                if (mIsCallFromProtocol) {
                    mCorrespondingText.setText(mDecimalFormatter.format(mConsumedFoodEntry.getResultingValue()));
                }
                else {
                    mCorrespondingText.setText(mDecimalFormatter.format(mBaseFoodEntry.getValueForCountKey(userValueToCount)));
                }
                // The reverse link: typing a wanted counted value recalculates the reference
                // amount that gives it.
                mCorrespondingText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (!mDoingUpdate) {
                            recalculateReferenceValue();
                        }
                    }
                });

                TextView correspondsRight = (TextView)rootView.findViewById(R.id.corresponds_right);
                correspondsRight.setText(ALPMevaliaSettings.getUnitForType(userValueToCount));


                TextView additionalInfoLabel = (TextView)rootView.findViewById(R.id.tv_food_detail_info_box_title);
                String additionalInfoLabelStringFormat = getResources().getString(R.string.additional_info_title);
                // The product's quantity string is inserted into the localized title format.
                String additionalInfoLabelString = String.format(additionalInfoLabelStringFormat, mBaseFoodEntry.getQuantity());
                additionalInfoLabel.setText(additionalInfoLabelString);

                LinearLayout infoBoxLayout = (LinearLayout)rootView.findViewById(R.id.info_box_layout);
                LayoutInflater layoutFlater = LayoutInflater.from(getActivity());

                // kJ is added first. If its row appears, kcal gets an empty label so it reads as a
                // second line of the same energy entry; otherwise kcal carries the energy label
                // itself.
                boolean kjSet = addValue(mBaseFoodEntry.getKj(), "kJ", getResources().getString(R.string.energy), infoBoxLayout, layoutFlater);
                if (kjSet) {
                    addValue(mBaseFoodEntry.getKcal(), "kcal", "", infoBoxLayout, layoutFlater);
                }
                else {
                    addValue(mBaseFoodEntry.getKcal(), "kcal", getResources().getString(R.string.energy), infoBoxLayout, layoutFlater);
                }

                // Each amino acid or protein row is skipped when it is the value the user counts,
                // because that value is already shown in the corresponding field.
                if (!ALPMevaliaSettings.valueToCount(getActivity()).equalsIgnoreCase("Phe"))
                    addValue(mBaseFoodEntry.getMg_phe(), ALPMevaliaSettings.getUnitForType("Phe"), getResources().getString(R.string.fullname_phe), infoBoxLayout, layoutFlater);

                if (!ALPMevaliaSettings.valueToCount(getActivity()).equalsIgnoreCase("Leu"))
                    addValue(mBaseFoodEntry.getMg_leu(), ALPMevaliaSettings.getUnitForType("Leu"), getResources().getString(R.string.fullname_leu), infoBoxLayout, layoutFlater);

                if (!ALPMevaliaSettings.valueToCount(getActivity()).equalsIgnoreCase("Tyr"))
                    addValue(mBaseFoodEntry.getMg_tyr(), ALPMevaliaSettings.getUnitForType("Tyr"), getResources().getString(R.string.fullname_tyr), infoBoxLayout, layoutFlater);

                if (!ALPMevaliaSettings.valueToCount(getActivity()).equalsIgnoreCase("Met"))
                    addValue(mBaseFoodEntry.getMg_met(), ALPMevaliaSettings.getUnitForType("Met"), getResources().getString(R.string.fullname_met), infoBoxLayout, layoutFlater);

                if (!ALPMevaliaSettings.valueToCount(getActivity()).equalsIgnoreCase("Lys"))
                    addValue(mBaseFoodEntry.getMg_lys(), ALPMevaliaSettings.getUnitForType("Lys"), getResources().getString(R.string.fullname_lys), infoBoxLayout, layoutFlater);

                if (!ALPMevaliaSettings.valueToCount(getActivity()).equalsIgnoreCase("protein"))
                    addValue(mBaseFoodEntry.getG_protein(), ALPMevaliaSettings.getUnitForType("protein"), getResources().getString(R.string.fullname_protein), infoBoxLayout, layoutFlater);
                // These rows are always attempted, and addValue drops any whose value is zero or
                // below.
                addValue(mBaseFoodEntry.getG_kh(), "g", getResources().getString(R.string.carbs), infoBoxLayout, layoutFlater);
                addValue(mBaseFoodEntry.getG_sugar(), "g", getResources().getString(R.string.sugar), infoBoxLayout, layoutFlater);
                addValue(mBaseFoodEntry.getG_fat(), "g", getResources().getString(R.string.fat), infoBoxLayout, layoutFlater);
                addValue(mBaseFoodEntry.getG_saturated_fat(), "g", getResources().getString(R.string.sat_fat), infoBoxLayout, layoutFlater);
                addValue(mBaseFoodEntry.getG_fibres(), "g", getResources().getString(R.string.fibres), infoBoxLayout, layoutFlater);
                addValue(mBaseFoodEntry.getG_salt(), "g", getResources().getString(R.string.salt), infoBoxLayout, layoutFlater);
                addValue(mBaseFoodEntry.getG_sodium(), "g", getResources().getString(R.string.sodium), infoBoxLayout, layoutFlater);
                addValue(mBaseFoodEntry.getG_phosphor(), "mg", getResources().getString(R.string.phosphor), infoBoxLayout, layoutFlater);
                addValue(mBaseFoodEntry.getG_potassium(), "mg", getResources().getString(R.string.potassium), infoBoxLayout, layoutFlater);

                // From the protocol, the save button replaces the add button. INVISIBLE keeps both
                // buttons' layout space, so the layout does not shift.
                if (mIsCallFromProtocol) {
                    addProductToProtocolButton.setVisibility(View.INVISIBLE);
                    saveProductChangesButton.setVisibility(View.VISIBLE);
                }
                else {
                    addProductToProtocolButton.setVisibility(View.VISIBLE);
                    saveProductChangesButton.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * Fragments need a public no-argument constructor so the framework can re-create them.
         */
        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // German symbols with the decimal separator forced to '.' make output use a dot on
            // every device locale, which Double.parseDouble can read back. "#.##" shows at most
            // two decimals, so 2.5 shows as "2.5" and 150.0 as "150".
            DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.GERMAN);
            otherSymbols.setDecimalSeparator('.');
            mDecimalFormatter = new DecimalFormat("#.##", otherSymbols);

            setHasOptionsMenu(true);
            // This local view shadows the rootView field, which is assigned just before returning
            // so that onResume can look up views.
            View rootView = inflater.inflate(R.layout.alp_food_search_detail_fragment, container, false);

            final EditText foodReferenceLeft = (EditText)rootView.findViewById(R.id.food_reference_left);
            final EditText correspondsLeft = (EditText)rootView.findViewById(R.id.corresponds_left);

            // Tapping the field selects its whole content, so a new number replaces the old one
            // instead of being inserted into it.
            foodReferenceLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    foodReferenceLeft.selectAll();
                }
            });
            // On Done, the field loses focus and the keyboard is hidden. Returning true consumes
            // every editor action, not only Done.
            foodReferenceLeft.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        foodReferenceLeft.clearFocus();
                        sImm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                    }

                    return true;
                }
            });

            correspondsLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    correspondsLeft.selectAll();
                }
            });
            correspondsLeft.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        correspondsLeft.clearFocus();
                        sImm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                    }
                    return true;

                }
            });

            mFavButton = (ImageButton)rootView.findViewById(R.id.ib_favorite_detail_button);
            // Toggles the favorite state against the database, and updates the icon and mSelected
            // only when the database reports success, so the icon never disagrees with the stored
            // state.
            mFavButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // check if a product is loaded
                    if (mBaseFoodEntry != null) {
                        if (!mSelected) {
                            ALPPersistDatabase db = new ALPPersistDatabase(getActivity());
                            db.open();
                            long added = db.addFavorite(mBaseFoodEntry);
                            db.close();


                            // addFavorite's result must be positive to count as an added row;
                            // anything else shows an error toast and leaves the state unselected.
                            if (added > 0) {
                                mFavButton.setBackgroundResource(R.drawable.alp_btn_favorite_selected);
                                mSelected = true;
                            }
                            else
                                ALPUtils.showErrorToast(getResources().getString(R.string.error), getActivity());
                        }
                        else {
                            ALPPersistDatabase db = new ALPPersistDatabase(getActivity());
                            db.open();
                            // Removal reports success as a boolean, unlike the numeric result of
                            // adding.
                            boolean deleted = db.removeFavorite(mBaseFoodEntry);
                            db.close();
                            if (deleted) {
                                mFavButton.setBackgroundResource(R.drawable.alp_btn_favorite_unselected);
                                mSelected = false;
                            }
                            else
                                ALPUtils.showErrorToast(getResources().getString(R.string.error), getActivity());
                        }
                    }
                }
            });

            addProductToProtocolButton = (Button)rootView.findViewById(R.id.btn_add_to_protocol);
            addProductToProtocolButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    addOrUpdateProduct(true);
                }
            });

            saveProductChangesButton = (Button)rootView.findViewById(R.id.btn_save_protocol_product_changes);
            saveProductChangesButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    addOrUpdateProduct(false);
                }
            });


            this.rootView = rootView;


            return rootView;
        }

        /**
         * Validates the entered reference amount, builds the amount string, and either inserts a
         * new protocol entry (true) or rewrites the consumed entry (false). On success it sends an
         * analytics event and warns when the day's maximum is now exceeded.
         */
        private void addOrUpdateProduct(boolean addProductAction) {
            // check for valid amount
            double consumedAmount = 0;
            try {
                // Empty or non-numeric text leaves consumedAmount at 0, so the check below rejects
                // it along with zero and negative amounts.
                consumedAmount = Double.parseDouble(mReferenceEditText.getText().toString());
            }
            catch (NumberFormatException ex) {
            }

            if (consumedAmount <= 0) {
                ALPUtils.showErrorToast(getResources().getString(R.string.pls_enter_amount_text), getActivity());
                return;
            }


            DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.GERMAN);
            otherSymbols.setDecimalSeparator('.');

            // Uses the same dot-separated, two-decimal format as the display, so the stored string
            // parses back the same way.
            DecimalFormat df_for_db = new DecimalFormat("#.##", otherSymbols);
            String multiplierAmountString;
            try {
                multiplierAmountString = df_for_db.format(Double.parseDouble(mReferenceEditText.getText().toString()));
            }
            catch (NumberFormatException ex) {
                ALPUtils.showErrorToast(getResources().getString(R.string.error), getActivity());
                return;
            }

            // amount followed by the unit of the reference dosage
            String multiplyString = multiplierAmountString + " " + ALPUtils.normalizeText(ALPUtils.getUnitPartOfReferenceDosage(mBaseFoodEntry.getQuantity()));


            ALPPersistDatabase db = new ALPPersistDatabase(getActivity());
            db.open();
            long insertedItemID;
            if (addProductAction) {
                // mMultiplier is the last value set by setMultiplyer through the watchers, or 1.0
                // or the restored multiplier when the user has not edited the fields.
                insertedItemID = db.addFoodEntry(mBaseFoodEntry, mMultiplier, multiplyString, mDate, getActivity());
            }
            else {
                // Updates the protocol row identified by the consumed entry's id, with the same
                // product, multiplier, string and date.
                insertedItemID = db.updateFoodEntry(mConsumedFoodEntry.getConsumedId(), mBaseFoodEntry, mMultiplier, multiplyString, mDate, getActivity());
            }
            // check if items were successfully added to DB
            if (insertedItemID < 0) {
                db.close();
                ALPUtils.showErrorToast(getResources().getString(R.string.error), getActivity());
            }
            else if (insertedItemID > 0) {
                // The event action is suffixed with the lowercased counted key, and the amount is
                // truncated to a long, so 2.7 is sent as 2.
                Tracker t = ALPTrackerSingleton.getInstance().getTracker(ALPTrackerSingleton.TrackerName.APP_TRACKER, getActivity());
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("add_product")
                        .setAction("add_product_" + ALPMevaliaSettings.valueToCount(getActivity()).toLowerCase())
                        .setLabel(mBaseFoodEntry.getName())
                        .setValue((long)consumedAmount)
                        .build());

                // check for maximum value reached
                boolean exceeded_tolerance = db.isMaximumExceededForDate(mDate, getActivity());
                db.close();
                if (exceeded_tolerance) {
                    ALPUtils.showWarningToast(getResources().getString(R.string.data_saved_text_warning), getActivity());
                }
                else {
                    ALPUtils.showSuccessToast(getResources().getString(R.string.data_saved_text), getActivity());
                }
            }
        }

        // adding a new entry to value container in details screen
        private boolean addValue(double value, String unit, String name, LinearLayout viewContainer, LayoutInflater layoutFlater) {
            // Inflates one label/value row into the info box and reports whether a row was added;
            // a value at or below zero or an empty unit adds nothing and returns false.
            boolean valueSet = false;

            // important -> if value is <= 0 nothing is added
            if (!(value <= 0.0) && unit.length() > 0) {
                // add left and right texts
                LinearLayout newEntry = (LinearLayout)layoutFlater.inflate(R.layout.info_box_entry, null);
                // The tag is the name followed by the unit, for example the energy label plus
                // "kJ". onResume runs again on each resume, and an existing row with the same tag
                // is removed first so rows are replaced instead of duplicated.
                String uText = name+unit;
                newEntry.setTag(uText);

                View tempView = viewContainer.findViewWithTag(uText);
                if (tempView != null) {
                    viewContainer.removeView(tempView);
                }

                TextView entryTitle = (TextView)newEntry.findViewById(R.id.food_detail_info_container_textview_left);
                // An empty name gives an empty left label, which is how the kcal line appears
                // under the kJ line.
                if (name.length() > 0) {
                    entryTitle.setText(name+":");
                }
                else {
                    entryTitle.setText("");
                }
                TextView entryValue = (TextView)newEntry.findViewById(R.id.food_detail_info_container_textview_right);
                String formatedValue = mDecimalFormatter.format(value) + " " + unit;
                entryValue.setText(formatedValue);

                viewContainer.addView(newEntry);
                valueSet = true;
            }

            return valueSet;
        }

        /**
         * Sets mMultiplier from the reference field, then shows the counted value for that amount.
         * For example, a product with 300 per 100 g and an entry of 50 gives a multiplier of 0.5
         * and shows 150.
         */
        private void recalculateCorrespondingValue() {
            setMultiplyer();
            double theValue = getCorrespondingValueOfUser();
            theValue = theValue * mMultiplier;

            // The flag is raised around setText so the corresponding field's watcher does not fire
            // recalculateReferenceValue in return.
            mDoingUpdate = true;
            mCorrespondingText.setText(mDecimalFormatter.format(theValue));
            mDoingUpdate = false;
        }

        /**
         * Inverts the conversion: the reference amount equals the reference quantity divided by
         * the counted value, times the wanted value. With 100 g and 300, a wanted 150 gives 100 /
         * 300 * 150 = 50.
         */
        private void recalculateReferenceValue() {
            double userUnitValue = getCorrespondingValueOfUser();
            // a food without the counted value gives no amount for a wanted value
            if (userUnitValue == 0) return;
            Double referenceValue = ALPUtils.getNumericalValueOfReferenceDosage(mBaseFoodEntry.getQuantity());
            double desiredValue = 0.0;
            try {
                // Unparsable or empty input leaves desiredValue at 0, so the reference field then
                // shows "0".
                desiredValue = referenceValue / userUnitValue * Double.parseDouble(mCorrespondingText.getText().toString());
            }
            catch (NumberFormatException ex) {
            }

            mDoingUpdate = true;
            mReferenceEditText.setText(mDecimalFormatter.format(desiredValue));
            mDoingUpdate = false;

            // Called after the reference field changes, so the multiplier matches the newly
            // written amount.
            setMultiplyer();
        }

        /**
         * Derives mMultiplier as the entered amount divided by the product's reference amount;
         * empty or unparsable input resets it to 1.0.
         */
        private void setMultiplyer() {
            Double originalValue = ALPUtils.getNumericalValueOfReferenceDosage(mBaseFoodEntry.getQuantity());

            // if string is empty, assume a multiplier of 1
            if (mReferenceEditText.getText().toString().length() > 0) {
                try {
                    mMultiplier = Double.parseDouble(mReferenceEditText.getText().toString()) / originalValue;
                }
                catch (NumberFormatException ex) {
                    mMultiplier = 1.0;
                }
            }
            else {
                mMultiplier = 1.0;
            }
        }

        /**
         * Returns the product's value for the user's counted key per reference quantity, the base
         * of both conversions.
         */
        private double getCorrespondingValueOfUser() {
            String userValueToCount = ALPMevaliaSettings.valueToCount(this.getActivity());
            return mBaseFoodEntry.getValueForCountKey(userValueToCount);
        }


        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            // The edit-copy item is renamed and shown for a custom product outside the protocol,
            // hidden when opened from the protocol, and otherwise left as the menu resource
            // defines it. The null check keeps the default when no product is loaded.
            inflater.inflate(R.menu.food_detail, menu);
            // custom products can be edited by the user
            if (!mIsCallFromProtocol && mBaseFoodEntry != null && mBaseFoodEntry.isCustomProduct()) {
                MenuItem editCopyItem = menu.findItem(R.id.create_own_copy_action);
                editCopyItem.setTitle(getResources().getString(R.string.edit_own_copy));
                editCopyItem.setVisible(true);
            }
            else if (mIsCallFromProtocol) {
                menu.findItem(R.id.create_own_copy_action).setVisible(false);
            }
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {

            // Handle item selection
            switch (item.getItemId()) {
                // Custom products are passed as customProductId and catalogue products as
                // productId, so the receiving activity can tell which database holds the id. This
                // relies on a product being loaded.
                case R.id.create_own_copy_action:
                    Intent createOwnCopyIntent = new Intent(getActivity(), ALPCreateOwnProductActivity.class);
                    if (mBaseFoodEntry.isCustomProduct()) {
                        createOwnCopyIntent.putExtra("customProductId", mBaseFoodEntry.getId());
                    }
                    else {
                        createOwnCopyIntent.putExtra("productId", mBaseFoodEntry.getId());
                    }
                    startActivity(createOwnCopyIntent);
                    return true;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }

    }
}
