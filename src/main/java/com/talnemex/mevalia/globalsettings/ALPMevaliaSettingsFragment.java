/*
 * Lets the user pick exactly one nutrient to count and enter a daily tolerance, then saves both to
 * the settings. The six checkable views are tagged with the type constants and kept in one list,
 * so single-choice behaviour, reading the choice and validation all loop over that list. Every
 * click and text change re-runs checkButtonVisibility, which shows the save button only for a
 * valid choice and number. Saving a different nutrient also clears today's diary entries in the
 * personal database.
 */
package com.talnemex.mevalia.globalsettings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.talnemex.mevalia.ALPSettingsActivity;
import com.talnemex.mevalia.R;
import com.talnemex.mevalia.core.ALPBaseNavigationActivity;
import com.talnemex.mevalia.database.ALPPersistDatabase;
import com.talnemex.mevalia.utils.ALPUtils;

import java.util.ArrayList;

public class ALPMevaliaSettingsFragment extends Fragment {

    private View mRootView;
    /**
     * Holds the six checkable views in display order; each view's tag is the type constant it
     * stands for, which getCheckedValue returns.
     */
    private ArrayList<CheckedTextView> mCheckBoxArray = new ArrayList<CheckedTextView>();
    private CheckedTextView pheChkBox;
    private CheckedTextView leuChkBox;
    private CheckedTextView tyrChkBox;
    private CheckedTextView metChkBox;
    private CheckedTextView lysChkBox;
    private CheckedTextView proteinChkBox;
    private TextView mToleranceTitle;
    private Button mSaveButton;

