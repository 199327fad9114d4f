/*
 * Lets the user turn an existing food into a custom product, or edit or delete a custom product
 * already saved. onCreateView binds the views, takes the product from the hosting
 * ALPCreateOwnProductActivity and hands it to setProduct, which fills the fields and adds one
 * input row per optional nutrient. Both the save and the update button lead to
 * updateOrSaveProduct, which builds an entry through createALPBaseFoodEntry and writes it with
 * ALPPersistDatabase; delete removes mProduct. mUnit is shared state: setProduct and the spinner
 * listener set it, and saving appends it to the quantity.
 */
package com.talnemex.mevalia.food;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talnemex.mevalia.R;
import com.talnemex.mevalia.database.ALPPersistDatabase;
import com.talnemex.mevalia.globalsettings.ALPMevaliaSettings;
import com.talnemex.mevalia.model.ALPBaseFoodEntry;
import com.talnemex.mevalia.utils.ALPUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Fragment einer Produkterstellung / bearbeitung (nur Fragment)
 */
public class ALPCreateOwnProductFragment extends Fragment {
    /**
     * setProduct shows the save button for products that are not custom, and shows update and
     * delete in its place for custom ones.
     */
    private Button mSaveButton;
    private Button mUpdateButton;
    private Button mDeleteButton;

    /**
     * The product being edited, or used as a template. setProduct sets it, and its isCustomProduct
     * flag decides whether saving updates the record or adds a new one.
     */
    private ALPBaseFoodEntry mProduct;
    private EditText mTitleEditText;
    private TextView mCorrespondingTextUnit;
    private EditText mCorrespondAmountEditText;
    private TextView mCorrespondingHeader;
    private EditText mBaseAmountEditText;
    private Spinner mBaseUnitSpinner;
    /**
     * The unit written after the base amount on save. setProduct sets it from the stored quantity,
     * and the spinner listener sets it on each later choice.
     */
    private String mUnit;
    /**
     * Used only to hide the soft keyboard when an input reports the Next action.
     */
    private InputMethodManager sImm;

    private LayoutInflater mInflater;
    private LinearLayout mLayout;
    private View mRootView;

    /**
     * One EditText per row built by addValue. Each carries its nutrient tag, which
     * createALPBaseFoodEntry reads to pick the matching setter.
     */
    private ArrayList<EditText> mOptionalEditTextsList;

    /**
     * Prints at most two fraction digits and drops trailing zeros, so 100.0 becomes "100" and 7.5
     * becomes "7.5".
     */
    private DecimalFormat mDecimalFormatter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView =  inflater.inflate(R.layout.alp_create_own_product_fragment, container, false);

        sImm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        ScrollView scrollView = (ScrollView)mRootView.findViewById(R.id.alp_create_own_product_scroll_view);

