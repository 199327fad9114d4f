/*
 * Represents one day's log for a single tracked value: a date stamp, the value key, a maximum and
 * the consumed entries. It totals the entries' resulting values and their kcal amounts. Both
 * totals are formatted with a comma as the decimal separator, and the value total also gets the
 * unit that ALPMevaliaSettings returns for the key.
 */
package com.talnemex.mevalia.model;

import com.talnemex.mevalia.globalsettings.ALPMevaliaSettings;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class ALPDay {

	private Integer mDateStamp;
	private String mValueKey;
	private Integer mMaxValue;
	private List<ALPConsumedFoodEntry> mFoodItems;
	public Integer getDateStamp() {
		return mDateStamp;
	}
	public void setDateStamp(Integer dateStamp) {
		this.mDateStamp = dateStamp;
	}

	public String getValueKey() {
		return mValueKey;
	}
	public void setValueKey(String key) {
		this.mValueKey = key;
	}

	public Integer getMaxValue() {
		return mMaxValue;
	}
	public void setMaxValue(Integer maxValue) {
		this.mMaxValue = maxValue;
	}
	public List<ALPConsumedFoodEntry> getFoodItems() {
		return mFoodItems;
	}
	public void setFoodItems(List<ALPConsumedFoodEntry> foodItems) {
		this.mFoodItems = foodItems;
	}

	/**
	 * A null item list gives 0, just as an empty one does, and getKCalSum follows the same rule.
	 */
	public double getSum(){
		double temp = 0;
		if(mFoodItems != null){
			for(ALPConsumedFoodEntry foodItem : mFoodItems){
				temp += foodItem.getResultingValue();
			}
		}
		return temp;
	}

	public String getSumString() {
		double sum = getSum();
		String unit = getUnitString();
		DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.GERMAN);
		// The comma is set explicitly on top of the German symbols, so the separator is fixed in
		// the code instead of following the device locale.
		otherSymbols.setDecimalSeparator(',');
		DecimalFormat df_for_db = new DecimalFormat("#.#", otherSymbols);

		// Totals above 999 drop their decimals: 1234.56 prints as "1235", with no thousands
		// separator because "#.#" sets no grouping. Totals up to 999 keep one decimal, so 12.34
		// becomes "12,3" and 12.0 becomes "12". Rounding uses DecimalFormat's default half-even
		// mode.
		if (sum > 999) {
			df_for_db.setMaximumFractionDigits(0);
		} else {
			df_for_db.setMaximumFractionDigits(1);
		}
		String temp = df_for_db.format(sum) + unit;
		return temp;
	}

	public double getKCalSum(){
        double temp = 0;
        if(mFoodItems != null){
            for(ALPConsumedFoodEntry foodItem : mFoodItems){
                temp += foodItem.getkCalAmount();
            }
        }
        return temp;
	}

	public String getKCalSumString(){
		double sum = getKCalSum();
		DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.GERMAN);
		otherSymbols.setDecimalSeparator(',');
		DecimalFormat df_for_db = new DecimalFormat("#.#", otherSymbols);

		if (sum > 999) {
			df_for_db.setMaximumFractionDigits(0);
		} else {
			df_for_db.setMaximumFractionDigits(1);
		}
		String temp = df_for_db.format(sum);
		return temp;
	}

	/**
	 * Returns an empty string for a null or empty key, so getSumString then prints the number with
	 * no unit after it.
	 */
	public String getUnitString() {
		final String key = getValueKey();
		String temp = "";
		if(key != null && key.length() > 0){
			temp = ALPMevaliaSettings.getUnitForType(key);
		}
		return temp;
	}
}
