/*
 * Robolectric test of the export screen. It stores four food entries on different days, opens the
 * export entry from the navigation menu and picks a date range by calling the calendar's listener
 * directly. It then checks the shared CSV file. The helper add returns each entry's saved time in
 * milliseconds, and stamp turns that time into the two leading CSV columns, so the expected rows
 * are built from the stored values rather than from guessed clock times.
 */
package com.talnemex.mevalia.export;

import static com.talnemex.mevalia.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.roomorama.caldroid.CaldroidFragment;
import com.talnemex.mevalia.R;
import com.talnemex.mevalia.core.ALPBaseNavigationActivity;
import com.talnemex.mevalia.database.ALPPersistDatabase;
import com.talnemex.mevalia.globalsettings.ALPMevaliaSettings;
import com.talnemex.mevalia.model.ALPBaseFoodEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

/** J13: two picked past days export their entries to FoodData/export.csv and share it. */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {
    /**
     * Application context from Robolectric; every database handle in the test is opened on it, so
     * all steps see the same persisted data.
     */
    final Context app = RuntimeEnvironment.getApplication();

    /**
     * Stores one entry with multiplier 1.5 and amount text "150 g" on date d, then reads back the
     * first entry of that day. Each test day receives only one entry, so get(0) is the entry just
     * added.
     */
    long add(String name, double phe, Date d) {
        ALPBaseFoodEntry e = new ALPBaseFoodEntry(name, null, "100 g", 1);
        e.setMg_phe(phe);
        ALPPersistDatabase db = new ALPPersistDatabase(app);
        db.open();
        db.addFoodEntry(e, 1.5, "150 g", d, app);
        // The stored timestamp is multiplied by 1000 because stamp passes it to new Date, which
        // takes milliseconds.
        long t = db.dayForDate(d).getFoodItems().get(0).getTime_timestamp() * 1000;
        db.close();
        return t;
    }

    /**
     * Date and time joined by a semicolon, in the default time zone, so that one call yields the
     * first two fields of a CSV row.
     */
    static String stamp(long t) { return new SimpleDateFormat("dd.MM.yyyy;HH:mm").format(new Date(t)); }

    @Test
    public void twoPastDaysExportTheirEntriesAndShareTheFile() throws Exception {
        // The limit of 400 is expected back as the fourth CSV column of every exported row.
        ALPMevaliaSettings.setMaxValue(400, app);
        Date p1 = day(-3), p2 = day(-2);
        // Phe 10 and 2.5 with multiplier 1.5 give 15 and 3.75, which appear as "15,00" and "3,75"
        // below. The semicolon inside "Brot; hell" checks that product names are quoted in the
        // CSV.
        long t1 = add("K\u00e4se", 10, p1);
        long t2 = add("Brot; hell", 2.5, p2);
        // These two entries lie outside the range picked later, so they must be missing from the
        // export.
        add("Apfel", 8, day(-1));
        add("Birne", 9, day(-4));
        ALPBaseNavigationActivity a = Robolectric.buildActivity(ALPBaseNavigationActivity.class).setup().get();
        // Position 5 of the sliding menu is the export screen, as the title check confirms.
        shadowOf((ListView) a.findViewById(R.id.lv_navigation_sliding_menu_list)).performItemClick(5);
        // The main looper is drained so that the fragment switch has finished before its views are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Export", a.getSupportActionBar().getTitle());
        View v = a.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        CaldroidFragment cal = (CaldroidFragment) a.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                .getChildFragmentManager().findFragmentById(R.id.ll_calendar_container);
        TextView hint = (TextView) v.findViewById(R.id.tv_select_date_export);
        View button = v.findViewById(R.id.btn_export_cal_button);
        // The export button stays hidden until both ends of the range are chosen.
        assertEquals(View.GONE, button.getVisibility());

        // A future date is refused with a toast, and the hint keeps asking for a start date.
        cal.getCaldroidListener().onSelectDate(day(1), null);
        assertEquals(app.getString(R.string.date_in_future_error),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        assertEquals(app.getString(R.string.tx_select_start_date), hint.getText().toString());

        cal.getCaldroidListener().onSelectDate(p2, null);
        assertEquals(app.getString(R.string.tx_select_end_date), hint.getText().toString());
        assertEquals(View.GONE, button.getVisibility());
        cal.getCaldroidListener().onSelectDate(p1, null); // earlier than the start: swapped
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.GONE, hint.getVisibility());

        // The click writes the file and starts a send intent whose stream extra is that file's
        // Uri.
        button.performClick();
        Intent send = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File f = new File(Environment.getExternalStorageDirectory(), "FoodData/export.csv");
        assertEquals(Uri.fromFile(f), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Expected content is the header plus one row for each entry in the range, in time order.
        // Names and values are quoted, decimals use a comma, and the bytes are decoded as
        // windows-1252 so that the umlaut in "Käse" compares correctly.
        assertEquals("Datum;Uhrzeit;Berechneter Wert;Tagestoleranz;Produkt;Menge;Entsprechender Wert;Einheit\n"
                + stamp(t1) + ";\"Phe\";400;\"K\u00e4se\";150 g;\"15,00\";mg\n"
                + stamp(t2) + ";\"Phe\";400;\"Brot; hell\";150 g;\"3,75\";mg\n",
                new String(Files.readAllBytes(f.toPath()), Charset.forName("windows-1252")));

        // a third pick starts a new range
        cal.getCaldroidListener().onSelectDate(p1, null);
        // After a complete range, the next pick becomes a new start, which hides the button and
        // asks for the end date again.
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(app.getString(R.string.tx_select_end_date), hint.getText().toString());
    }
}
