/*
 * Robolectric tests of browsing and searching foods, plus one test of upgrading the persisted
 * database. They drive the category and producer lists on the main navigation activity, the
 * toolbar search view, and the category activity opened by a categoryId or producerId extra. They
 * assert the listed names, the ids carried by the intents each tap starts, and how the chosen
 * counted value changes the listing. The upgrade test builds a version-2 database file by hand,
 * then opens it through the app's database class and checks the migrated entries.
 */
package com.talnemex.mevalia.food;

import static com.talnemex.mevalia.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talnemex.mevalia.R;
import com.talnemex.mevalia.core.ALPBaseNavigationActivity;
import com.talnemex.mevalia.database.ALPPersistDatabase;
import com.talnemex.mevalia.globalsettings.ALPMevaliaSettings;
import com.talnemex.mevalia.model.ALPBaseFoodEntry;
import com.talnemex.mevalia.model.ALPConsumedFoodEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** J5 food search, J6 category/producer screen, J17 protocol database upgrade. */
@RunWith(RobolectricTestRunner.class)
public class FoodSearchTest {

    /**
     * Sets the query without submitting it, idles so the filtering finishes, then compares the
     * visible row texts with the expected ones in order.
     */
    static void search(SearchView v, String q, ListView l, String... expected) {
        v.setQuery(q, false);
        idle();
        assertEquals(Arrays.asList(expected), items(l));
    }

