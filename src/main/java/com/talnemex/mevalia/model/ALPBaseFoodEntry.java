/*
 * Holds one food product as a set of mutable fields: identifiers, nutrient amounts, descriptive
 * text, a category and custom and favourite flags, each read and written through its own accessor.
 * A caller picks a single tracked amount by a string key through getValueForCountKey. Instances
 * sort by name ignoring case, and toString shows the name alone. The fields are protected, so
 * subclasses can read and set them directly as well as through the accessors.
 */
package com.talnemex.mevalia.model;

public class ALPBaseFoodEntry implements Comparable<ALPBaseFoodEntry>{

    /**
     * Stays 0 until setId is called, because neither constructor assigns it.
     */
    protected int id;
    protected String name;
    /**
     * Kept as free text rather than a number, so no arithmetic is done on it here.
     */
    protected String quantity;
    protected double mg_phe;
    protected double mg_leu;
    protected double mg_tyr;
    protected double mg_met;
    protected double mg_lys;
    protected double kj;
    protected double kcal;
    protected double g_protein;
    protected double g_sugar;
    protected double g_fat;
    protected double g_saturated_fat;
    protected double g_fibres;
    protected double g_salt;
    protected double g_sodium;
    protected double g_phosphor;
    protected double g_potassium;
    protected double g_kh;
    protected String text;
    protected String source;
    protected String additionalInfo;
    /**
     * Is null after the no-argument constructor, and nothing here checks it before it is returned.
     */
    protected ALPFoodCategory mFoodCategorie;
	protected int mevaliaProductId;
    /**
     * Defaults to false, as isFavProduct does, until the setters below change it.
     */
    protected boolean isCustomProduct;
    protected boolean isFavProduct;
    protected int producerId;

	/**
	 * Leaves every field at its Java default: 0 for the numbers, false for the flags and null for
	 * name, quantity, the text fields and the category.
	 */
	public ALPBaseFoodEntry() {}
	/**
	 * Only these four fields are set and all other amounts stay 0, so an entry built this way
	 * returns 0 from getValueForCountKey for every key except "protein".
	 */
	public ALPBaseFoodEntry(String name, ALPFoodCategory foodCategorie, String quantity, double protein){
		this.name = name;
		this.mFoodCategorie = foodCategorie;
		this.quantity = quantity;
		this.g_protein = protein;
	}

    public boolean isCustomProduct() {
        return isCustomProduct;
    }

    public void setCustomProduct(boolean customProduct) {
        isCustomProduct = customProduct;
    }

    public boolean isFavProduct() {
        return isFavProduct;
    }

    public void setFavProduct(boolean favProduct) {
        isFavProduct = favProduct;
    }

    public int getProducerId() {
        return producerId;
    }

    public void setProducerId(int producerId) {
        this.producerId = producerId;
    }

    /**
     * Matches the key ignoring case, so "phe", "Phe" and "PHE" all return mg_phe, and "protein"
     * returns g_protein while the other four keys return their mg fields. Any unknown key returns
     * 0 rather than failing. A null key throws NullPointerException, because equalsIgnoreCase is
     * called on it.
     */
    public double getValueForCountKey(String valueToCount) {
		if(valueToCount.equalsIgnoreCase("Phe")){
			return getMg_phe();
		}else if(valueToCount.equalsIgnoreCase("Leu")){
			return getMg_leu();
		}else if(valueToCount.equalsIgnoreCase("Tyr")){
			return getMg_tyr();
		}else if(valueToCount.equalsIgnoreCase("Met")){
			return getMg_met();
		}else if(valueToCount.equalsIgnoreCase("Lys")){
			return getMg_lys();
		}else if(valueToCount.equalsIgnoreCase("protein")){
			return getG_protein();
		}else{
			return 0;
		}

	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getQuantity() {
		return quantity;
	}
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
	public double getMg_phe() {
		return mg_phe;
	}
	public void setMg_phe(double mg_phe) {
		this.mg_phe = mg_phe;
	}
	public double getMg_leu() {
		return mg_leu;
	}
	public void setMg_leu(double mg_leu) {
		this.mg_leu = mg_leu;
	}
	public double getMg_tyr() {
		return mg_tyr;
	}
	public void setMg_tyr(double mg_tyr) {
		this.mg_tyr = mg_tyr;
	}
	public double getMg_met() {
		return mg_met;
	}
	public void setMg_met(double mg_met) {
		this.mg_met = mg_met;
	}
	public double getMg_lys() {
		return mg_lys;
	}
	public void setMg_lys(double mg_lys) {
		this.mg_lys = mg_lys;
	}
	public double getKj() {
		return kj;
	}
	public void setKj(double kj) {
		this.kj = kj;
	}
	public double getKcal() {
		return kcal;
	}
	public void setKcal(double kcal) {
		this.kcal = kcal;
	}
	public double getG_protein() {
		return g_protein;
	}
	public void setG_protein(double g_protein) {
		this.g_protein = g_protein;
	}
	public double getG_sugar() {
		return g_sugar;
	}
	public void setG_sugar(double g_sugar) {
		this.g_sugar = g_sugar;
	}
	public double getG_fat() {
		return g_fat;
	}
	public void setG_fat(double g_fat) {
		this.g_fat = g_fat;
	}
	public double getG_saturated_fat() {
		return g_saturated_fat;
	}
	public void setG_saturated_fat(double g_saturated_fat) {
		this.g_saturated_fat = g_saturated_fat;
	}
	public double getG_fibres() {
		return g_fibres;
	}
	public void setG_fibres(double g_fibres) {
		this.g_fibres = g_fibres;
	}
	public double getG_salt() {
		return g_salt;
	}
	public void setG_salt(double g_salt) {
		this.g_salt = g_salt;
	}
	public double getG_sodium() {
		return g_sodium;
	}
	public void setG_sodium(double g_sodium) {
		this.g_sodium = g_sodium;
	}
	public double getG_phosphor() {
		return g_phosphor;
	}
	public void setG_phosphor(double g_phosphor) {
		this.g_phosphor = g_phosphor;
	}
	public double getG_potassium() {
		return g_potassium;
	}
	public void setG_potassium(double g_potassium) {
		this.g_potassium = g_potassium;
	}
	public double getG_kh() {
		return g_kh;
	}
	public void setG_kh(double g_kh) {
		this.g_kh = g_kh;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getAdditionalInfo() {
		return additionalInfo;
	}
	public void setAdditionalInfo(String additionalInfo) {
		this.additionalInfo = additionalInfo;
	}
	public ALPFoodCategory getFoodCategorie() {
		return mFoodCategorie;
	}
	public void setFoodCategorie(ALPFoodCategory mFoodCategorie) {
		this.mFoodCategorie = mFoodCategorie;
	}
	public int getMevaliaProductId() {
		return mevaliaProductId;
	}
	public void setMevaliaProductId(int mevaliaProductId) {
		this.mevaliaProductId = mevaliaProductId;
	}

	/**
	 * Converting an entry to a string gives only the product name, and the result is null when no
	 * name was set.
	 */
	@Override
	public String toString() {
		return name;
	}

	/**
	 * Orders by name alone, lowercased on both sides, so "apfel" and "Apfel" compare as 0, and two
	 * products with the same name in different categories are equal here. Both names must be
	 * non-null, or toLowerCase throws NullPointerException. toLowerCase uses the default locale.
	 */
	@Override
	public int compareTo(ALPBaseFoodEntry another) {
		return this.name.toLowerCase().compareTo(another.getName().toLowerCase());
	}
}
