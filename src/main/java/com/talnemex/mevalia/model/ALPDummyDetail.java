/*
 * Builds fixed sample data in memory: a list of detail rows that hold time, food name, amount and
 * Phe amount as display strings, and a list of base food entries spread over six categories. Each
 * static call returns a new list of new objects, so changing one result does not affect a later
 * call. The detail rows are plain string holders with getters and setters, and no value is parsed.
 */
package com.talnemex.mevalia.model;

import java.util.ArrayList;

public class ALPDummyDetail {

	public ALPDummyDetail(){}
	/**
	 * Stores all four strings as given, and the amoutPhe parameter fills mPheAmount.
	 */
	public ALPDummyDetail(String time, String foodName, String amount, String amoutPhe){
		this.mTime = time;
		this.mFoodName = foodName;
		this.mAmount = amount;
		this.mPheAmount = amoutPhe;
	}

	/**
	 * Returns sixteen rows made of the same four rows repeated four times, so equal rows appear
	 * several times and the times do not rise in order across the list.
	 */
	public static ArrayList<ALPDummyDetail> getDummyDataForDetailView(){
		ArrayList<ALPDummyDetail> dummyList = new ArrayList<ALPDummyDetail>();

		dummyList.add(new ALPDummyDetail("09:00", "Melanzani", "1 Stk.", "150"));
		dummyList.add(new ALPDummyDetail("09:00", "Zucchini", "100 g", "105"));
		dummyList.add(new ALPDummyDetail("11:00", "Tomate", "1 Stk.", "10"));
		dummyList.add(new ALPDummyDetail("12:00", "Schnitzel", "1 Stk.", "250"));
		dummyList.add(new ALPDummyDetail("09:00", "Melanzani", "1 Stk.", "150"));
		dummyList.add(new ALPDummyDetail("09:00", "Zucchini", "100 g", "105"));
		dummyList.add(new ALPDummyDetail("11:00", "Tomate", "1 Stk.", "10"));
		dummyList.add(new ALPDummyDetail("12:00", "Schnitzel", "1 Stk.", "250"));
		dummyList.add(new ALPDummyDetail("09:00", "Melanzani", "1 Stk.", "150"));
		dummyList.add(new ALPDummyDetail("09:00", "Zucchini", "100 g", "105"));
		dummyList.add(new ALPDummyDetail("11:00", "Tomate", "1 Stk.", "10"));
		dummyList.add(new ALPDummyDetail("12:00", "Schnitzel", "1 Stk.", "250"));
		dummyList.add(new ALPDummyDetail("09:00", "Melanzani", "1 Stk.", "150"));
		dummyList.add(new ALPDummyDetail("09:00", "Zucchini", "100 g", "105"));
		dummyList.add(new ALPDummyDetail("11:00", "Tomate", "1 Stk.", "10"));
		dummyList.add(new ALPDummyDetail("12:00", "Schnitzel", "1 Stk.", "250"));

		return dummyList;

	}

    /**
     * Returns eight entries built with the four-argument constructor, so only name, category,
     * quantity and protein are set and every other amount is 0. New category objects are created
     * on each call, so categories from two calls are different instances even when they share a
     * label.
     */
    public static ArrayList<ALPBaseFoodEntry> getDummyBaseFoodEntrys(){
        ArrayList<ALPBaseFoodEntry> dummyList = new ArrayList<ALPBaseFoodEntry>();

        ALPFoodCategory gemuese = new ALPFoodCategory("Gemüse");
        ALPFoodCategory obst = new ALPFoodCategory("Obst");
		ALPFoodCategory fleisch = new ALPFoodCategory("Fleisch");
		ALPFoodCategory fisch = new ALPFoodCategory("Fisch");
		ALPFoodCategory fruechte = new ALPFoodCategory("Früchte");
		ALPFoodCategory own_prod = new ALPFoodCategory("Eigene Produkte");

        dummyList.add(new ALPBaseFoodEntry("Melanzani", gemuese, "300g", 50));
        dummyList.add(new ALPBaseFoodEntry("Zucchini", gemuese, "100g", 20));
        dummyList.add(new ALPBaseFoodEntry("Tomate", gemuese, "500g", 150));
        dummyList.add(new ALPBaseFoodEntry("Schnitzel", fleisch, "300g", 50));
        dummyList.add(new ALPBaseFoodEntry("Forelle", fisch, "300g", 50));
        dummyList.add(new ALPBaseFoodEntry("Apfel", obst, "300g", 50));
        // This second "Apfel" sits in another category, but compareTo looks only at the name and
        // treats the two as equal, so a stable sort keeps them in insertion order.
        dummyList.add(new ALPBaseFoodEntry("Apfel", fruechte, "300g", 50));
        dummyList.add(new ALPBaseFoodEntry("Eigenes Essen nomnom", own_prod, "300g", 50));

		return dummyList;

    }

	private String mTime;
	private String mFoodName;
	private String mAmount;
	/**
	 * Kept as text like the other three fields, so it must be parsed before any arithmetic can use
	 * it.
	 */
	private String mPheAmount;
	public String getTime() {
		return mTime;
	}
	public void setTime(String time) {
		this.mTime = time;
	}
	public String getFoodName() {
		return mFoodName;
	}
	public void setFoodName(String foodName) {
		this.mFoodName = foodName;
	}
	public String getAmount() {
		return mAmount;
	}
	public void setAmount(String amount) {
		this.mAmount = amount;
	}
	public String getPheAmount() {
		return mPheAmount;
	}
	public void setPheAmount(String pheAmount) {
		this.mPheAmount = pheAmount;
	}
}