    /**
     * Builds and sets up an activity of class c with one int extra, then idles so its list is
     * loaded.
     */
    static <T extends Activity> T open(Class<T> c, String key, int id) {
        T a = Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c).putExtra(key, id)).setup().get();
        idle();
        return a;
    }

    @Test
    public void categoriesAndProducersOpenTheirProductLists() {
        Activity a = Robolectric.buildActivity(ALPBaseNavigationActivity.class).setup().get();
        idle();
        ListView l = (ListView) a.findViewById(R.id.category_list_view);
        // The seven categories appear in a fixed order. Tapping position 3 passes categoryId 4,
        // and the own-products row at position 6 passes -1.
        assertEquals(Arrays.asList("Mevalia LP Produkte", "Mevalia LP Rezepte & Speisen", "LP Produkte weitere Firmen",
                "Schweizer Nährwerte", "Gemüse", "Obst", "Eigene Produkte"), items(l));
        Intent i = tap(a, l, 3);
        assertEquals(ALPCategoryActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(4, i.getIntExtra("categoryId", 0));
        assertEquals(-1, tap(a, l, 6).getIntExtra("categoryId", 0));
        // The producer button refills the same list with producers in alphabetical order. The
        // first one carries producerId 2.
        a.findViewById(R.id.producer_button).performClick();
        idle();
        assertEquals(Arrays.asList("Backstube Huber", "Gemüsehof Sonnental", "Mevalia"), items(l));
        assertEquals(2, tap(a, l, 0).getIntExtra("producerId", 0));
    }

    @Test
    public void searchListsProductsWithTheCountedValueAndCollapsesBack() {
        // An own product is added first, so that the search results include custom products next
        // to catalogue products.
        Context c = RuntimeEnvironment.getApplication();
        ALPBaseFoodEntry own = new ALPBaseFoodEntry();
        own.setName("Alpenbrot");
        own.setQuantity("100 g");
        own.setCustomProduct(true);
        ALPPersistDatabase db = new ALPPersistDatabase(c);
        db.open();
        long ownId = db.addOwnProduct(own);
        db.close();
        Activity a = Robolectric.buildActivity(ALPBaseNavigationActivity.class).setup().get();
        idle();
        ListView l = (ListView) a.findViewById(R.id.category_list_view);
        View segments = a.findViewById(R.id.segmented_control);
        MenuItem item = ((Toolbar) a.findViewById(R.id.action_bar)).getMenu().findItem(R.id.action_search);
        // Expanding the search hides the segmented control. Collapsing it later shows the control
        // again and brings back the seven categories.
        MenuItemCompat.expandActionView(item);
        idle();
        assertEquals(View.GONE, segments.getVisibility());
        SearchView v = (SearchView) MenuItemCompat.getActionView(item);
        String more = c.getString(R.string.tx_enter_more_chars);
        // A one-letter query gives a single hint row asking for more characters instead of
        // results.
        search(v, "a", l, more);
        // "LP" matches "Alpenbrot" inside the word. Results are alphabetical, and own products
        // open with "own_productId" while catalogue products use "productId".
        search(v, "LP", l, "Alpenbrot", "LP Kekse", "Mevalia LP Brot", "Mevalia LP Pasta", "Mevalia LP Pizza Margherita");
        assertEquals((int) ownId, tap(a, l, 0).getIntExtra("own_productId", 0));
        Intent i = tap(a, l, 2);
        assertEquals(ALPFoodDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("productId", 0));
        // With protein as the counted value, the lower-case query "lp" still matches, but "LP
        // Kekse" is no longer listed.
        ALPMevaliaSettings.setValueToCount("protein", c);
        search(v, "lp", l, "Alpenbrot", "Mevalia LP Brot", "Mevalia LP Pasta", "Mevalia LP Pizza Margherita");
        MenuItemCompat.collapseActionView(item);
        idle();
        assertEquals(View.VISIBLE, segments.getVisibility());
        assertEquals(7, l.getAdapter().getCount());
    }

    /**
     * Builds the row view at pos through the adapter and returns the current text colour of its
     * title.
     */
    static int color(ListView l, int pos) {
        return ((TextView) l.getAdapter().getView(pos, null, l).findViewById(R.id.tv_food_title_food_list)).getCurrentTextColor();
    }

    @Test
    public void categoryAndProducerScreensListTheirProductsWithTheCountedValue() {
        Context c = RuntimeEnvironment.getApplication();
        // Category 1 lists three products. The third title is orange, while with Leu counted the
        // first row of producer 3 is dark grey.
        ALPCategoryActivity a = open(ALPCategoryActivity.class, "categoryId", 1);
        assertEquals("Mevalia LP Produkte", a.getSupportActionBar().getTitle());
        ListView l = (ListView) a.findViewById(R.id.product_list_view);
        assertEquals(Arrays.asList("Mevalia LP Brot", "Mevalia LP Pasta", "ProZero Milchersatz"), items(l));
        assertEquals(c.getResources().getColor(R.color.mevalia_orange), color(l, 2));
        Intent i = tap(a, l, 1);
        assertEquals(ALPFoodDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(2, i.getIntExtra("productId", 0));

        ALPMevaliaSettings.setValueToCount("Leu", c);
        a = open(ALPCategoryActivity.class, "producerId", 3);
        assertEquals("Gemüsehof Sonnental", a.getSupportActionBar().getTitle());
        l = (ListView) a.findViewById(R.id.product_list_view);
        assertEquals(Arrays.asList("Apfel", "Banane", "Birne", "Erdbeere", "Karotte", "Kartoffel", "Zucchini"), items(l));
        assertEquals(c.getResources().getColor(R.color.gray_dark), color(l, 0));
    }

    @Test
    public void upgradeFromVersion2KeepsEntriesAndComputesKcal() {
        Context c = RuntimeEnvironment.getApplication();
        // The version-2 schema and rows are written straight with SQLiteDatabase, so opening the
        // file through ALPPersistDatabase has to run its upgrade.
        File f = c.getDatabasePath("mevaliapersist.db");
        f.getParentFile().mkdirs();
        SQLiteDatabase d = SQLiteDatabase.openOrCreateDatabase(f, null);
        d.execSQL("create table day(date_stamp integer primary key AUTOINCREMENT, value_key TEXT, max_value INTEGER)");
        d.execSQL("create table food_entry(id integer primary key, day_date_stamp INTEGER, timestamp INTEGER, multiplier_string TEXT,"
                + " resulting_value REAL, product_title TEXT, base_amount REAL, multiplier REAL, product_id INTEGER)");
        d.execSQL("create table own_product(own_product_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, quantity CHAR(50), mg_phe REAL,"
                + " mg_leu REAL, mg_tyr REAL, mg_met REAL, mg_lys REAL, kj REAL, kcal REAL, g_protein REAL, g_kh REAL, g_sugar REAL,"
                + " g_fat REAL, g_saturated_fat REAL, g_fibres REAL, g_salt REAL, g_sodium REAL, g_phosphor REAL, g_potassium REAL,"
                + " source TEXT, additional_info TEXT, is_custom_product BOOLEAN, is_favorite_product BOOLEAN, mevalia_product_id INTEGER)");
        Date day = new Date(1500000000000L);
        // The same stamp serves as the day key and as each entry's timestamp, which ties both
        // entries to this day.
        long s = ALPPersistDatabase.dateStampForDate(day);
        d.execSQL("insert into day values(" + s + ", 'Phe', 300)");
        d.execSQL("insert into food_entry values(1, " + s + ", " + s + ", '150 g', 15, 'Mevalia LP Brot', 10, 1.5, 1)");
        d.execSQL("insert into food_entry values(2, " + s + ", " + s + ", '50 g', 4, 'Mein Brot', 8, 0.5, 1)");
        d.execSQL("insert into own_product(name, quantity, kcal, is_custom_product) values('Mein Brot', '100 g', 200, 1)");
        // Sets the file's user version to 2, the version from which the upgrade starts.
        d.setVersion(2);
        d.close();

        ALPPersistDatabase db = new ALPPersistDatabase(c);
        db.open();
        List<ALPConsumedFoodEntry> e = db.dayForDate(day).getFoodItems();
        db.close();
        // Both rows survive the upgrade with their values. Entry 1 gets 375 kcal, which is 1.5
        // times 250, and entry 2 gets 100, the own product's 200 kcal times 0.5.
        assertEquals(2, e.size());
        assertEquals("Mevalia LP Brot", e.get(0).getProductTitle());
        assertEquals(15, e.get(0).getResultingValue(), 1e-9);
        assertEquals("150 g", e.get(0).getMultiplierString());
        assertEquals(375, e.get(0).getkCalAmount(), 1e-9);
        assertEquals(4, e.get(1).getResultingValue(), 1e-9);
        assertEquals(100, e.get(1).getkCalAmount(), 1e-9);
    }
}
