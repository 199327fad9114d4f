/*
 * Robolectric tests of the food detail activity, started with either a catalogue "productId" or an
 * "own_productId" extra. They cover the two linked amount fields and the add-to-protocol messages,
 * the favourite star persisted across activity instances, the nutrition info box and the toolbar
 * action that opens the own-copy editor. The helpers detail, star and entries start a screen, read
 * the star's drawable and read a day's stored entries straight from the database.
 */
package com.talnemex.mevalia.food;

import static com.talnemex.mevalia.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnemex.mevalia.R;
import com.talnemex.mevalia.database.ALPPersistDatabase;
import com.talnemex.mevalia.model.ALPBaseFoodEntry;
import com.talnemex.mevalia.model.ALPConsumedFoodEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** J7: the food detail screen. */
@RunWith(RobolectricTestRunner.class)
public class FoodDetailTest {

    /**
     * Application context used for intents, preferences, string lookups and database handles.
     */
    final Context C = RuntimeEnvironment.getApplication();

    /**
     * Starts the detail screen with the given extra and runs pending main-thread work, so the
     * views are filled before the caller inspects them.
     */
    Activity detail(String key, int id) {
        Intent i = new Intent(C, ALPFoodDetailActivity.class).putExtra(key, id);
        Activity a = Robolectric.buildActivity(ALPFoodDetailActivity.class, i).setup().get();
        idle();
        return a;
    }

    /**
     * Returns the drawable resource the favourite button's background was created from, which the
     * tests compare with the selected and unselected star drawables.
     */
    static int star(Activity a) {
        return shadowOf(a.findViewById(R.id.ib_favorite_detail_button).getBackground()).getCreatedFromResId();
    }

    /**
     * Opens the database, reads all entries stored for the day of d and closes it again.
     */
    List<ALPConsumedFoodEntry> entries(Date d) {
        ALPPersistDatabase db = new ALPPersistDatabase(C);
        db.open();
        List<ALPConsumedFoodEntry> e = db.dayForDate(d).getFoodItems();
        db.close();
        return e;
    }

    @Test
    public void addingToProtocolStoresTheEntryAndWarnsOverTheTolerance() {
        // A fixed date is written as "protocolDate", and the saved entries are then read back for
        // that same day.
        Date day = new Date(1500000000000L);
        // The limit is set to 20 mg: the first 15 mg add stays below it, and the second brings the
        // day to 30, which gives the warning.
        C.getSharedPreferences("MevaliaPreferences", 0).edit()
                .putInt("kALPUserDefaultsMaxValueKey", 20).putLong("protocolDate", day.getTime()).commit();
        Activity a = detail("productId", 1);
        assertEquals("Mevalia LP Brot", text(a, R.id.tv_food_detail_title));
        assertEquals("100", text(a, R.id.food_reference_left));
        assertEquals("g", text(a, R.id.food_reference_right).trim());
        assertEquals("entspricht Phenylalanin", text(a, R.id.tv_food_detail_isomorph));
        assertEquals("10", text(a, R.id.corresponds_left));
        assertEquals("mg", text(a, R.id.corresponds_right));
        // Product 1 is 10 mg per 100 g, so typing 25 mg updates the gram field to 250. Typing 150
        // g then gives 15 mg.
        type(a, R.id.corresponds_left, "25");
        assertEquals("250", text(a, R.id.food_reference_left));
        type(a, R.id.food_reference_left, "150");
        assertEquals("15", text(a, R.id.corresponds_left));
        ShadowLog.clear();
        assertEquals(C.getString(R.string.data_saved_text), click(a, R.id.btn_add_to_protocol));
        // The analytics log line names the product and carries the gram amount, 150, as the event
        // value.
        assertTrue(ShadowLog.getLogsForTag("GoogleAnalytics").get(0).msg
                .contains("&ec=add_product, &ea=add_product_phe, &el=Mevalia LP Brot, &ev=150"));
        ALPConsumedFoodEntry e = entries(day).get(0);
        // With multiplier 1.5, the 375 kcal mean 250 kcal per reference amount of product 1.
        assertEquals(15, e.getResultingValue(), 1e-9);
        assertEquals(1.5, e.getMultiplier(), 1e-9);
        // Runs of spaces are collapsed before comparing, so the check does not depend on the
        // spacing of the stored amount text.
        assertEquals("150 g", e.getMultiplierString().replaceAll(" +", " "));
        assertEquals(375, e.getkCalAmount(), 1e-9);
        assertEquals(C.getString(R.string.data_saved_text_warning), click(a, R.id.btn_add_to_protocol));
        // An amount of 0 is refused, and the count of 2 below shows that nothing was added.
        type(a, R.id.food_reference_left, "0");
        assertEquals(C.getString(R.string.pls_enter_amount_text), click(a, R.id.btn_add_to_protocol));
        assertEquals(2, entries(day).size());
    }