        // The separator is forced to '.' so formatted values can be read back with
        // Double.parseDouble, which does not accept a comma, on any device locale.
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.GERMAN);
        otherSymbols.setDecimalSeparator('.');
        mDecimalFormatter = new DecimalFormat("#.##", otherSymbols);

        mTitleEditText = (EditText) mRootView.findViewById(R.id.create_food_title_edit_text);
        mTitleEditText.setSingleLine();
        editTextSelectionListener(mTitleEditText);

        mBaseAmountEditText = (EditText)mRootView.findViewById(R.id.base_amount_edit_left);
        mBaseUnitSpinner = (Spinner)mRootView.findViewById(R.id.unit_spinner);
        mCorrespondAmountEditText = (EditText)mRootView.findViewById(R.id.corresponding_amount_edit_left);
        mCorrespondingTextUnit = (TextView)mRootView.findViewById(R.id.corresponding_amount_text_right);
        mCorrespondingHeader = (TextView)mRootView.findViewById(R.id.corresponds_header);

        mOptionalEditTextsList = new ArrayList<EditText>();

        mSaveButton = (Button) mRootView.findViewById(R.id.btn_add_to_own_products_button);
        mUpdateButton = (Button) mRootView.findViewById(R.id.btn_save_own_product_button);
        mDeleteButton = (Button) mRootView.findViewById(R.id.btn_delete_own_product_button);
        mLayout = (LinearLayout) mRootView.findViewById(R.id.own_food_layout);

        mInflater = inflater;

        // setProduct must run after every view lookup above, because it writes into those views
        // and inserts rows before mSaveButton. It turns a null product into a blank entry.
        if(getActivity() instanceof ALPCreateOwnProductActivity)
            setProduct(((ALPCreateOwnProductActivity) getActivity()).getProduct());

        editTextSelectionListener(mBaseAmountEditText);
        editTextSelectionListener(mCorrespondAmountEditText);

        mBaseUnitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> ad, View view, int i, long l) {
                // the first layout reports the unit that setProduct selected: keep its amount
                if(ad.getItemAtPosition(i).toString().equalsIgnoreCase(mUnit)) return;
                // By the mapping in setProduct, positions 0 and 1 are g and ml and reset the
                // amount to 100. Later positions are piece units and reset it to 1. For example,
                // choosing position 3 sets the amount to "1" and mUnit to that item's text.
                if(i != 0 && i != 1) {
                    mBaseAmountEditText.setText("1");

                    String selectedItem = ad.getItemAtPosition(i).toString();
                    mUnit = selectedItem;
                } else {
                    mBaseAmountEditText.setText("100");

                    mUnit = "ml";
                    if(i == 0) {
                        mUnit = "g";
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adView) {
            }
        });

        // Both buttons call the same method, which decides between add and update from mProduct.
        mSaveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                updateOrSaveProduct();
            }
        });

        mUpdateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                updateOrSaveProduct();
            }
        });

        mDeleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // On success the activity is finished. On failure the screen stays open and shows
                // the generic save error text.
                ALPPersistDatabase db = new ALPPersistDatabase(getActivity());
                db.open();
                boolean res = db.removeOwnProduct(mProduct);
                db.close();

                if(res) {
                    ALPUtils.showSuccessToast(getResources().getString(R.string.delete_own_product_sucessfully), getActivity());
                    getActivity().finish();
                } else {
                    ALPUtils.showErrorToast(getResources().getString(R.string.save_own_product_error), getActivity());
                }
            }
        });

        // макет не фокусирует поля ввода при открытии
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        // A touch on an empty area moves focus to the scroll view and off the edit field.
        // Returning false lets the scroll view still handle the touch.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                return false;
            }
        });

        return mRootView;
    }

    /**
     * A click selects the whole text so a new value replaces it. The Next action clears focus and
     * hides the keyboard. Returning true consumes every editor action, not just Next.
     */
    private void editTextSelectionListener(final EditText et) {
        et.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Select the whole text
                et.selectAll();
            }
        });
        et.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    et.clearFocus();

                    sImm.hideSoftInputFromWindow(et.getWindowToken(), 0);

                }
                return true;
            }
        });
    }

    /**
     * A validation failure returns early after its own toast and opens no database. A
     * NumberFormatException, for example from an optional nutrient field left empty, sets res to
     * -1 and leads to the error toast. Only a result above zero counts as saved.
     */
    private void updateOrSaveProduct() {
        long res;
        try {
            //заполняет класс Баз ФудЭнтри из окошек на экране
            ALPBaseFoodEntry baseFoodEntry = createALPBaseFoodEntry();
            if (baseFoodEntry == null) {
                return;
            }

            //помечает запись как собственный продукт
            baseFoodEntry.setCustomProduct(true);
            baseFoodEntry.setSource("own_product");

            ALPPersistDatabase db = new ALPPersistDatabase(getActivity());
            db.open();

            //Если это уже собственный продукт - обновляем
            if (mProduct.isCustomProduct()) {
                res = db.updateOwnProduct(baseFoodEntry);
            } //Иначе добавляем новый собственный продукt
            else {
                res = db.addOwnProduct(baseFoodEntry);
            }

            db.close();
        } catch (NumberFormatException e) {
            res = -1;
        }

        // The success text is chosen by the same flag, so it names an update or a creation to
        // match the call made above.
        if(res > 0) {
            if(mProduct.isCustomProduct())
                ALPUtils.showSuccessToast(getResources().getString(R.string.update_own_product_sucessfully), getActivity());
            else
                ALPUtils.showSuccessToast(getResources().getString(R.string.create_own_product_sucessfully), getActivity());
            getActivity().finish();
        } else {
            ALPUtils.showErrorToast(getResources().getString(R.string.save_own_product_error), getActivity());
        }
    }

    /**
     * Returns null after showing a toast when a field is invalid. The title needs at least three
     * characters after trimming, so " ab " fails and "abc" passes. The base amount must be above
     * 0, and the corresponding amount must be 0 or more. A non-numeric entry throws
     * NumberFormatException to the caller.
     */
    private ALPBaseFoodEntry createALPBaseFoodEntry() {
        String title = mTitleEditText.getText().toString();
        if(title.trim().length() < 3) {
            ALPUtils.showErrorToast(getResources().getString(R.string.error_own_product_name), getActivity());
            return null;
        }

        String baseAmount = mBaseAmountEditText.getText().toString();
        if(baseAmount.trim().length() <= 0 || Double.parseDouble(baseAmount.trim()) <= 0) {
            ALPUtils.showErrorToast(getResources().getString(R.string.error_own_product_base_amount), getActivity());
            return null;
        }

        String inCorrespond = mCorrespondAmountEditText.getText().toString();
        // Written as !(x >= 0) rather than x < 0, so NaN fails as well.
        if(inCorrespond.trim().length() <= 0 || !(Double.parseDouble(inCorrespond) >= 0)) {
            ALPUtils.showErrorToast(getResources().getString(R.string.error_own_product_correspond_amount), getActivity());
            return null;
        }
        double inCorrespondAmount = Double.parseDouble(inCorrespond);

        //Инициализируем переменную продукта и вносим имя, что дал юзер
        ALPBaseFoodEntry food_entry = new ALPBaseFoodEntry();
        // A custom product is edited in place. Any other product gets a new entry that keeps the
        // source product's id as its Mevalia product id.
        if(mProduct.isCustomProduct())
            food_entry = mProduct;
        else
            food_entry.setMevaliaProductId(mProduct.getId()); // если продукт не свой - сохраняем идентификатор исходного продукта

        food_entry.setName(title);

        // устанавливаем базовое количество
        String refAmount = ALPMevaliaSettings.valueToCount(getActivity());
        // For example, a base amount of "150.0" with mUnit "g" gives the quantity "150 g".
        String quantity = mDecimalFormatter.format(Double.parseDouble(baseAmount.trim())) + " " + mUnit;
        food_entry.setQuantity(quantity);
        if(refAmount.equalsIgnoreCase("Phe")) food_entry.setMg_phe(inCorrespondAmount);
        else if(refAmount.equalsIgnoreCase("Leu")) food_entry.setMg_leu(inCorrespondAmount);
        else if(refAmount.equalsIgnoreCase("Tyr")) food_entry.setMg_tyr(inCorrespondAmount);
        else if(refAmount.equalsIgnoreCase("Met")) food_entry.setMg_met(inCorrespondAmount);
        else if(refAmount.equalsIgnoreCase("Lys")) food_entry.setMg_lys(inCorrespondAmount);
        else if(refAmount.equalsIgnoreCase("protein")) food_entry.setG_protein(inCorrespondAmount);

        // Each row's tag picks one setter. An empty or non-numeric row throws
        // NumberFormatException, which ends the whole save.
        for(EditText et: mOptionalEditTextsList) {
            if(((String)et.getTag()).equalsIgnoreCase("kJ"))
                food_entry.setKj(Double.parseDouble(et.getText().toString()));
            else if(((String)et.getTag()).equalsIgnoreCase("kcal"))
                food_entry.setKcal(Double.parseDouble(et.getText().toString()));
            else if(((String)et.getTag()).equalsIgnoreCase("kH"))
                food_entry.setG_kh(Double.parseDouble(et.getText().toString()));
            else if(((String)et.getTag()).equalsIgnoreCase("sugar"))
                food_entry.setG_sugar(Double.parseDouble(et.getText().toString()));
            else if(((String)et.getTag()).equalsIgnoreCase("fat"))
                food_entry.setG_fat(Double.parseDouble(et.getText().toString()));
            else if(((String)et.getTag()).equalsIgnoreCase("saturated_fat"))
                food_entry.setG_saturated_fat(Double.parseDouble(et.getText().toString()));
            else if(((String)et.getTag()).equalsIgnoreCase("fibres"))
                food_entry.setG_fibres(Double.parseDouble(et.getText().toString()));
            else if(((String)et.getTag()).equalsIgnoreCase("salt"))
                food_entry.setG_salt(Double.parseDouble(et.getText().toString()));
            else if(((String)et.getTag()).equalsIgnoreCase("sodium"))
                food_entry.setG_sodium(Double.parseDouble(et.getText().toString()));
            else if(((String)et.getTag()).equalsIgnoreCase("phosphor"))
                food_entry.setG_phosphor(Double.parseDouble(et.getText().toString()));
            else if(((String)et.getTag()).equalsIgnoreCase("potassium"))
                food_entry.setG_potassium(Double.parseDouble(et.getText().toString()));
        }

        // Additional info and text are reset to empty on every save, including updates to existing
        // custom products.
        food_entry.setAdditionalInfo("");
        food_entry.setText("");

        return food_entry;
    }

    /**
     * Fills the screen from the product. A null product becomes a blank entry with empty name,
     * quantity, source, info and text. A product that is not custom gets a title with the
     * my_string resource text in front of its name.
     */
    private void setProduct(ALPBaseFoodEntry product) {
        if(product == null) {
            product = new ALPBaseFoodEntry();
            product.setName("");
            product.setQuantity("");
            product.setSource("");

            product.setAdditionalInfo("");
            product.setText("");
        }

        mProduct = product;

        if(mProduct.isCustomProduct()) {
            mTitleEditText.setText(mProduct.getName());
            mDeleteButton.setVisibility(View.VISIBLE);
            mUpdateButton.setVisibility(View.VISIBLE);
            mSaveButton.setVisibility(View.GONE);
        } else {
            mDeleteButton.setVisibility(View.GONE);
            mUpdateButton.setVisibility(View.GONE);
            mSaveButton.setVisibility(View.VISIBLE);
            mTitleEditText.setText(getResources().getString(R.string.my_string) + " " + mProduct.getName());
        }

        // ALPUtils splits the stored quantity into a number and a unit. The unit text picks the
        // spinner position, and any unit not listed falls back to position 0 with mUnit set to
        // "g".
        if(mProduct.getQuantity().length() > 0) {
            final String base_amount =  mDecimalFormatter.format(ALPUtils.getNumericalValueOfReferenceDosage(mProduct.getQuantity()));
            mBaseAmountEditText.setText(base_amount);
            final String unit = (ALPUtils.getUnitPartOfReferenceDosage(mProduct.getQuantity())).trim();
            mUnit = unit;
            if(unit.equalsIgnoreCase("Schnitte")) mBaseUnitSpinner.setSelection(5);
            else if(unit.equalsIgnoreCase("Scheibe")) mBaseUnitSpinner.setSelection(4);
            else if(unit.equalsIgnoreCase("Portion")) mBaseUnitSpinner.setSelection(3);
            else if(unit.equalsIgnoreCase("Stück")) mBaseUnitSpinner.setSelection(2);
            else if(unit.equalsIgnoreCase("ml")) mBaseUnitSpinner.setSelection(1);
            else {
                mBaseUnitSpinner.setSelection(0);
                mUnit = "g";
            }
            mBaseAmountEditText.clearFocus();
        } else {
            // mUnit is not set here. It stays null until the spinner reports position 0; the
            // comparison with null then fails, so the listener sets "g" and the amount "100".
            mBaseAmountEditText.setText("100");
            mBaseUnitSpinner.setSelection(0);
            mBaseAmountEditText.clearFocus();
        }

        // The header, the prefilled value and the unit label all come from the same counting
        // setting, so they match the nutrient that saving writes.
        String refAmount = ALPMevaliaSettings.valueToCount(getActivity());
        mCorrespondingHeader.setText(getResources().getString(R.string.corresponds) + " " + ALPMevaliaSettings.fullNameOfValueToCount(getActivity()));
        String newValueToCount = mDecimalFormatter.format(mProduct.getValueForCountKey(refAmount));
        mCorrespondAmountEditText.setText(newValueToCount);
        mCorrespondingTextUnit.setText(ALPMevaliaSettings.getUnitForType(refAmount));

        // Each call adds one row above the save button, so the order of these calls is the order
        // shown on screen.
        addValue(mProduct.getKj(), "kJ", getResources().getString(R.string.energy), mLayout, "kJ");
        addValue(mProduct.getKcal(), "kcal", getResources().getString(R.string.energy), mLayout, "kcal");
        addValue(mProduct.getG_kh(), "g", getResources().getString(R.string.carbs), mLayout, "kH");
        addValue(mProduct.getG_sugar(), "g", getResources().getString(R.string.sugar), mLayout, "sugar");
        addValue(mProduct.getG_fat(), "g", getResources().getString(R.string.fat), mLayout, "fat");
        addValue(mProduct.getG_saturated_fat(), "g", getResources().getString(R.string.sat_fat), mLayout, "saturated_fat");
        addValue(mProduct.getG_fibres(), "g", getResources().getString(R.string.fibres), mLayout, "fibres");
        addValue(mProduct.getG_salt(), "g", getResources().getString(R.string.salt), mLayout, "salt");
        addValue(mProduct.getG_sodium(), "g", getResources().getString(R.string.sodium), mLayout, "sodium");
        addValue(mProduct.getG_phosphor(), "mg", getResources().getString(R.string.phosphor), mLayout, "phosphor");
        addValue(mProduct.getG_potassium(), "mg", getResources().getString(R.string.potassium), mLayout, "potassium");
    }

    /**
     * Returns false only when name is null, and then adds no row. Otherwise it inflates a row,
     * registers its input in mOptionalEditTextsList and inserts it at the save button's index. If
     * the button is not a direct child, indexOfChild returns -1 and addView appends the row at the
     * end.
     */
    private boolean addValue(double value, String unit, String name, LinearLayout mInputLayout, String tag) {
        if(name == null)
            return false;

        LinearLayout input_entry = (LinearLayout) mInflater.inflate(R.layout.optional_information_item, null);

        TextView header = (TextView)input_entry.findViewById(R.id.item_header_text);
        header.setText(name);
        EditText editText_edit = (EditText)input_entry.findViewById(R.id.item_left_edit_text);
        editText_edit.setTag(tag);
        mOptionalEditTextsList.add(editText_edit);
        // The field starts with the product's current value, formatted the same way as the other
        // fields, so 0.0 shows as "0".
        editText_edit.setText(mDecimalFormatter.format(value));
        editTextSelectionListener(editText_edit);

        TextView unittext = (TextView)input_entry.findViewById(R.id.item_unit_text);
        unittext.setText(unit);

        mInputLayout.addView(input_entry, mInputLayout.indexOfChild(mSaveButton));
        return true;
    }
}