    private EditText mToleranceEditText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.tx_menu_settings_label));
        mRootView = inflater.inflate(R.layout.alp_settings_fragment, container, false);

        mToleranceTitle = (TextView)mRootView.findViewById(R.id.tolerance_title);

        // The list is a field that outlives the view, so it is emptied before each inflation;
        // otherwise views from a previous inflation would stay in it and be read by
        // getCheckedValue.
        mCheckBoxArray.clear();

        proteinChkBox = (CheckedTextView)mRootView.findViewById(R.id.checkProtein);
        proteinChkBox.setTag(ALPMevaliaSettings.kValueTypeProtein);
        mCheckBoxArray.add(proteinChkBox);
        pheChkBox = (CheckedTextView)mRootView.findViewById(R.id.checkPhe);
        pheChkBox.setTag(ALPMevaliaSettings.kValueTypePhe);
        mCheckBoxArray.add(pheChkBox);
        leuChkBox = (CheckedTextView)mRootView.findViewById(R.id.checkLeu);
        leuChkBox.setTag(ALPMevaliaSettings.kValueTypeLeu);
        mCheckBoxArray.add(leuChkBox);
        tyrChkBox = (CheckedTextView)mRootView.findViewById(R.id.checkTyr);
        tyrChkBox.setTag(ALPMevaliaSettings.kValueTypeTyr);
        mCheckBoxArray.add(tyrChkBox);
        metChkBox = (CheckedTextView)mRootView.findViewById(R.id.checkMet);
        metChkBox.setTag(ALPMevaliaSettings.kValueTypeMet);
        mCheckBoxArray.add(metChkBox);
        lysChkBox = (CheckedTextView)mRootView.findViewById(R.id.checkLys);
        lysChkBox.setTag(ALPMevaliaSettings.kValueTypeLys);
        mCheckBoxArray.add(lysChkBox);

        // Clicking any box makes it the only checked one, giving radio-button behaviour, then
        // revalidates the form.
        for (final CheckedTextView aChecked:mCheckBoxArray) {
            aChecked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uncheckAllBut(aChecked);
                    checkButtonVisibility();
                }
            });

        }

        mSaveButton = (Button)mRootView.findViewById(R.id.btn_save_settings);
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean ok = true;
                if (ok) {
                    // parseInt cannot fail here in normal use because the button is only visible
                    // after checkButtonVisibility parsed the same text successfully.
                    ALPMevaliaSettings.setMaxValue(Integer.parseInt(mToleranceEditText.getText().toString()), getActivity());
                    String newValueToCount = getCheckedValue();
                    // Today's entries are cleared only when the counted nutrient actually changes,
                    // since existing entries were recorded for the old one; ok then reflects
                    // whether clearing succeeded.
                    if (!newValueToCount.equalsIgnoreCase(ALPMevaliaSettings.valueToCount(getActivity()))) {

                        ALPMevaliaSettings.setValueToCount(newValueToCount, getActivity());

                        ALPPersistDatabase database = new ALPPersistDatabase(getActivity());
                        database.open();
                        ok = database.clearEntriesFromToday();
                        database.close();

                    }
                }

                // Inside the settings activity, saving moves on to the navigation activity and
                // finishes this one, and no toast is shown; elsewhere the user stays here and gets
                // a success or error toast.
                if (getActivity() instanceof ALPSettingsActivity)
                {
                    Intent intent = new Intent(getActivity(), ALPBaseNavigationActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
                else
                {
                    if (ok) {
                        ALPUtils.showSuccessToast(getResources().getString(R.string.settings_save_sucessfully), getActivity());
                    } else {
                        ALPUtils.showErrorToast(getResources().getString(R.string.error), getActivity());
                    }
                }
            }
        });

        mToleranceEditText = (EditText)mRootView.findViewById(R.id.tolerance_edit_text);
        int maxValue = ALPMevaliaSettings.maxValue(getActivity());
        // A stored 0, which is also the value when none was saved, leaves the field empty.
        if (maxValue > 0) {
            mToleranceEditText.setText(ALPMevaliaSettings.maxValue(getActivity()).toString());
        }
        mToleranceEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkButtonVisibility();
            }
        });

        // Must run after the listeners and field lookups above, because checkButtonVisibility then
        // reads the restored choice and text.
        setCheckBoxFromSettings();

        checkButtonVisibility();
        return mRootView;
    }

    /**
     * Checks the given box and unchecks all the others, so at most one box is checked after a
     * click.
     */
    private void uncheckAllBut(CheckedTextView checked)
    {
        for (CheckedTextView aChecked:mCheckBoxArray) {
            if (aChecked != checked)
            {
                aChecked.setChecked(false);
            }
            else
            {
                aChecked.setChecked(true);
            }
        }
    }

    private void checkButtonVisibility()
    {
        String checkedValue = getCheckedValue();

        // The unit follows the current choice, for example "g" for protein and "mg" for Phe or
        // when nothing is checked.
        mToleranceTitle.setText(getString(R.string.daily_tolerance) + " " + ALPMevaliaSettings.getUnitForType(getCheckedValue()));
        boolean isChecked = false;
        for (CheckedTextView aChecked:mCheckBoxArray) {
            if (aChecked.isChecked())
            {
                isChecked = true;
                break;
            }
        }
        boolean valid = false;
        // The tags are the constants themselves, so a case-sensitive equals is enough here.
        boolean isPhe = checkedValue.equals(ALPMevaliaSettings.kValueTypePhe);
        String s = mToleranceEditText.getText().toString();
        if (isChecked && s.length() > 0)
        {
            try {
                int v = Integer.parseInt(s);
                // A positive tolerance is always accepted, while 0 is accepted only for Phe;
                // negative numbers never are, so "-5" hides the button.
                if (v > 0 || (isPhe && v >= 0 ))
                {
                    valid = true;
                }
            } catch (NumberFormatException e) {
                // too long for an int: not a valid tolerance
            }
        }
        mSaveButton.setVisibility(valid ? View.VISIBLE : View.GONE);
    }

    /**
     * If the stored type matches none of the six, no box is checked and the save button stays
     * hidden until the user picks one.
     */
    private void setCheckBoxFromSettings()
    {
        if (ALPMevaliaSettings.valueToCount(getActivity()).equalsIgnoreCase(ALPMevaliaSettings.kValueTypePhe))
        {
            pheChkBox.setChecked(true);
        }
        else if (ALPMevaliaSettings.valueToCount(getActivity()).equalsIgnoreCase(ALPMevaliaSettings.kValueTypeLeu))
        {
            leuChkBox.setChecked(true);
        }
        else if (ALPMevaliaSettings.valueToCount(getActivity()).equalsIgnoreCase(ALPMevaliaSettings.kValueTypeTyr))
        {
            tyrChkBox.setChecked(true);
        }
        else if (ALPMevaliaSettings.valueToCount(getActivity()).equalsIgnoreCase(ALPMevaliaSettings.kValueTypeMet))
        {
            metChkBox.setChecked(true);
        }
        else if (ALPMevaliaSettings.valueToCount(getActivity()).equalsIgnoreCase(ALPMevaliaSettings.kValueTypeLys))
        {
            lysChkBox.setChecked(true);
        }
        else if (ALPMevaliaSettings.valueToCount(getActivity()).equalsIgnoreCase(ALPMevaliaSettings.kValueTypeProtein))
        {
            proteinChkBox.setChecked(true);
        }
    }

    /**
     * Returns the tag of the first checked box in list order, or an empty string when none is
     * checked.
     */
    private String getCheckedValue()
    {

        for (CheckedTextView aChecked:mCheckBoxArray) {
            if (aChecked.isChecked())
            {
                return (String)aChecked.getTag();
            }
        }
        return "";
    }

}
