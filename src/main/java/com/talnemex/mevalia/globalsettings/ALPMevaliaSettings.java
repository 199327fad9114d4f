/*
 * Reads and writes the user's choice of nutrient to count and their daily maximum in the private
 * "MevaliaPreferences" store, and maps that choice to a database column, a unit and display names.
 * Each getter reads the preferences afresh, so a value saved through a setter is seen by the next
 * call. An unset choice reads as Phe and an unset maximum as 0.
 */
package com.talnemex.mevalia.globalsettings;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnemex.mevalia.R;

public class ALPMevaliaSettings {

    public static final String kValueTypePhe = "Phe";
    public static final String kValueTypeLeu = "Leu";
    public static final String kValueTypeTyr = "Tyr";
    public static final String kValueTypeMet = "Met";
    public static final String kValueTypeLys = "Lys";
    public static final String kValueTypeProtein = "protein";


    /**
     * Returns the stored type string as saved, so the comparisons elsewhere use equalsIgnoreCase.
     */
    public static String valueToCount(Context aContext)
    {
        SharedPreferences prefs = aContext.getSharedPreferences("MevaliaPreferences", Context.MODE_PRIVATE);
        return prefs.getString("mevaliaValueToCountKey", ALPMevaliaSettings.kValueTypePhe);
    }

    public static void setValueToCount(String aValueToCount, Context aContext)
    {
        SharedPreferences preferences = aContext.getSharedPreferences("MevaliaPreferences", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString("mevaliaValueToCountKey", aValueToCount);
        // commit writes synchronously, so a read right after this call sees the new value.
        editor.commit();
    }

    public static String getUnitForType(String aType)
    {
        // Only protein is counted in grams; every other type, including an empty string, gets
        // "mg".
        return aType.equalsIgnoreCase(kValueTypeProtein) ? "g" : "mg";
    }

    /**
     * Maps the stored type to its food column name, for example "Leu" to "mg_leu"; a stored value
     * matching no known type gives an empty string.
     */
    public static String valueToCountDBColumn (Context aContext)
    {
        String myValue = ALPMevaliaSettings.valueToCount(aContext);
        return  myValue.equalsIgnoreCase(kValueTypePhe) ? "mg_phe" :
                myValue.equalsIgnoreCase(kValueTypeLeu) ? "mg_leu" :
                myValue.equalsIgnoreCase(kValueTypeTyr) ? "mg_tyr" :
                myValue.equalsIgnoreCase(kValueTypeMet) ? "mg_met" :
                myValue.equalsIgnoreCase(kValueTypeLys) ? "mg_lys" :
                myValue.equalsIgnoreCase(kValueTypeProtein) ? "g_protein" :
                        "";
    }

    public static void setMaxValue(Integer aMaxValue, Context aContext)
    {
        SharedPreferences preferences = aContext.getSharedPreferences("MevaliaPreferences", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("kALPUserDefaultsMaxValueKey", aMaxValue);
        editor.commit();
    }

    public static Integer maxValue(Context aContext)
    {
        SharedPreferences prefs = aContext.getSharedPreferences("MevaliaPreferences", Context.MODE_PRIVATE);
        // Returns 0 when no maximum has been saved yet.
        return prefs.getInt("kALPUserDefaultsMaxValueKey", 0);
    }

    public static String userFriendlyValueToCount(Context context)
    {
        String pheString = ALPMevaliaSettings.valueToCount(context);

        return ALPMevaliaSettings.userFriendlyValueToCountFromString(pheString, context);

    }
    public static String fullNameOfValueToCount(Context context)
    {
        return fullNameOfValue(valueToCount(context),context);
    }

    /**
     * Looks up the localized full name for a type; a value matching none of the six types gives an
     * empty string.
     */
    public static String fullNameOfValue(String aValue, Context context)
    {
        return aValue.equalsIgnoreCase(kValueTypePhe) ? context.getResources().getString(R.string.fullname_phe) :
                aValue.equalsIgnoreCase(kValueTypeLeu) ? context.getResources().getString(R.string.fullname_leu) :
                aValue.equalsIgnoreCase(kValueTypeTyr) ? context.getResources().getString(R.string.fullname_tyr) :
                aValue.equalsIgnoreCase(kValueTypeMet) ? context.getResources().getString(R.string.fullname_met) :
                aValue.equalsIgnoreCase(kValueTypeLys) ? context.getResources().getString(R.string.fullname_lys) :
                aValue.equalsIgnoreCase(kValueTypeProtein) ? context.getResources().getString(R.string.fullname_protein) :
                        "";
    }

    /**
     * Relies on the short codes having three letters: "Phe" is returned as is, while "protein"
     * (seven letters) is replaced by its localized full name.
     */
    public static String userFriendlyValueToCountFromString(String pheString, Context context)
    {
        return pheString.length() > 3 ? context.getResources().getString(R.string.fullname_protein) : pheString;
    }

}
