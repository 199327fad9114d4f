/*
 * Reads the product catalogue shipped as the asset database mevalia.sqlite, through
 * SQLiteAssetHelper, which copies the asset into place on first open. Each public method opens the
 * database, runs one raw SELECT, turns the rows into ALPFoodCategory, ALPFoodProducer or
 * ALPBaseFoodEntry objects, and closes its cursor, while the connection stays open on the helper.
 * Product rows are read by column position, so the product table's column order must stay fixed: 0
 * id, 1 name, 3 producer id, 4 quantity, 5 to 9 amino acid amounts, 10 kJ, 11 kcal, 12 to 21
 * further nutrients, 22 source and 23 additional info. The listings by category and by producer
 * also filter products by the value that ALPMevaliaSettings, read through mContext, says the user
 * counts.
 */
package com.talnemex.mevalia.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talnemex.mevalia.globalsettings.ALPMevaliaSettings;
import com.talnemex.mevalia.model.ALPBaseFoodEntry;
import com.talnemex.mevalia.model.ALPFoodCategory;
import com.talnemex.mevalia.model.ALPFoodProducer;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MevaliaDatabase extends SQLiteAssetHelper {
    // All Static variables
    // Database Name
    private static final String DATABASE_NAME = "mevalia.sqlite";
    /**
     * Together with setForcedUpgrade below, this number decides when an installed copy is swapped
     * for the asset file.
     */
    private static final int DATABASE_VERSION = 3;

    /*********FIELDS*********/
    // Table names
    private static final String TABLE_PRODUCTS = "product";
    private static final String TABLE_PRODUCER = "producer";
    private static final String TABLE_CATEGORIES = "category";

    /**
     * Public names of nutrient columns in the product table. Any of them can serve as the column
     * argument of getProductsWithQuery, which lists only rows where that column is filled.
     */
    public static final String PHE_COLUMN = "mg_phe";
    public static final String LEU_COLUMN = "mg_leu";
    public static final String TYR_COLUMN = "mg_tyr";
    public static final String MET_COLUMN = "mg_met";
    public static final String LYS_COLUMN = "mg_lys";
    public static final String PROTEIN_COLUMN = "g_protein";

    private Context mContext;

    public MevaliaDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
        // With a forced upgrade, SQLiteAssetHelper replaces an installed database older than this
        // version with a fresh copy of the asset instead of running upgrade scripts. Anything
        // written into the catalogue file therefore does not survive a version bump.
        setForcedUpgrade(DATABASE_VERSION);
    }

    // Getting All categories
    public List<ALPFoodCategory> getAllCategories() {
        List<ALPFoodCategory> foodCategoryList = new ArrayList<ALPFoodCategory>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_CATEGORIES +" ORDER \n" +
                "    BY CASE WHEN name = 'Mevalia LP Produkte' OR name = 'Mevalia LP Rezepte & Speisen'\n" +
                "            THEN 0 -- first\n" +
                "            ELSE 1 -- last\n" +
                "        END ASC\n" +
                "     , name ASC"; // put mevalia products to the top

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                ALPFoodCategory category = new ALPFoodCategory();
                category.setId(cursor.getInt(0));
                category.setName(cursor.getString(1));
                foodCategoryList.add(category);
            } while (cursor.moveToNext());
        }

        cursor.close();

        ALPFoodCategory custom = null;
        ALPFoodCategory swiss = null;

        for (ALPFoodCategory cat: foodCategoryList) {
            // matches() treats the lowercased text as a regular expression over the whole
            // lowercased name, so only an exact name hits, regardless of case. If several
            // categories match, the last one found wins.
            if (cat.getName().toLowerCase().matches("LP Produkte weitere Firmen".toLowerCase())) {
                custom = cat;
            } else if (cat.getName().toLowerCase().matches("Schweizer Nährwerte".toLowerCase())){
                swiss = cat;
            }
        }

        // The two moves place these categories right after the two leading Mevalia entries, custom
        // at index 2 and then swiss at index 3. For example, [M1, M2, A, B, custom, swiss] becomes
        // [M1, M2, custom, swiss, A, B]. add(2, …) needs at least two other categories left in the
        // list, and add(3, …) needs at least three.
        if (custom != null) {
            foodCategoryList.remove(custom);
            foodCategoryList.add(2, custom);
        }

        if (swiss != null) {
            foodCategoryList.remove(swiss);
            foodCategoryList.add(3, swiss);
        }

        return foodCategoryList;
    }

    // Getting All producers
    public List<ALPFoodProducer> getAllProducers() {
        List<ALPFoodProducer> foodProducerList = new ArrayList<ALPFoodProducer>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_PRODUCER +" ORDER BY name ASC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                ALPFoodProducer product = new ALPFoodProducer();
                product.setId(cursor.getInt(0));
                product.setName(cursor.getString(1));
                foodProducerList.add(product);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return foodProducerList;
    }

    /**
     * Maps each product name (column 1) to its kcal (column 11) across the whole product table.
     * ALPPersitsDatabaseHelper.onUpgrade uses this map to fill kcal_amount in food entries. When a
     * name repeats, the map keeps the kcal of the last row read.
     */
    public Map<String, Double> getProductsByName()
    {
        List<ALPBaseFoodEntry> foodList = new ArrayList<ALPBaseFoodEntry>();
        Map<String, Double> products = new HashMap<String, Double>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_PRODUCTS;
        Log.d("database", selectQuery);


        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                products.put(cursor.getString(1), cursor.getDouble(11));
            } while (cursor.moveToNext());
        }

        cursor.close();

        return products;
    }


    /**
     * Returns products whose name contains the query anywhere and whose column_to_search is
     * neither empty nor NULL, sorted by name without regard to case. Because the match is LIKE
     * %query%, any % and _ in the input also act as wildcards. Only id and name are filled in. The
     * search text is bound as an argument, but column_to_search goes into the SQL text as given,
     * so it must be an existing column name.
     */
    public List<ALPBaseFoodEntry> getProductsWithQuery(String query, String column_to_search)
    {
        List<ALPBaseFoodEntry> foodList = new ArrayList<ALPBaseFoodEntry>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_PRODUCTS + " WHERE name LIKE ? AND " + column_to_search + " != '' AND " + column_to_search + " IS NOT NULL "
                + " ORDER BY name COLLATE NOCASE ASC";
        Log.d("database", selectQuery);

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{"%" + query + "%"});

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                ALPBaseFoodEntry product = new ALPBaseFoodEntry();
                product.setId(cursor.getInt(0));
                product.setName(cursor.getString(1));
                foodList.add(product);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return foodList;
    }


    /**
     * Always returns an object: when no row has this product_id, the result is a blank
     * ALPBaseFoodEntry, so callers cannot detect a miss by testing for null. Unlike
     * getFoodEntryFromFoodCursor, this also reads the producer id from column 3.
     */
    public ALPBaseFoodEntry getProductWithId(Integer productId)
    {
        String selectQuery = "SELECT  * FROM " + TABLE_PRODUCTS
                + " WHERE product_id = " + productId;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        ALPBaseFoodEntry product = new ALPBaseFoodEntry();
        // reading the first matching row
        if (cursor.moveToFirst()) {
            product.setId(cursor.getInt(0));
            product.setName(cursor.getString(1));
            product.setProducerId(cursor.getInt(3));
            product.setQuantity(cursor.getString(4));

            product.setMg_phe(cursor.getDouble(5));
            product.setMg_leu(cursor.getDouble(6));
            product.setMg_tyr(cursor.getDouble(7));
            product.setMg_met(cursor.getDouble(8));
            product.setMg_lys(cursor.getDouble(9));

            product.setKj(cursor.getDouble(10));
            product.setKcal(cursor.getDouble(11));

            product.setG_protein(cursor.getDouble(12));
            product.setG_kh(cursor.getDouble(13));
            product.setG_sugar(cursor.getDouble(14));
            product.setG_fat(cursor.getDouble(15));
            product.setG_saturated_fat(cursor.getDouble(16));
            product.setG_fibres(cursor.getDouble(17));
            product.setG_salt(cursor.getDouble(18));

            product.setG_sodium(cursor.getDouble(19));
            product.setG_phosphor(cursor.getDouble(20));
            product.setG_potassium(cursor.getDouble(21));

            product.setSource(cursor.getString(22));
            product.setAdditionalInfo(cursor.getString(23));
        }

        cursor.close();

        return product;
    }

    /**
     * Looks for a row that matches both name and id, and when none does it falls back to
     * getProductWithId, which runs its own query and cursor. A product whose name has changed is
     * therefore still found by id: title "X" with id 7, where row 7 is named "Y", returns row 7.
     */
    public ALPBaseFoodEntry getProductByTitleAndId(String title, int product_id)
    {
        String selectQuery = "SELECT  * FROM " + TABLE_PRODUCTS
                + " WHERE name = ? and product_id = " + product_id;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(title)});

        ALPBaseFoodEntry product = new ALPBaseFoodEntry();
        // reading the first matching row, falling back to a lookup by id
        if (cursor.moveToFirst()) {
            product.setId(cursor.getInt(0));
            product.setName(cursor.getString(1));
            product.setProducerId(cursor.getInt(3));
            product.setQuantity(cursor.getString(4));
            product.setMg_phe(cursor.getDouble(5));
            product.setMg_leu(cursor.getDouble(6));
            product.setMg_tyr(cursor.getDouble(7));
            product.setMg_met(cursor.getDouble(8));
            product.setMg_lys(cursor.getDouble(9));

            product.setKj(cursor.getDouble(10));
            product.setKcal(cursor.getDouble(11));

            product.setG_protein(cursor.getDouble(12));
            product.setG_kh(cursor.getDouble(13));
            product.setG_sugar(cursor.getDouble(14));
            product.setG_fat(cursor.getDouble(15));
            product.setG_saturated_fat(cursor.getDouble(16));
            product.setG_fibres(cursor.getDouble(17));
            product.setG_salt(cursor.getDouble(18));

            product.setG_sodium(cursor.getDouble(19));
            product.setG_phosphor(cursor.getDouble(20));
            product.setG_potassium(cursor.getDouble(21));

            product.setSource(cursor.getString(22));
            product.setAdditionalInfo(cursor.getString(23));
        }
        else
        {
            product = this.getProductWithId(product_id);
        }

        cursor.close();

        return product;
    }

    /**
     * Like the product lookup, returns an empty producer rather than null when producer_id is not
     * found.
     */
    public ALPFoodProducer getProducerWithId(Integer producerId)
    {
        String selectQuery = "SELECT  * FROM " + TABLE_PRODUCER
                + " WHERE producer_id = " + producerId;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        ALPFoodProducer prodcuer = new ALPFoodProducer();
        // reading the first matching row
        if (cursor.moveToFirst()) {
            prodcuer.setId(cursor.getInt(0));
            prodcuer.setName(cursor.getString(1));
        }

        cursor.close();

        return prodcuer;
    }

    /**
     * Returns an empty category rather than null when category_id is not found.
     */
    public ALPFoodCategory getCategoryWithId(Integer categoryId)
    {
        String selectQuery = "SELECT  * FROM " + TABLE_CATEGORIES
                + " WHERE category_id = " + categoryId;
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        ALPFoodCategory category = new ALPFoodCategory();
        // reading the first matching row
        if (cursor.moveToFirst()) {
            category.setId(cursor.getInt(0));
            category.setName(cursor.getString(1));
        }

        cursor.close();

        return category;
    }

    /**
     * Lists a category's products sorted by name without regard to case. It keeps only products
     * with a positive amount for the value the user counts, as given by
     * ALPMevaliaSettings.valueToCount. The single exception is the product named "ProZero
     * Milchersatz", which is kept even at zero. valueToCount is read again for every row.
     */
    public List<ALPBaseFoodEntry> getProductsWithCategory(Integer categoryId)
    {
        List<ALPBaseFoodEntry> foodList = new ArrayList<ALPBaseFoodEntry>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_PRODUCTS + " WHERE category_id = " + categoryId
                + " ORDER BY name COLLATE NOCASE ASC";
        Log.d("database", selectQuery);

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                ALPBaseFoodEntry product = this.getFoodEntryFromFoodCursor(cursor);

                if (product.getValueForCountKey(ALPMevaliaSettings.valueToCount(mContext)) > 0) {
                    foodList.add(product);
                } else {
                    if (product.getName().matches("ProZero Milchersatz")) {
                        foodList.add(product);
                    }
                }
            } while (cursor.moveToNext());
        }

        Log.d("database", "got number of entries:" + foodList.size());

        cursor.close();

        return foodList;
    }

    /**
     * Builds a full product from the cursor's current row without moving the cursor. Columns 2 and
     * 3 are skipped, so the producer id keeps its default. The entry is marked as not a custom
     * product.
     */
    private ALPBaseFoodEntry getFoodEntryFromFoodCursor(Cursor cursor) {
        ALPBaseFoodEntry product = new ALPBaseFoodEntry();
        product.setId(cursor.getInt(0));
        product.setName(cursor.getString(1));
        product.setQuantity(cursor.getString(4));
        product.setMg_phe(cursor.getDouble(5));
        product.setMg_leu(cursor.getDouble(6));
        product.setMg_tyr(cursor.getDouble(7));
        product.setMg_met(cursor.getDouble(8));
        product.setMg_lys(cursor.getDouble(9));

        product.setKj(cursor.getDouble(10));
        product.setKcal(cursor.getDouble(11));

        product.setG_protein(cursor.getDouble(12));
        product.setG_kh(cursor.getDouble(13));
        product.setG_sugar(cursor.getDouble(14));
        product.setG_fat(cursor.getDouble(15));
        product.setG_saturated_fat(cursor.getDouble(16));
        product.setG_fibres(cursor.getDouble(17));
        product.setG_salt(cursor.getDouble(18));

        product.setG_sodium(cursor.getDouble(19));
        product.setG_phosphor(cursor.getDouble(20));
        product.setG_potassium(cursor.getDouble(21));

        product.setSource(cursor.getString(22));
        product.setAdditionalInfo(cursor.getString(23));
        product.setCustomProduct(false);
        return product;
    }

    /**
     * Applies the same amount filter and the same ProZero exception as getProductsWithCategory,
     * but selects products by producer_id.
     */
    public List<ALPBaseFoodEntry> getProductsWithProducer(Integer prodcuerId)
    {
        List<ALPBaseFoodEntry> foodList = new ArrayList<ALPBaseFoodEntry>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_PRODUCTS + " WHERE producer_id = " + prodcuerId
                + " ORDER BY name COLLATE NOCASE ASC";
        Log.d("database", selectQuery);

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                ALPBaseFoodEntry product = this.getFoodEntryFromFoodCursor(cursor);

                if (product.getValueForCountKey(ALPMevaliaSettings.valueToCount(mContext)) > 0) {
                    foodList.add(product);
                } else {
                    if (product.getName().matches("ProZero Milchersatz")) {
                        foodList.add(product);
                    }
                }
            } while (cursor.moveToNext());
        }

        cursor.close();

        return foodList;
    }
}
