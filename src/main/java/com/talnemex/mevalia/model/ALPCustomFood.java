/*
 * Extends the base food entry with three more fields: a product id and custom and favourite flags.
 */
package com.talnemex.mevalia.model;

public class ALPCustomFood extends ALPBaseFoodEntry {
   
	/**
	 * These fields are separate from the inherited mevaliaProductId, isCustomProduct and
	 * isFavProduct, so setting one does not change its inherited counterpart.
	 */
	protected int mevalia_product_id;    
    protected boolean is_custom_product;
    protected boolean is_favorite_product;


	public int getMevalia_product_id() {
		return mevalia_product_id;
	}

	public void setMevalia_product_id(int mevalia_product_id) {
		this.mevalia_product_id = mevalia_product_id;
	}

	public boolean isIs_custom_product() {
		return is_custom_product;
	}

	public void setIs_custom_product(boolean is_custom_product) {
		this.is_custom_product = is_custom_product;
	}

	public boolean isIs_favorite_product() {
		return is_favorite_product;
	}

	public void setIs_favorite_product(boolean is_favorite_product) {
		this.is_favorite_product = is_favorite_product;
	}
}
