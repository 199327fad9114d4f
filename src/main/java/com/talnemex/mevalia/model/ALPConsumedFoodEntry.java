/*
 * Carries one logged consumption of a product as plain fields with getters and setters: its own
 * id, a product id, day and time stamps, a multiplier kept both as a number and as a string, a
 * base amount, a product title, a resulting value and a kcal amount. No field is derived from
 * another here, so every value must be set by the caller.
 */
package com.talnemex.mevalia.model;

public class ALPConsumedFoodEntry {
	private int mConsumedId;
	private long day_timestamp;
	private long time_timestamp;
	private double multiplier;
	/**
	 * Kept beside the numeric multiplier, and nothing in this class keeps the two in step.
	 */
	private String multiplierString;
	private int product_id;
	/**
	 * ALPDay.getSum adds this field across a day's entries, so it must already hold the final
	 * amount for this entry.
	 */
	private double resultingValue;
	public int getConsumedId() {
		return mConsumedId;
	}


	public void setConsumedId(int mConsumedId) {
		this.mConsumedId = mConsumedId;
	}


	public long getDay_timestamp() {
		return day_timestamp;
	}


	public void setDay_timestamp(long day_timestamp) {
		this.day_timestamp = day_timestamp;
	}


	public long getTime_timestamp() {
		return time_timestamp;
	}


	public void setTime_timestamp(long time_timestamp) {
		this.time_timestamp = time_timestamp;
	}


	public String getMultiplierString() {
		return multiplierString;
	}


	public void setMultiplierString(String multiplierString) {
		this.multiplierString = multiplierString;
	}


	public double getResultingValue() {
		return resultingValue;
	}


	public void setResultingValue(double resultingValue) {
		this.resultingValue = resultingValue;
	}


	public String getProductTitle() {
		return productTitle;
	}


	public void setProductTitle(String productTitle) {
		this.productTitle = productTitle;
	}


	private String productTitle;

	public double getBaseAmount() {
		return baseAmount;
	}


	public void setBaseAmount(double baseAmount) {
		this.baseAmount = baseAmount;
	}


	private double baseAmount;

	public double getMultiplier() {
		return multiplier;
	}


	public void setMultiplier(double multiplier) {
		this.multiplier = multiplier;
	}


	public int getProduct_id() {
		return product_id;
	}


	public void setProduct_id(int product_id) {
		this.product_id = product_id;
	}

    public double getkCalAmount() {
        return kCalAmount;
    }

    public void setkCalAmount(double kCalAmount) {
        this.kCalAmount = kCalAmount;
    }

    /**
     * ALPDay.getKCalSum totals this field the same way, and it stays 0 when never set.
     */
    private double kCalAmount;


}
