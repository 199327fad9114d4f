/*
 * Keeps the app's own editable SQLite store, separate from the bundled product catalogue. onCreate
 * builds three tables: a day table, a food_entry table whose day_date_stamp points at
 * day.date_stamp, and an own_product table for user-made products. Raising DATABASE_VERSION makes
 * SQLiteOpenHelper call onUpgrade, which adds kcal_amount to food_entry and fills it in two
 * passes. The first pass takes kcal from own_product, and the second takes kcal from the
 * catalogue, read through MevaliaDatabase. Because the catalogue pass runs last, a title found in
 * both sources ends with the catalogue value.
 */
package com.talnemex.mevalia.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Map;

public class ALPPersitsDatabaseHelper extends SQLiteOpenHelper {

    // Database Name
    private static final String DATABASE_NAME = "mevaliapersist.db";
    /**
     * Opening an existing file whose stored version is lower makes SQLiteOpenHelper run onUpgrade
     * before the database is handed out. A fresh install runs only onCreate, whose food_entry
     * table already has kcal_amount.
     */
    private static final int DATABASE_VERSION = 3;
    private static final String TABLE_DAY = "day";
    private static final String TABLE_FOOD_ENTRY = "food_entry";

    /*********FIELDS*********/
    private static final String COLUMN_DATE_STAMP = "date_stamp";
    private static final String COLUMN_VALUE_KEY = "value_key";
    private static final String COLUMN_MAX_VALUE = "max_value";

    private static final String COLUMN_FOOD_ENTRY_ID = "id";
    private static final String COLUMN_FOOD_DAY_DATE_STAMP = "day_date_stamp";
    private static final String COLUMN_FOOD_TIMESTAMP = "timestamp";
    private static final String COLUMN_MULTIPLIER_STRING = "multiplier_string";
    private static final String COLUMN_RESULTING_VALUE = "resulting_value";
    private static final String COLUMN_PRODUCT_TITLE = "product_title";
    private static final String COLUMN_BASE_AMOUNT = "base_amount";
    private static final String COLUMN_MULTIPLIER = "multiplier";
    private static final String COLUMN_PRODUCT_ID = "product_id";

    private static final String COLUMN_KCAL_AMOUNT = "kcal_amount";

    private static final String CREATE_OWN_PRODUCT_TABLE = "CREATE TABLE IF NOT EXISTS own_product(" +
            "own_product_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
            "name TEXT," +
            "quantity CHAR(50)," +
            "mg_phe REAL," +
            "mg_leu REAL," +
            "mg_tyr REAL," +
            "mg_met REAL," +
            "mg_lys REAL," +
            "kj REAL," +
            "kcal REAL," +
            "g_protein REAL," +
            "g_kh REAL," +
            "g_sugar REAL," +
            "g_fat REAL," +
            "g_saturated_fat REAL," +
            "g_fibres REAL," +
            "g_salt REAL," +
            "g_sodium REAL," +
            "g_phosphor REAL," +
            "g_potassium REAL," +
            "source TEXT," +
            "additional_info TEXT," +
            "is_custom_product BOOLEAN," +
            "is_favorite_product BOOLEAN," +
            "mevalia_product_id INTEGER);";

    // Database creation sql statement
    private static final String CREATE_TABLE_DAY = "create table IF NOT EXISTS " + TABLE_DAY
            + "(" + COLUMN_DATE_STAMP + " integer primary key AUTOINCREMENT, "
            + COLUMN_VALUE_KEY + " TEXT, "
            + COLUMN_MAX_VALUE + " INTEGER);";

    private static final String CREATE_TABLE_FOOD_ENTRY = "create table IF NOT EXISTS " + TABLE_FOOD_ENTRY
            + "(" + COLUMN_FOOD_ENTRY_ID + " integer primary key, "
            + COLUMN_FOOD_DAY_DATE_STAMP + " INTEGER, "
            + COLUMN_FOOD_TIMESTAMP + " INTEGER, "
            + COLUMN_MULTIPLIER_STRING + " TEXT, "
            + COLUMN_RESULTING_VALUE + " REAL, "
            + COLUMN_PRODUCT_TITLE + " TEXT, "
            + COLUMN_BASE_AMOUNT + " REAL, "
            + COLUMN_MULTIPLIER + " REAL, "
            + COLUMN_PRODUCT_ID + " INTEGER, "
            + COLUMN_KCAL_AMOUNT + " REAL, "
            + "FOREIGN KEY (" + COLUMN_FOOD_DAY_DATE_STAMP + ") REFERENCES " + TABLE_DAY + "(" + COLUMN_DATE_STAMP + ")" + ");";

    /**
     * Kept so that onUpgrade can open the catalogue database with the same context.
     */
    private Context mContext;

    public ALPPersitsDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // creating required tables
        db.execSQL(CREATE_TABLE_DAY);
        db.execSQL(CREATE_TABLE_FOOD_ENTRY);
        db.execSQL(CREATE_OWN_PRODUCT_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(ALPPersitsDatabaseHelper.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion
                + ", which will add a new column for food_entry table and will compute it by the given formula!");

        // Opening the catalogue here lets SQLiteAssetHelper put its asset copy in place before
        // getProductsByName reads it. The helper is closed at the end of onUpgrade.
        MevaliaDatabase mevaliaDatabase = new MevaliaDatabase(mContext);
        mevaliaDatabase.getWritableDatabase();

        db.execSQL("ALTER TABLE food_entry ADD COLUMN kcal_amount REAL DEFAULT 0");
        // For each row, the scalar subquery picks the kcal of an own_product whose name equals the
        // entry's product_title. With no match it yields NULL, so kcal_amount becomes NULL unless
        // the catalogue pass below sets it. For example, multiplier 2 and kcal 150 give 300.
        db.execSQL("UPDATE food_entry SET kcal_amount = multiplier * (SELECT kcal FROM own_product where name = product_title);");

        Map<String, Double> productsKcal = mevaliaDatabase.getProductsByName();

        for (String titleProduct: productsKcal.keySet()) {
            // Overwrites every entry with this catalogue title, so a title present in both
            // own_product and the catalogue keeps the catalogue figure. The kcal and the title are
            // bound as arguments rather than joined into the SQL text.
            db.execSQL("UPDATE food_entry SET kcal_amount = multiplier * ? where product_title = ?",
                    new Object[]{productsKcal.get(titleProduct), titleProduct});
        }

        mevaliaDatabase.close();
    }
}
