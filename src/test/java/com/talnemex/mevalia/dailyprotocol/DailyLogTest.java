/*
 * Robolectric check of the daily log calendar. Entries are written straight into the database for
 * chosen days, the log is opened from menu row 3, and the Caldroid background map is read to see
 * which days are marked. The test then checks that a resumed screen picks up new entries and that
 * tapping a past day opens its detail. That tap also points protocolDate at the day until the
 * screen resumes. Future and out-of-month taps start nothing, and the export button opens the
 * detail for now.
 */
package com.talnemex.mevalia.dailyprotocol;

import static com.talnemex.mevalia.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ListView;
import android.widget.TextView;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CalendarHelper;
import com.talnemex.mevalia.R;
import com.talnemex.mevalia.core.ALPBaseNavigationActivity;
import com.talnemex.mevalia.dailyprotocol.calendar.ALPDailyProtocolDetailActivity;
import com.talnemex.mevalia.database.ALPPersistDatabase;
import com.talnemex.mevalia.database.MevaliaDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;

/** J11: the daily log calendar marks days with entries and routes a tapped day. */
@RunWith(RobolectricTestRunner.class)
public class DailyLogTest {
    final Context app = RuntimeEnvironment.getApplication();

    void add(Date d) {
        ALPPersistDatabase db = new ALPPersistDatabase(app);
        db.open();
        // Logs product 1 from the bundled food database with multiplier 1 and the amount text 100
        // g.
        db.addFoodEntry(new MevaliaDatabase(app).getProductWithId(1), 1, "100 g", d, app);
        db.close();
    }

    /** Mark resource of a day, 0 when unmarked. */
    static int mark(CaldroidFragment cal, Date d) {
        // Caldroid keys the map by its own DateTime, so the Date is converted the same way; a
        // missing key means the day is unmarked.
        Drawable b = cal.getBackgroundForDateTimeMap().get(CalendarHelper.convertDateToDateTime(d));
        // The shadow records the resource id the drawable was created from, which identifies the
        // mark without comparing drawables.
        return b == null ? 0 : shadowOf(b).getCreatedFromResId();
    }

    void show(CaldroidFragment cal, Date d) { cal.moveToDate(d); idle(); }

    @Test
    public void dailyLogMarksDaysAndOpensTheTappedDay() {
        // two past days of one month: this month after the 2nd, else the end of the last one
        int back = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) > 2 ? 0 : 2;
        // Worked: on the 10th, back is 0, so p1 and p2 are the 8th and 9th. On the 1st or 2nd,
        // back is 2, which moves both days near the end of the previous month. Either way both
        // past days sit in one shown month, and p2 stays unlogged at first.
        Date p1 = day(-2 - back), p2 = day(-1 - back), today = day(0), future = day(1);
        add(p1);
        add(today);
        ActivityController<ALPBaseNavigationActivity> ctl = Robolectric.buildActivity(ALPBaseNavigationActivity.class).setup();
        ALPBaseNavigationActivity a = ctl.get();
        shadowOf((ListView) a.findViewById(R.id.lv_navigation_sliding_menu_list)).performItemClick(3);
        idle();
        assertEquals("Tagesprotokoll", a.getSupportActionBar().getTitle());
        android.support.v4.app.Fragment log = a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        CaldroidFragment cal = (CaldroidFragment) log.getChildFragmentManager().findFragmentById(R.id.ll_calendar_container);
        // Today carries the dark mark and past days with entries carry the blue one, so the two
        // kinds are told apart by resource id.
        assertEquals(R.drawable.alp_dark_shape_trinagle_selector, mark(cal, today));
        cal.getCaldroidListener().onSelectDate(day(-40), null); // outside the shown month: ignored
        assertNull(shadowOf(a).getNextStartedActivity());
        show(cal, p1);
        assertEquals(R.drawable.alp_blue_shape_triangle_selector, mark(cal, p1));
        assertEquals(0, mark(cal, p2));
        add(p2);
        // Pausing and resuming must reload the marks from the database so the entry added
        // meanwhile appears; the map then holds the three logged days p1, p2 and today.
        ctl.pause().resume();
        idle();
        assertEquals(R.drawable.alp_blue_shape_triangle_selector, mark(cal, p2));
        assertEquals(3, cal.getBackgroundForDateTimeMap().size());

        cal.getCaldroidListener().onSelectDate(p2, null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ALPDailyProtocolDetailActivity.class.getName(), next.getComponent().getClassName());
        // The tapped day travels both as the dateStamp extra and in the protocolDate preference,
        // as its midnight time in ms.
        assertEquals(p2.getTime(), next.getLongExtra("dateStamp", 0));
        assertEquals(p2.getTime(), app.getSharedPreferences("MevaliaPreferences", 0).getLong("protocolDate", 0));
        ctl.pause().resume(); // back on the calendar, food goes into today again
        // day(0, stored) truncates the stored stamp to midnight, so any time during today passes.
        assertEquals(today, day(0, app.getSharedPreferences("MevaliaPreferences", 0).getLong("protocolDate", 0)));

        show(cal, future);
        cal.getCaldroidListener().onSelectDate(future, null);
        // A future day starts nothing and shows the future-date error as a toast instead.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(app.getString(R.string.date_in_future_error),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());

        // Taken before the click, so the detail opened by the export button must carry a stamp of
        // now or later.
        long before = System.currentTimeMillis();
        log.getView().findViewById(R.id.btn_export_cal_button).performClick();
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(ALPDailyProtocolDetailActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getLongExtra("dateStamp", 0) >= before);
    }
}
