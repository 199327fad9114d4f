/*
 * Static helpers used across the app: dp and pixel conversion from the screen density, a buffered
 * stream copy, reformatting of yyyy-MM-dd dates, network and device-name queries, and splitting
 * reference dosage strings into a number and a unit. Both dosage helpers go through
 * decomposeNumericalValue, which pairs each number found with the text left around it. Four toast
 * helpers inflate a layout for their kind, put the message in its text view and show it along the
 * top of the screen.
 */
package com.talnemex.mevalia.utils;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talnemex.mevalia.R;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ALPUtils {

    /**
     * Display patterns for the dateFormat argument of getFormatedDateFromString; the quoted 'at'
     * is printed as literal text.
     */
    public static final String DATE_FORMAT = "dd.MM.yyyy";

    public static final String DATE_FORMAT_MONTH = "MMM";

    public static final String DATE_FORMAT_DAY = "dd";

    public static final String DATE_FORMAT_TIME = "dd.MM.yyyy 'at' HH:mm:ss";


    /**
     * DENSITY_DEFAULT is 160 dpi, so px = dp × densityDpi / 160; e.g. 10 dp on a 320 dpi screen
     * gives 10 × 2 = 20 px. The float cast keeps the ratio fractional, so 240 dpi gives 1.5 and
     * not 1.
     */
    public static float convertDpToPixel(float dp, Context context) {

        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        return px;
    }

    /**
     * Inverse of convertDpToPixel: 20 px on a 320 dpi screen gives 20 / 2 = 10 dp.
     */
    public static float convertPixelsToDp(float px, Context context) {

        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        return dp;
    }


    /**
     * Copies until read returns -1, in chunks of up to 1024 bytes, and writes only the count
     * actually read. Neither stream is closed or flushed here, so the caller owns both. Any
     * exception ends the copy silently, leaving the caller no way to tell a partial copy from a
     * complete one.
     */
    public static void copyStream(InputStream is, OutputStream os) {

        try  {
            final int buffer_size = 1024;
            byte[] bytes = new byte[buffer_size];
            for (;;) {
                int count = is.read(bytes, 0, buffer_size);
                if (count == -1)
                    break;
                os.write(bytes, 0, count);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Input must be in yyyy-MM-dd form. It is parsed with the default locale and printed with the
     * given pattern in Locale.US, so month names from DATE_FORMAT_MONTH come out in English.
     * Unparseable input logs a stack trace and returns null.
     */
    public static String getFormatedDateFromString(String date, String dateFormat) {

        SimpleDateFormat displayFormat = new SimpleDateFormat(dateFormat, Locale.US);

        String formatedDate = null;

        try {

            SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd");

            Date tempFormatedDate = parseFormat.parse(date);

            formatedDate = displayFormat.format(tempFormatedDate);

        } catch (ParseException e) {

            e.printStackTrace();
        }

        return formatedDate;
    }

    /**
     * True only when an active network exists and reports itself connected; with no active network
     * it returns false.
     */
    public static boolean isInternetConnectionActive(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }



    /**
     * Returns the consumer friendly device name
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the maker when the model already begins with it; the check is
        // case-sensitive. E.g. manufacturer 'maker' with model 'maker One' gives 'Maker One', and
        // with model 'One' it also gives 'Maker One'.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Uppercases only the first character and leaves the rest unchanged; null or empty input gives
     * an empty string.
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Adds a plural marker to three German unit words when a word boundary follows them, e.g. '2
     * Scheibe' becomes '2 Scheibe(n)', while 'Scheiben' is left as is. Because '(' also counts as
     * a boundary, running it on its own output adds the marker again.
     */
    public static String normalizeText (String toNormalize) {

        String normalized = toNormalize.replaceAll("Schnitte\\b", "Schnitte(n)")
                .replaceAll("Portion\\b", "Portion(en)")
                .replaceAll("Scheibe\\b", "Scheibe(n)");

        return normalized;
    }

    /**
     * Returns 0.0 for null input or text without digits; otherwise it returns the first number
     * found, with a comma read as the decimal point. E.g. '1,5 l' gives 1.5 and '100 g' gives
     * 100.0. A match holding both a comma and a dot, such as '1,000.5', becomes '1.000.5', and
     * parseDouble throws NumberFormatException.
     */
    public static Double getNumericalValueOfReferenceDosage (String referenceDosageString) {

        Double referenceDosageValue = 0.0;

        if (referenceDosageString == null) {

            return referenceDosageValue;
        }

        List<String> decomposedArray = decomposeNumericalValue (referenceDosageString);

        if (decomposedArray.size() > 0) {

            referenceDosageValue = Double.parseDouble(decomposedArray.get(0).replace(',', '.'));
        }

        return referenceDosageValue;
    }

    /**
     * Returns the text left after cutting out the first number, whitespace included, so '100 g'
     * gives ' g'; null or digit-free input gives an empty string.
     */
    public static String getUnitPartOfReferenceDosage (String referenceDosageString) {

        String referenceDosageUnit = "";

        if (referenceDosageString == null) {

            return referenceDosageUnit;
        }

        List<String> decomposedArray = decomposeNumericalValue (referenceDosageString);

        if (decomposedArray.size() > 1) {

            referenceDosageUnit = decomposedArray.get(1);
        }

        return referenceDosageUnit;
    }


    /**
     * Each match adds two entries: the number, then the whole input with only that match removed.
     * Numbers therefore sit at even indexes and remainders at odd ones. E.g. '2 x 100 g' gives
     * ['2', ' x 100 g', '100', '2 x  g']. The pattern takes digits optionally split by single
     * commas, plus an optional dot fraction.
     */
    public static List<String> decomposeNumericalValue (String toSearch) {

        String validRegex = "\\d+([\\d,]?\\d)*(\\.\\d+)?";

        Pattern pattern = Pattern.compile(validRegex);
        Matcher matcher = pattern.matcher(toSearch);

        ArrayList<String>  returnList = new ArrayList<String>();

        while (matcher.find()) {

            returnList.add(toSearch.substring(matcher.start(), matcher.end()));

            String remaining = toSearch.substring(0, matcher.start()) + toSearch.substring(matcher.end(), toSearch.length());
            returnList.add (remaining);
        }

        return  returnList;
    }

    /**
     * The inflated layout must contain a TextView with id text. The toast spans the width, shows
     * for the short duration and sits one action-bar height below the top.
     */
    public static void showSuccessToast (String displayText, Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);

        View layout = inflater.inflate(R.layout.notification_success_toast, null);

        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(displayText);

        Toast toast = new Toast(context.getApplicationContext());
        // The action bar's default height in pixels, used as the vertical offset from the top.
        int Y = context.getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, Y);

        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);

        toast.show();
    }

    /**
     * Same placement as showSuccessToast, but with the error layout and the long duration.
     */
    public static void showErrorToast (String displayText, Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);

        View layout = inflater.inflate(R.layout.notification_error_toast, null);

        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(displayText);

        Toast toast = new Toast(context.getApplicationContext());
        int Y = context.getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, Y);

        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);

        toast.show();
    }

    /**
     * Same as showErrorToast, but with the warning layout.
     */
    public static void showWarningToast (String displayText, Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);

        View layout = inflater.inflate(R.layout.notification_warning_toast, null);

        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(displayText);

        Toast toast = new Toast(context.getApplicationContext());
        int Y = context.getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, Y);

        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);

        toast.show();
    }

    /**
     * Unlike the other three, this toast sits at the very top with no offset and uses the msg
     * layout and the short duration.
     */
    public static void showMsgToast (String displayText, Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);

        View layout = inflater.inflate(R.layout.notification_msg_toast, null);

        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(displayText);

        Toast toast = new Toast(context.getApplicationContext());
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);

        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);

        toast.show();
    }
}
