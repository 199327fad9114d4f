package com.talnemex.mevalia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Helpers shared by the Robolectric tests. */
public final class TestSupport {
    private TestSupport() {}

    /** Runs what is due on every looper, the main looper last. */
    public static void idle() {
        for (Looper l : ShadowLooper.getAllLoopers()) shadowOf(l).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Midnight of today plus offset days. */
    public static Date day(int offset) { return day(offset, System.currentTimeMillis()); }

    /** Midnight of the day of from (ms) plus offset days. */
    public static Date day(int offset, long from) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(from);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, offset);
        return c.getTime();
    }

    /** Text of the TextView id inside v. */
    public static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

    /** Text of the TextView id in a. */
    public static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /** Text of the latest toast. */
    public static String toast() { return text(ShadowToast.getLatestToast().getView(), R.id.text); }

    /** Sets the text of the TextView id in a. */
    public static void type(Activity a, int id, String s) { ((TextView) a.findViewById(id)).setText(s); }

    /** Clicks the view id in a, idles and returns the latest toast's text. */
    public static String click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
        return toast();
    }

    /** The adapter items of l as strings. */
    public static List<String> items(ListView l) {
        List<String> r = new ArrayList<>();
        for (int i = 0; i < l.getAdapter().getCount(); i++) r.add(String.valueOf(l.getAdapter().getItem(i)));
        return r;
    }

    /** Taps row pos of l, idles and returns the activity a started next. */
    public static Intent tap(Activity a, ListView l, int pos) {
        shadowOf(l).performItemClick(pos);
        idle();
        return shadowOf(a).getNextStartedActivity();
    }
}
