/*
 * Keeps a food diary in SQLite: one day row per calendar day keyed by a noon timestamp, food_entry
 * rows linked to it by that key, and an own_product table holding user-made products and favorite
 * copies of other products. Callers build it with a Context, call open() to get the writable
 * database, use the read and write methods, then call close(). Every date passes through
 * dateStampForDate, so writes and reads for one day meet on the same date_stamp value. Food entry
 * writes first set the day row's counted value key and daily maximum from the settings class, then
 * write the entry with its scaled values. Product rows are mapped back to ALPBaseFoodEntry by
 * column position, and a date range can be exported as semicolon-separated text.
 */
package com.talnemex.mevalia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talnemex.mevalia.globalsettings.ALPMevaliaSettings;
import com.talnemex.mevalia.model.ALPBaseFoodEntry;
import com.talnemex.mevalia.model.ALPConsumedFoodEntry;
import com.talnemex.mevalia.model.ALPDay;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ALPPersistDatabase {
	private ALPPersitsDatabaseHelper dbHelper;
	/**
	 * Null until open() runs; every instance method except close() uses it, so open() must come
	 * first.
	 */
	private SQLiteDatabase database;
	
	/**
	 * Only creates the helper; no database is opened here.
	 */
	public ALPPersistDatabase(Context context) {
	    dbHelper     = new ALPPersitsDatabaseHelper(context);
	}

	/**
	 * Must be called before any query or write; calling it again replaces the field with whatever
	 * the helper returns.
	 */
	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}
	
	public void close() {
		
		// Closes through the helper while the field keeps its old reference, so open() is needed
		// again before further use.
		dbHelper.close();

	}
	
	
	
	/**
	 * Returns seconds since the epoch in the default time zone. Every moment of one local day maps
	 * to one value, e.g. 08:15 and 23:40 of the same day both give that day's 12:00:00, which lets
	 * it serve as the key in day.date_stamp and food_entry.day_date_stamp.
	 */
	public static long dateStampForDate(Date aDate){
		/*
		 * Set the date always at 12:00 of the given day
		 */
		Calendar cal = Calendar.getInstance();
		cal.setTime(aDate);
		cal.set(Calendar.HOUR_OF_DAY, 12);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		long seconds = cal.getTimeInMillis()/1000;
		return seconds;
	}
	
	/**
	 * Keeps the calendar day of aDate and copies the hour, minute, second and millisecond of
	 * timeDateToTake. For example, a day at 09:00 combined with 14:30:05.250 gives that day at
	 * 14:30:05, because dividing by 1000 drops the 250 ms.
	 */
	public static long dateStampForDateWithTimeFromSecondDate(Date aDate, Date timeDateToTake){
		Calendar cal = Calendar.getInstance();
		cal.setTime(aDate);
		
		Calendar calToTakeTimeFrom = Calendar.getInstance();
		calToTakeTimeFrom.setTime(timeDateToTake);
		
		cal.set(Calendar.HOUR_OF_DAY, calToTakeTimeFrom.get(Calendar.HOUR_OF_DAY));
		cal.set(Calendar.MINUTE, calToTakeTimeFrom.get(Calendar.MINUTE));
		cal.set(Calendar.SECOND, calToTakeTimeFrom.get(Calendar.SECOND));
		cal.set(Calendar.MILLISECOND, calToTakeTimeFrom.get(Calendar.MILLISECOND));
		
		long seconds = cal.getTimeInMillis()/1000;
		
		return seconds;
	}
	
	// ContentValues binds its values, so they need no quote escaping; a missing text is stored as "".
	private String emptyIfNull(String text){
		return text == null ? "" : text;
	}

	/**
	 * Doubles each single quote so the text can sit inside a '...' SQL literal, e.g. it's becomes
	 * it''s. Null becomes "", the same value emptyIfNull stores, so lookups by name, quantity and
	 * source compare like with like.
	 */
	private String escapeQuotes(String text){
		if(text==null){
			return "";
		}
		text = text.replace("'","''");
		return text;
	}
	
	/**
	 * Returns false only on SQLException, so an id with no row still gives true; the day row stays
	 * even when its last entry is removed.
	 */
	public boolean deleteFoodEntry(ALPConsumedFoodEntry entry){
		
		boolean ok = true;
		
		String deleteCommand = "DELETE FROM food_entry "
			     + " WHERE id = "+entry.getConsumedId();
		try {
			database.execSQL(deleteCommand);
		} catch (SQLException e) {
			ok = false;
		}
		return ok;
	}
	
	/**
	 * Uses today's noon stamp, so every entry logged today matches whatever its clock time. The
	 * day row is deleted only if the entry delete succeeded.
	 */
	public boolean clearEntriesFromToday(){
    	
    	boolean ok = true;
    	
    	long date_stamp = dateStampForDate(new Date()); 
    	
    	String deleteCommand = "DELETE FROM food_entry"
			     + " WHERE day_date_stamp = " +date_stamp ;
    	try {
			database.execSQL(deleteCommand);
		} catch (SQLException e) {
			ok = false;
		}
    	
    	if (ok){
    		String day_delete_command = "DELETE FROM day"
    	 	     + " WHERE date_stamp = " +date_stamp ;
    		try {
    			database.execSQL(day_delete_command);
    		} catch (SQLException e) {
    			ok = false;
    		}
    	}
    	
    	return ok;
    }
	
	/**
	 * Returns the day row id, not the food entry id: -1 if the day write fails or yields 0,
	 * otherwise the day id, even when the entry insert fails, which is only logged.
	 */
	public long addFoodEntry(ALPBaseFoodEntry entry, double multiplier, String multiplierString, Date theDate, Context context){
		
		long date_stamp = dateStampForDate(theDate); 
		
		String valueToCount = ALPMevaliaSettings.valueToCount(context);
		Integer maxValue = ALPMevaliaSettings.maxValue(context);
		
		ContentValues values = new ContentValues();
		values.put("date_stamp", date_stamp);
		values.put("value_key", escapeQuotes(valueToCount));
		values.put("max_value", maxValue);

		// replace is INSERT OR REPLACE, so the first entry of a date creates the day row and later
		// ones rewrite it with the current setting values; entries link to it by date_stamp, not
		// by row id.
		long newRowId = database.replace("day",      
		    "COLUMN_NULLABLE", 
		    values);
		
		if(newRowId == -1){
			Log.e("ADD DAY", "Values couldn't be inserted. An error has occurred");
		}
		
		if(newRowId > 0){
		
			long now_timestamp = dateStampForDateWithTimeFromSecondDate(theDate, new Date()); // normal timestamp, with time from now date
			
			// Example: a base value of 40 for the counted key times multiplier 2.5 gives
			// resulting_value 100; kcal is scaled by the same factor.
			double resultingAmount = entry.getValueForCountKey(valueToCount) * multiplier;
			double resultingKCalAmount = entry.getKcal() * multiplier;
			
			ContentValues val = new ContentValues();
			val.put("day_date_stamp", date_stamp);
			val.put("product_title", emptyIfNull(entry.getName()));
			val.put("timestamp", now_timestamp);
			val.put("multiplier_string", emptyIfNull(multiplierString));
			val.put("resulting_value", resultingAmount);
			// Stores the unscaled value next to the multiplier, so resulting_value equals
			// base_amount times multiplier.
			val.put("base_amount", entry.getValueForCountKey(valueToCount));
			val.put("multiplier", multiplier);
			val.put("product_id", Long.valueOf(entry.getId()));
			val.put("kcal_amount", resultingKCalAmount);
	
			long entryRowId = database.insert("food_entry",      
			    "COLUMN_NULLABLE", 
			    val);
			
			if(entryRowId == -1){
				Log.e("ADD FOOD_ENTRY", "Values couldn't be inserted. An error has occurred");
			}
		}else{
			newRowId = -1;
		}
			
		return newRowId;
	}
	
	/**
	 * The day row for the new date must already exist, since update does not create it. When none
	 * matches, the count is 0, food_entry is not touched and -1 is returned; otherwise the return
	 * is the number of day rows changed, not an entry id.
	 */
	public long updateFoodEntry(int consumedId, ALPBaseFoodEntry baseFoodEntry, double multiplier, String multiplierString, Date date, Context context) {

		long date_stamp = dateStampForDate(date);

		String valueToCount = ALPMevaliaSettings.valueToCount(context);
		Integer maxValue = ALPMevaliaSettings.maxValue(context);
		
		ContentValues values = new ContentValues();
		values.put("date_stamp", date_stamp);
		values.put("value_key", escapeQuotes(valueToCount));
		values.put("max_value", maxValue);

		String where = "date_stamp=?";
		String[] whereArgs = { String.valueOf(date_stamp) };

		long newRowId = database.update(
		        "day",
		        values,
		        where,
		        whereArgs);

		if(newRowId == -1){
			Log.e("UPDATE DAY", "Values couldn't be inserted. An error has occurred");
		}
		
		if(newRowId > 0){
		
			// The entry's timestamp is reset to the current time of day, so its first logging time
			// is not kept.
			long now_timestamp = dateStampForDateWithTimeFromSecondDate(date, new Date()); // normal timestamp, with time from now date
			
			double resultingAmount = baseFoodEntry.getValueForCountKey(valueToCount) * multiplier;
			double resultingKCalAmount = baseFoodEntry.getKcal() * multiplier;
			
			ContentValues val = new ContentValues();
			val.put("day_date_stamp", date_stamp);
			val.put("product_title", emptyIfNull(baseFoodEntry.getName()));
			val.put("timestamp", now_timestamp);
			val.put("multiplier_string", emptyIfNull(multiplierString));
			val.put("resulting_value", resultingAmount);
			val.put("base_amount", baseFoodEntry.getValueForCountKey(valueToCount));
			val.put("multiplier", multiplier);
			val.put("product_id", Long.valueOf(baseFoodEntry.getId()));
			val.put("kcal_amount", resultingKCalAmount);

			String wh = "id=?";
			String[] wheA = { String.valueOf(consumedId) };
			
			// Selects the row by consumedId; rewriting day_date_stamp moves the entry to the new
			// date's day.
			long rowId = database.update("food_entry", val, wh, wheA);
			
			if(rowId == -1){
				Log.e("UPDATE FOOD_ENTRY", "Values couldn't be inserted. An error has occurred");
			}
		}else{
			newRowId = -1;
		}
			
		return newRowId;
	}
	
	/**
	 * Returns null when no day row exists for the date, otherwise the day with its food entries,
	 * an empty list if it has none.
	 */
	public ALPDay dayForDate(Date date){
		long dateStamp = dateStampForDate(date);
		
	    String select_query = "SELECT * FROM day WHERE date_stamp='"+dateStamp+"'";
	    Cursor cursor = database.rawQuery(select_query, null);
	    
	    ALPDay theday = null;

	    if (cursor.moveToFirst()) {
	    	theday = new ALPDay();
	    	// Reads by position, so the day columns must stay in the order date_stamp, value_key,
	    	// max_value; a column added before them shifts every getter.
	    	theday.setDateStamp(cursor.getInt(0));
	    	theday.setValueKey(cursor.getString(1));
	    	theday.setMaxValue(cursor.getInt(2));
	    	
		    String select_entry_query = "SELECT * FROM food_entry WHERE day_date_stamp='"+dateStamp+"'";
		    Cursor entry_cursor = database.rawQuery(select_entry_query, null);
		    
	    	ArrayList<ALPConsumedFoodEntry> foodEntries = new ArrayList<ALPConsumedFoodEntry>();
	        if (entry_cursor.moveToFirst()) {
	        	do {
	        		ALPConsumedFoodEntry foodEntry = new ALPConsumedFoodEntry();
	        		// Positions 0 to 9 must follow food_entry's column order as these setters
	        		// assume: id, day stamp, timestamp, multiplier string, resulting value, title,
	        		// base amount, multiplier, product id, kcal.
	        		foodEntry.setConsumedId(entry_cursor.getInt(0));
	        		foodEntry.setDay_timestamp(entry_cursor.getInt(1));
	        		foodEntry.setTime_timestamp(entry_cursor.getInt(2));
	        		foodEntry.setMultiplierString(entry_cursor.getString(3));
	        		foodEntry.setResultingValue(entry_cursor.getDouble(4));
	        		foodEntry.setProductTitle(entry_cursor.getString(5));
	        		foodEntry.setBaseAmount(entry_cursor.getDouble(6));
	        		foodEntry.setMultiplier(entry_cursor.getDouble(7));
	        		foodEntry.setProduct_id(entry_cursor.getInt(8));
	        		foodEntry.setkCalAmount(entry_cursor.getDouble(9));
	        		  
	        		  
	        		foodEntries.add(foodEntry);
	              
	        		} while (entry_cursor.moveToNext());
	        	}
	        entry_cursor.close();
	        theday.setFoodItems(foodEntries);

	        }    
	    cursor.close();
	    return theday;
	}
	
	/**
	 * Compares with the current maximum from the settings, not the max_value stored on the day
	 * row. The test is strict, so a sum equal to the maximum is not exceeded; a date with no day
	 * row gives false.
	 */
	public boolean isMaximumExceededForDate(Date date, Context context){
		ALPDay day = dayForDate(date);
		if (day != null){
    		double sum = day.getSum();
    		Integer maxvalue = ALPMevaliaSettings.maxValue(context);
    		if(sum > maxvalue){
    			return true;
    		}
		}
		return false;
	}
	
	/**
	 * Lists only rows flagged is_custom_product = 1, sorted by name ignoring case; favorite copies
	 * added by addFavorite carry flag 0 and are left out.
	 */
	public List<ALPBaseFoodEntry> getOwnProducts() {
	    
		ArrayList<ALPBaseFoodEntry> foodEntries = new ArrayList<ALPBaseFoodEntry>();
	    String selectQuery = "select * from own_product where is_custom_product = 1 ORDER BY name COLLATE NOCASE ASC;";
	     
	    Cursor products_cursor = database.rawQuery(selectQuery, null);
	    
	    if (products_cursor.moveToFirst()) {
	        do {
	        	ALPBaseFoodEntry foodEntry = getFoodEntryFromFoodCursor(products_cursor);
	        	foodEntries.add(foodEntry);
	        } while (products_cursor.moveToNext());
	    }
	    products_cursor.close();
	     
	    return foodEntries;
	    
	}
	
	
	/**
	 * Matches query anywhere in the name through the bound pattern %query%. column_to_search is
	 * put into the SQL text as is, so it must be an own_product column name; rows where that
	 * column is empty or NULL are dropped.
	 */
	public List<ALPBaseFoodEntry> getOwnProductsWithQuery(String query, String column_to_search) {

	    ArrayList<ALPBaseFoodEntry> foodEntries = new ArrayList<ALPBaseFoodEntry>();
	    String selectQuery = "SELECT  * FROM own_product WHERE name LIKE ? AND "+column_to_search+" != '' AND "+column_to_search+" IS NOT NULL  and is_custom_product = 1  ORDER BY name COLLATE NOCASE ASC";
	     
	    Cursor products_cursor = database.rawQuery(selectQuery, new String[] { "%"+query+"%" });
	    
	    if (products_cursor.moveToFirst()) {
	        do {
	        	ALPBaseFoodEntry foodEntry = getFoodEntryFromFoodCursor(products_cursor);
	        	foodEntries.add(foodEntry);
	        } while (products_cursor.moveToNext());
	    }
	    products_cursor.close();
	     
	    return foodEntries;
	}
	
	/**
	 * User-made products already have a row and only get the favorite flag, returning 1 on success
	 * or -1. Other products become a new own_product row whose product-id column holds their own
	 * id, returning the new row id or -1.
	 */
	public long addFavorite(ALPBaseFoodEntry aProduct){
		long rowId =-1;
		if(aProduct.isCustomProduct()){
			String update_command = "UPDATE own_product SET is_favorite_product = 1 WHERE own_product_id = "+aProduct.getId();
			try {
				database.execSQL(update_command);
				rowId = 1;
			} catch (SQLException e) {
			}
			
		}else{
			// These setters change the caller's object before the insert, so afterwards it reads
			// as a non-custom favorite.
			aProduct.setFavProduct(true);
			aProduct.setMevaliaProductId(aProduct.getId());
			aProduct.setCustomProduct(false);
			try {
				rowId = addOwnProduct(aProduct);
				
			} catch (SQLException e) {
				rowId = -1;
			}
		}
		return rowId;
	}
	
	public boolean isFavorite(ALPBaseFoodEntry aProduct){
		
		boolean isFav = false;
		
		// Favorites are found by content, not id: name, quantity and source must all match, with
		// quotes doubled so values containing ' still match.
		String selectQuery = "SELECT * FROM own_product WHERE name = '"+escapeQuotes(aProduct.getName())+
				"' AND quantity = '"+escapeQuotes(aProduct.getQuantity())+
				"' AND source = '"+escapeQuotes(aProduct.getSource())+"' AND is_favorite_product = 1; ";
		
				Cursor products_cursor;
				try {
					products_cursor = database.rawQuery(selectQuery, null);
					// Any matching row counts; a SQLException leaves the result false.
					if(products_cursor.getCount() > 0){
						isFav = true;
					}
					products_cursor.close();
				} catch (SQLException e) {
				}

		return isFav;
	}
	
	/**
	 * Returns false when the product is not a favorite, otherwise true unless the SQL fails.
	 */
	public boolean removeFavorite(ALPBaseFoodEntry aProduct){
		
		boolean ok = false;
		
			if (isFavorite(aProduct)){
			ok = true;
			// User-made products keep their row and only lose the flag; copies of other products
			// are deleted, every row matching name, quantity and source at once.
			if(aProduct.isCustomProduct()){
				String toogleCommand = "UPDATE own_product SET is_favorite_product = 0 WHERE own_product_id = "+aProduct.getId();
				try {
					database.execSQL(toogleCommand);
				} catch (SQLException e) {
					ok = false;
				}
			}else{
				String deleteCommand = "DELETE FROM own_product WHERE name = '"+escapeQuotes(aProduct.getName())+
						"' AND quantity = '"+escapeQuotes(aProduct.getQuantity())+
						"' AND source = '"+escapeQuotes(aProduct.getSource())+"' AND is_favorite_product = 1;";
				try {
					database.execSQL(deleteCommand);
				} catch (SQLException e1) {
					ok = false;
				}
			}
		}
	     
	    return ok;
	}
	
	/**
	 * Includes both flagged user-made products and stored favorite copies.
	 */
	public List<ALPBaseFoodEntry> getFavorites() {
	    
		ArrayList<ALPBaseFoodEntry> foodEntries = new ArrayList<ALPBaseFoodEntry>();
	    String selectQuery = "select * from own_product where is_favorite_product = 1 ORDER BY name COLLATE NOCASE ASC;";
	     
	    Cursor products_cursor = database.rawQuery(selectQuery, null);
	    
	    if (products_cursor.moveToFirst()) {
	        do {
	        	ALPBaseFoodEntry foodEntry = getFoodEntryFromFoodCursor(products_cursor);
	        	foodEntries.add(foodEntry);
	        } while (products_cursor.moveToNext());
	    }
	    products_cursor.close();
	     
	    return foodEntries;
	    
	}
	
	/**
	 * Writes every column from the product and stores null text as "". own_product_id is not put,
	 * so the table assigns it; returns the new row id or -1.
	 */
	public long addOwnProduct(ALPBaseFoodEntry product){
		
		ContentValues values = new ContentValues();
		values.put("name", emptyIfNull(product.getName()));
		values.put("quantity", emptyIfNull(product.getQuantity()));
		values.put("mg_phe", product.getMg_phe());
		values.put("mg_leu", product.getMg_leu());
		values.put("mg_tyr", product.getMg_tyr());
		values.put("mg_met", product.getMg_met());
		values.put("mg_lys", product.getMg_lys());
		values.put("kj", product.getKj());
		values.put("kcal", product.getKcal());
		values.put("g_protein", product.getG_protein());
		values.put("g_kh", product.getG_kh());
		values.put("g_sugar", product.getG_sugar());
		values.put("g_fat", product.getG_fat());		
		values.put("g_saturated_fat", product.getG_saturated_fat());
		values.put("g_fibres", product.getG_fibres());
		values.put("g_salt", product.getG_salt());		
		values.put("g_sodium", product.getG_sodium());
		values.put("g_phosphor", product.getG_phosphor());
		values.put("g_potassium", product.getG_potassium());
		
		values.put("source", emptyIfNull(product.getSource()));
		values.put("additional_info", emptyIfNull(product.getAdditionalInfo()));
		// Booleans are stored as 1 or 0; getFoodEntryFromFoodCursor reads any nonzero value back
		// as true.
		values.put("is_custom_product", product.isCustomProduct() ? 1: 0);
		values.put("is_favorite_product", product.isFavProduct() ? 1 : 0);
		values.put("mevalia_product_id", product.getMevaliaProductId());
		long newRowId = database.insert("own_product",      
			    "COLUMN_NULLABLE", 
			    values);
		
		if(newRowId == -1){
			Log.e("INSERT TO OWN_PRODUCT", "Values couldn't be inserted. An error has occurred");
		}
		
		return newRowId;
	}
	
	
	/**
	 * Overwrites every column of the row whose own_product_id equals product.getId(); returns the
	 * number of rows changed, 0 when the id matches nothing.
	 */
	public long updateOwnProduct(ALPBaseFoodEntry product){
		
		ContentValues values = new ContentValues();
		values.put("name", emptyIfNull(product.getName()));
		values.put("quantity", emptyIfNull(product.getQuantity()));
		values.put("mg_phe", product.getMg_phe());
		values.put("mg_leu", product.getMg_leu());
		values.put("mg_tyr", product.getMg_tyr());
		values.put("mg_met", product.getMg_met());
		values.put("mg_lys", product.getMg_lys());
		values.put("kj", product.getKj());
		values.put("kcal", product.getKcal());
		values.put("g_protein", product.getG_protein());
		values.put("g_kh", product.getG_kh());
		values.put("g_sugar", product.getG_sugar());
		values.put("g_fat", product.getG_fat());		
		values.put("g_saturated_fat", product.getG_saturated_fat());
		values.put("g_fibres", product.getG_fibres());
		values.put("g_salt", product.getG_salt());		
		values.put("g_sodium", product.getG_sodium());
		values.put("g_phosphor", product.getG_phosphor());
		values.put("g_potassium", product.getG_potassium());
		
		values.put("source", emptyIfNull(product.getSource()));
		values.put("additional_info", emptyIfNull(product.getAdditionalInfo()));
		values.put("is_custom_product", product.isCustomProduct() ? 1: 0);
		values.put("is_favorite_product", product.isFavProduct() ? 1 : 0);
		values.put("mevalia_product_id", product.getMevaliaProductId());
		// Which row to update, based on the ID

		String where = "own_product_id=?";
		String[] whereArgs = { String.valueOf(product.getId()) };

		long newRowId = database.update(
		        "own_product",
		        values,
		        where,
		        whereArgs);
		
		if(newRowId == -1){
			Log.e("UPDATE OWN_PRODUCT", "Values couldn't be inserted. An error has occurred");
		}
		
		return newRowId;
	}
	
	/**
	 * Returns true unless SQLException, even when no row has this id; food entries that name the
	 * product are not touched.
	 */
	public boolean removeOwnProduct(ALPBaseFoodEntry product) {
		boolean ok = true;
		
		
		String deleteCommand = "DELETE FROM own_product"
			     + " WHERE own_product_id = "+product.getId() ;
        try {
			database.execSQL(deleteCommand);
		} catch (SQLException e) {
			ok = false;
		}

	     
	    return ok;
	}
	
	/**
	 * Returns null when no row has this id.
	 */
	public ALPBaseFoodEntry foodEntryForId(Integer id){
	    String selectQuery = "select * from own_product where own_product_id = "+id+";";
	     
	    Cursor products_cursor = database.rawQuery(selectQuery, null);
	    
	    ALPBaseFoodEntry foodEntry = null;
	    if (products_cursor.moveToFirst()) {
	        	foodEntry = getFoodEntryFromFoodCursor(products_cursor);
	        }
	    products_cursor.close();
	    return foodEntry;
	}
	
	/**
	 * Name and id must both match; the title is bound as an argument while the id is put into the
	 * SQL text.
	 */
	public ALPBaseFoodEntry getFoodEntryByTitleAndId(String title, int product_id){
	    String selectQuery = "select * from own_product where name = ? and own_product_id = "+product_id+";";
	     
	    Cursor products_cursor = database.rawQuery(selectQuery, new String[] { String.valueOf(title) });
	    
	    ALPBaseFoodEntry foodEntry = null;
	    if (products_cursor.moveToFirst()) {
	        	foodEntry = getFoodEntryFromFoodCursor(products_cursor);
	        }
	    products_cursor.close();
	    return foodEntry;
	}
	
	/**
	 * Maps one own_product row by position, so the 25 positions must follow the table's column
	 * order; a new column placed before position 24 would shift every later getter.
	 */
	private ALPBaseFoodEntry getFoodEntryFromFoodCursor(Cursor cursor){
		ALPBaseFoodEntry product = new ALPBaseFoodEntry();
  		  
	    product.setId(cursor.getInt(0));
	    product.setName(cursor.getString(1));
	    product.setQuantity(cursor.getString(2));
	    product.setMg_phe(cursor.getDouble(3));
	    product.setMg_leu(cursor.getDouble(4));
	    product.setMg_tyr(cursor.getDouble(5));
	    product.setMg_met(cursor.getDouble(6));
	    product.setMg_lys(cursor.getDouble(7));
	    product.setKj(cursor.getDouble(8));
	    product.setKcal(cursor.getDouble(9));
	    product.setG_protein(cursor.getDouble(10));
	    product.setG_kh(cursor.getDouble(11));
	    product.setG_sugar(cursor.getDouble(12));
	    product.setG_fat(cursor.getDouble(13));
	    product.setG_saturated_fat(cursor.getDouble(14));
	    product.setG_fibres(cursor.getDouble(15));
	    product.setG_salt(cursor.getDouble(16));
	    product.setG_sodium(cursor.getDouble(17));
	    product.setG_phosphor(cursor.getDouble(18));
	    product.setG_potassium(cursor.getDouble(19));
	    
		product.setSource(cursor.getString(20));
		product.setAdditionalInfo(cursor.getString(21));
		product.setCustomProduct((cursor.getInt(22) == 0) ? false : true);
		product.setFavProduct((cursor.getInt(23) == 0) ? false : true);
	    product.setMevaliaProductId(cursor.getInt(24));
	    
	    return product;
	}
	
	/**
	 * Both ends become noon stamps, so every day from start to end, both included, falls in range.
	 * Only dates with a day row appear, and since the query has no ORDER BY, lines follow the
	 * order SQLite returns.
	 */
	public String csvStringFromTo(Date start, Date end, Context context) {
		
		long date_stamp_start_stamp = dateStampForDate(start);
		long date_stamp_end_stamp = dateStampForDate(end);
		
	    // The LEFT JOIN yields one row per food entry, plus one row for a day with no entries
	    // whose food_entry columns are NULL.
	    String select_query = "SELECT * FROM day LEFT JOIN food_entry ON day.date_stamp = food_entry.day_date_stamp " +
	    		"WHERE date_stamp >= '"+date_stamp_start_stamp+"' AND date_stamp <= '"+date_stamp_end_stamp+"'";

	    Cursor entry_cursor = database.rawQuery(select_query, null);
	    
	    SimpleDateFormat dateFormatter = new SimpleDateFormat("dd.MM.yyyy");
	    SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");
	    
	    // A comma decimal separator and exactly two fraction digits with at least one integer
	    // digit, e.g. 75.5 prints as 75,50 and 0.333 as 0,33.
	    DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.GERMAN);       
	    otherSymbols.setDecimalSeparator(',');
	    
	    DecimalFormat numberFormatter = new DecimalFormat("#.##", otherSymbols);
	    numberFormatter.setMinimumIntegerDigits(1);
	    numberFormatter.setMinimumFractionDigits(2);
	    numberFormatter.setMaximumFractionDigits(2);
	    
	    // Header row; each later line has these eight fields in the same order.
	    String resultingString = "Datum;Uhrzeit;Berechneter Wert;Tagestoleranz;Produkt;Menge;Entsprechender Wert;Einheit" +"\n";
	    
	
        if (entry_cursor.moveToFirst()) {
        	
        	do {
        		
        		Log.d("export", "got: "+entry_cursor.getColumnNames());
        		          		
          		// Holds the entry's own timestamp, not the day stamp; rows where it is not
          		// positive are skipped below.
          		long dayDateStamp = entry_cursor.getLong(entry_cursor.getColumnIndex("timestamp"));

          		
          		//si non, c'est qu'il n'y aura pas de produit
          		if(dayDateStamp > 0){
          			
          			// Stamps are seconds while Date takes milliseconds; date and time are then
          			// formatted in the default time zone from the entry's own time.
          			Date dayDate = new Date(1000 * dayDateStamp);
          			
          			String dayString = dateFormatter.format(dayDate);
          			String timeString = timeFormatter.format(dayDate);
          			
          			// The value key stored on the day row is turned into display text by the
          			// settings class and quoted.
          			String calcValue = ALPMevaliaSettings.userFriendlyValueToCountFromString(entry_cursor.getString(entry_cursor.getColumnIndex("value_key")), context);
          			calcValue = "\""+calcValue+"\"";
          			
          			// The maximum stored on the day row when entries were written, not the current
          			// setting.
          			String dailyTolerance = entry_cursor.getString(entry_cursor.getColumnIndex("max_value"));
          			String productString = entry_cursor.getString(entry_cursor.getColumnIndex("product_title"));
          			productString = "\""+productString+"\""; // quotes to allow product names with ; char
          			
          			// Written as stored, without quotes, unlike the quoted fields around it.
          			String amountString = entry_cursor.getString(entry_cursor.getColumnIndex("multiplier_string"));
          			double correspondingAmount = entry_cursor.getDouble(entry_cursor.getColumnIndex("resulting_value"));
          			String correspondingAmountString = numberFormatter.format(correspondingAmount);
          			correspondingAmountString = "\""+correspondingAmountString+"\"";
          			
          			String unitString = ALPMevaliaSettings.getUnitForType(entry_cursor.getString(entry_cursor.getColumnIndex("value_key")));
          			
          			String lineString = dayString+";"+timeString+";"+calcValue+";"+dailyTolerance+";"+productString+";"+amountString+";"+correspondingAmountString+";"+unitString+"\n";
          			
          			resultingString = resultingString + lineString;
          		}
        		               
              } while (entry_cursor.moveToNext());
        	}
        entry_cursor.close();
        
        return resultingString;
	}
	
	
}