    @Test
    public void theStarSetsAndUnsetsTheFavourite() {
        // The star set on one instance must still show on a second instance of the same product,
        // so the favourite is persisted. Unsetting it empties the favourites table.
        Activity a = detail("productId", 1);
        assertEquals(R.drawable.alp_btn_favorite_unselected, star(a));
        a.findViewById(R.id.ib_favorite_detail_button).performClick();
        assertEquals(R.drawable.alp_btn_favorite_selected, star(a));
        Activity b = detail("productId", 1);
        assertEquals(R.drawable.alp_btn_favorite_selected, star(b));
        b.findViewById(R.id.ib_favorite_detail_button).performClick();
        assertEquals(R.drawable.alp_btn_favorite_unselected, star(b));
        ALPPersistDatabase db = new ALPPersistDatabase(C);
        db.open();
        assertTrue(db.getFavorites().isEmpty());
        db.close();
    }

    /**
     * Checks the title of the own-copy toolbar action, triggers it and returns the started intent,
     * asserting that it targets the own-product editor.
     */
    static Intent menu(Activity a, String title) {
        Menu m = ((Toolbar) a.findViewById(R.id.action_bar)).getMenu();
        assertEquals(title, m.findItem(R.id.create_own_copy_action).getTitle().toString());
        m.performIdentifierAction(R.id.create_own_copy_action, 0);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(ALPCreateOwnProductActivity.class.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void infoBoxShowsValuesAboveZeroAndMenuOpensTheOwnCopy() {
        // Product 3: each info row is the left label joined with the right value. The expected
        // list holds only the values the test name calls above zero, and the title says per 100
        // ml.
        Activity a = detail("productId", 3);
        ViewGroup box = (ViewGroup) a.findViewById(R.id.info_box_layout);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < box.getChildCount(); i++)
            rows.add(((TextView) box.getChildAt(i).findViewById(R.id.food_detail_info_container_textview_left)).getText() + ""
                    + ((TextView) box.getChildAt(i).findViewById(R.id.food_detail_info_container_textview_right)).getText());
        assertEquals(Arrays.asList("Energie:290 kJ", "69 kcal", "Kohlenhydrate:8 g", "davon Zucker:4 g", "Fett:3.5 g",
                "davon gesättigte Fettsäuren:0.5 g", "Salz:0.1 g", "Natrium:0.04 g"), rows);
        assertEquals("Nährwerte pro 100 ml", text(a, R.id.tv_food_detail_info_box_title));
        // On a catalogue product, the action reads "create own copy" and passes the same productId
        // on.
        assertEquals(3, menu(a, C.getString(R.string.create_own_copy)).getIntExtra("productId", 0));

        ALPBaseFoodEntry own = new ALPBaseFoodEntry();
        own.setName("Mein Brot");
        // The quantity "0,5 Scheibe" is expected back as "0.5", so the comma decimal is shown with
        // a dot.
        own.setQuantity("0,5 Scheibe");
        own.setCustomProduct(true);
        ALPPersistDatabase db = new ALPPersistDatabase(C);
        db.open();
        int id = (int) db.addOwnProduct(own);
        db.close();
        a = detail("own_productId", id);
        assertEquals("Mein Brot", text(a, R.id.tv_food_detail_title));
        assertEquals("0.5", text(a, R.id.food_reference_left));
        // On an own product, the action reads "edit own copy" and passes its id as
        // "customProductId".
        assertEquals(id, menu(a, C.getString(R.string.edit_own_copy)).getIntExtra("customProductId", 0));
    }
}
