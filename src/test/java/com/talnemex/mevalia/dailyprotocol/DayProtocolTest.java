/*
 * Robolectric check of one day's protocol detail screen, driven through its options menu. Entries
 * are seeded straight into the database and read back with dayForDate. The screen is opened with
 * the day's time in the dateStamp extra, and each row is flattened into a
 * product|amount|value|kcal string while its time is asserted separately. One test runs add, edit,
 * cancel and delete on yesterday and checks the rows and sums after each step. The other checks
 * that an empty day refuses edit and delete and adds without the past-day toast.
 */
package com.talnemex.mevalia.dailyprotocol;

import static com.talnemex.mevalia.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talnemex.mevalia.R;
import com.talnemex.mevalia.core.ALPBaseNavigationActivity;
import com.talnemex.mevalia.dailyprotocol.calendar.ALPDailyProtocolDetailActivity;
import com.talnemex.mevalia.database.ALPPersistDatabase;
import com.talnemex.mevalia.database.MevaliaDatabase;
import com.talnemex.mevalia.food.ALPFoodDetailActivity;
import com.talnemex.mevalia.model.ALPConsumedFoodEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** J12: one day's protocol with its list, sums, add, edit, delete and cancel. */
@RunWith(RobolectricTestRunner.class)
public class DayProtocolTest {
    final Context app = RuntimeEnvironment.getApplication();
    ActivityController<ALPDailyProtocolDetailActivity> ctl;
    ALPDailyProtocolDetailActivity a;

    /**
     * A product of 0 or below adds nothing, so the call only reads the day back; the day must
     * already have a record, because the result of dayForDate is dereferenced.
     */
    List<ALPConsumedFoodEntry> entries(Date d, int product, double multiplier, String amount) {
        ALPPersistDatabase db = new ALPPersistDatabase(app);
        db.open();
        if (product > 0) db.addFoodEntry(new MevaliaDatabase(app).getProductWithId(product), multiplier, amount, d, app);
        List<ALPConsumedFoodEntry> l = db.dayForDate(d).getFoodItems();
        db.close();
        return l;
    }

    void open(Date d) {
        ctl = Robolectric.buildActivity(ALPDailyProtocolDetailActivity.class,
                new Intent(app, ALPDailyProtocolDetailActivity.class).putExtra("dateStamp", d.getTime())).setup();
        a = ctl.get();
        idle();
    }

    ListView list() { return (ListView) a.findViewById(R.id.lv_daily_protocol_detail); }

    /**
     * Rows are built fresh from the adapter, so they reflect the current adapter data even before
     * any layout pass.
     */
    View row(int i) { return list().getAdapter().getView(i, null, list()); }

    /** time|product|amount|value unit|kcal of a row. */
    String rowText(int i, ALPConsumedFoodEntry e) {
        View r = row(i);
        // Entry times are stored in seconds, hence the multiplication by 1000 before formatting in
        // the default zone.
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date(e.getTime_timestamp() * 1000)), text(r, R.id.tv_daily_protocol_detail_time));
        // Runs of spaces collapse to one, so padding in the value texts does not affect the
        // comparison.
        return (text(r, R.id.tv_daily_protocol_detail_food) + "|" + text(r, R.id.tv_daily_protocol_detail_amount) + "|"
                + text(r, R.id.tv_daily_protocol_detail_phe_amount) + text(r, R.id.tv_daily_protocol_detail_phe_mg) + "|"
                + text(r, R.id.tv_daily_protocol_detail_kcal_amount)).replaceAll(" +", " ");
    }

    String sums() {
        // The sums sit outside the list, so they are looked up from the window's decor view.
        return text(a.getWindow().getDecorView(), R.id.tv_daily_protocol_sum_phe_amount)
                + text(a.getWindow().getDecorView(), R.id.tv_daily_protocol_sum_phe_mg) + "|"
                + text(a.getWindow().getDecorView(), R.id.tv_daily_protocol_sum_kcal_amount);
    }

    /** Visible items as a string of a(dd) e(dit) d(elete) c(ancel), plus whether the bars show. */
    String menu() {
        Menu m = shadowOf(a).getOptionsMenu();
        int[] ids = {R.id.alp_protocol_action_add, R.id.alp_protocol_action_edit, R.id.alp_protocol_action_delete, R.id.alp_protocol_action_cancel};
        String s = "";
        // Each visible item adds its letter from aedc; for example, add, edit and delete visible
        // gives aed. The suffix +bars is appended when the list header bar shows, as it does in
        // edit and delete mode.
        for (int i = 0; i < 4; i++) if (m.findItem(ids[i]).isVisible()) s += "aedc".charAt(i);
        return s + (a.findViewById(R.id.alp_daily_protocol_detail_list_item_header_layout).getVisibility() == View.VISIBLE ? "+bars" : "");
    }

    @Test
    public void pastDayIsListedSummedEditedAndDeleted() {
        Date p = day(-1);
        // Two entries: product 1 once at 100 g and product 2 twice at 200 g; the second call
        // returns the whole list for the later row checks.
        entries(p, 1, 1, "100 g");
        List<ALPConsumedFoodEntry> es = entries(p, 2, 2, "200 g");
        open(p);
        String date = new SimpleDateFormat("dd MMM yyyy").format(p);
        assertEquals(date, a.getSupportActionBar().getTitle());
        assertEquals(2, list().getCount());
        assertEquals("Mevalia LP Brot|100 g|10mg|250", rowText(0, es.get(0)));
        assertEquals("Mevalia LP Pasta|200 g|24mg|710", rowText(1, es.get(1)));
        // Worked: 10 + 24 = 34 mg and 250 + 710 = 960 kcal.
        assertEquals("34mg|960", sums());
        assertEquals("aed", menu());

        // add: the main screen in protocol mode, warned for a past day; food added there lands in this day
        shadowOf(a).clickMenuItem(R.id.alp_protocol_action_add);
        // The past-day warning names the date in the same dd MMM yyyy format as the title.
        assertEquals("Die im folgenden ausgew\u00e4hlten Produkte werden dem Tagesprotokoll vom " + date + " hinzugef\u00fcgt", toast());
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals(ALPBaseNavigationActivity.class.getName(), add.getComponent().getClassName());
        assertTrue(add.getBooleanExtra("isCallFromProtocol", false));
        // The detail is paused while the main screen is set up from the add intent; the food
        // detail's add button is then expected to write into p rather than today.
        ctl.pause();
        Robolectric.buildActivity(ALPBaseNavigationActivity.class, add).setup();
        Activity food = Robolectric.buildActivity(ALPFoodDetailActivity.class,
                new Intent(app, ALPFoodDetailActivity.class).putExtra("productId", 3)).setup().get();
        food.findViewById(R.id.btn_add_to_protocol).performClick();
        // Resuming must reload the list. Product 3 at 100 ml adds 0 mg and 69 kcal, so the sums
        // become 34 mg and 960 + 69 = 1029.
        ctl.resume();
        idle();
        assertEquals(3, list().getCount());
        assertEquals("ProZero Milchersatz|100 ml|0mg|69", rowText(2, entries(p, 0, 0, null).get(2)));
        assertEquals("34mg|1029", sums());

        // edit: a row opens the food detail in protocol mode, whose save changes that entry
        shadowOf(a).clickMenuItem(R.id.alp_protocol_action_edit);
        assertEquals(app.getString(R.string.action_bar_on_edit_protocol_title), a.getSupportActionBar().getTitle());
        // Edit mode hides add, edit and delete, leaves cancel, and shows the bars.
        assertEquals("c+bars", menu());
        // Row 1's action button opens its entry in the food detail with callFromProtocol set.
        row(1).findViewById(R.id.iv_daily_protocol_list_menu_action_button).performClick();
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(ALPFoodDetailActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("callFromProtocol", false));
        ctl.pause();
        food = Robolectric.buildActivity(ALPFoodDetailActivity.class, edit).setup().get();
        // The detail is pre-filled with the entry's stored amount, 200.
        assertEquals("200", ((TextView) food.findViewById(R.id.food_reference_left)).getText().toString());
        assertEquals(View.VISIBLE, food.findViewById(R.id.btn_save_protocol_product_changes).getVisibility());
        food.findViewById(R.id.btn_save_protocol_product_changes).performClick(); // saved unchanged: still 200 g
        // Saving unchanged keeps 200 g, which for this product is 24 mg, that is 12 mg per 100 g.
        assertEquals(24, entries(p, 0, 0, null).get(1).getResultingValue(), 0.001);
        ((TextView) food.findViewById(R.id.food_reference_left)).setText("300");
        food.findViewById(R.id.btn_save_protocol_product_changes).performClick();
        ctl.resume();
        idle();
        es = entries(p, 0, 0, null);
        assertEquals(3, es.size());
        // Worked: 300 g gives 3 × 12 = 36 mg and 3 × 355 = 1065 kcal; the sums become 10 + 36 + 0
        // = 46 mg and 250 + 1065 + 69 = 1384 kcal.
        assertEquals("Mevalia LP Pasta|300 g|36mg|1065", rowText(1, es.get(1)));
        assertEquals("46mg|1384", sums());

        // cancel restores the menu, delete removes a row and the sums follow
        shadowOf(a).clickMenuItem(R.id.alp_protocol_action_cancel);
        // Cancel restores the three actions and the date title.
        assertEquals("aed", menu());
        assertEquals(date, a.getSupportActionBar().getTitle());
        shadowOf(a).clickMenuItem(R.id.alp_protocol_action_delete);
        assertEquals(app.getString(R.string.action_bar_on_delete_protocol_title), a.getSupportActionBar().getTitle());
        assertEquals("c+bars", menu());
        // In delete mode the same button removes the row at once. Pasta goes, leaving 10 mg and
        // 250 + 69 = 319 kcal, and the database keeps two entries.
        row(1).findViewById(R.id.iv_daily_protocol_list_menu_action_button).performClick();
        assertEquals(2, list().getCount());
        assertEquals("ProZero Milchersatz|100 ml|0mg|69", rowText(1, es.get(2)));
        assertEquals("10mg|319", sums());
        assertEquals(2, entries(p, 0, 0, null).size());
        shadowOf(a).clickMenuItem(R.id.alp_protocol_action_cancel);
        assertEquals("aed", menu());
    }

    @Test
    public void dayWithoutEntriesRefusesEditAndDeleteAndAddsUnwarned() {
        open(day(0));
        // With no entries for today, both sums read zero.
        assertEquals("0mg|0", sums());
        shadowOf(a).clickMenuItem(R.id.alp_protocol_action_add);
        // Today is not a past day, so add starts the main screen without any toast.
        assertNull(ShadowToast.getLatestToast());
        assertNotNull(shadowOf(a).getNextStartedActivity());
        shadowOf(a).clickMenuItem(R.id.alp_protocol_action_edit);
        assertEquals(app.getString(R.string.error_no_products_to_edit), toast());
        shadowOf(a).clickMenuItem(R.id.alp_protocol_action_delete);
        assertEquals(app.getString(R.string.error_no_products_to_delete), toast());
        // Edit and delete each refuse with their own error toast and leave the menu unchanged.
        assertEquals("aed", menu());
    }
}
