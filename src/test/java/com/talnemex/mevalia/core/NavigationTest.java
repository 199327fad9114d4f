/*
 * Robolectric checks of the navigation activity and its sliding menu. They cover the today summary
 * in the menu, opening the menu by up button and by swipe, and each of the nine rows swapping the
 * content fragment. They also cover the shop row's locale-dependent link, protocol mode, and the
 * other activities that share the menu. The helpers read the menu's state from the sliding menu's
 * own children, drive it through onOptionsItemSelected and raw touch events, and seed eaten food
 * straight into the database.
 */
package com.talnemex.mevalia.core;

import static com.talnemex.mevalia.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.ActionBar;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.roomorama.caldroid.CaldroidFragment;
import com.talnemex.mevalia.ALPLandingActivity;
import com.talnemex.mevalia.R;
import com.talnemex.mevalia.agb.ALPAGBActivity;
import com.talnemex.mevalia.database.ALPPersistDatabase;
import com.talnemex.mevalia.export.ALPCalendarExportActivity;
import com.talnemex.mevalia.food.ALPFoodSearchActivity;
import com.talnemex.mevalia.model.ALPBaseFoodEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Date;

/** J4 main screen and sliding menu, J14 terms, J15 tutorial, J16 the other navigation screens. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    Context app = RuntimeEnvironment.getApplication();

    /**
     * The protocol extra is always set, so each start picks normal or protocol mode explicitly.
     */
    static <T extends ALPBaseNavigationActivity> T start(Class<T> c, boolean protocol) {
        T a = Robolectric.buildActivity(c, new Intent().putExtra("isCallFromProtocol", protocol)).setup().get();
        idle();
        return a;
    }

    static boolean open(ALPBaseNavigationActivity a) {
        SlidingMenu m = a.getSlidingMenu();
        // Open is judged from both children: the menu pane at index 0 must be visible and the
        // content pane at index 1 must be shifted to the right.
        return m.getChildAt(0).getVisibility() == View.VISIBLE && m.getChildAt(1).getTranslationX() > 0;
    }

    /**
     * Sends the home item the way the action bar's up button would.
     */
    static void up(ALPBaseNavigationActivity a) { a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)); }

    static void swipe(ALPBaseNavigationActivity a) {
        long t = SystemClock.uptimeMillis();
        // Each pair is an action and an x: ACTION_DOWN (0) at x 20 near the left edge, ACTION_MOVE
        // (2) to 300, and ACTION_UP (1) at 300. All three share y 400 and one timestamp.
        for (int[] s : new int[][] {{0, 20}, {2, 300}, {1, 300}})
            a.getSlidingMenu().dispatchTouchEvent(MotionEvent.obtain(t, t, s[0], s[1], 400, 0));
    }

    static ListView menu(ALPBaseNavigationActivity a) { return (ListView) a.findViewById(R.id.lv_navigation_sliding_menu_list); }

    void eat(double mg) {
        ALPBaseFoodEntry e = new ALPBaseFoodEntry();
        e.setName("Brot");
        // The amount is stored as mg of Phe, the value the menu summary is expected to show.
        e.setMg_phe(mg);
        ALPPersistDatabase db = new ALPPersistDatabase(app);
        db.open();
        db.addFoodEntry(e, 1, "1", new Date(), app);
        db.close();
    }

    @Test
    public void menuShowsTodayAndEachItemSwitchesTheContent() throws Exception {
        // Mode 0 is MODE_PRIVATE. A tolerance of 300 with 120 eaten gives 180 remaining and a
        // progress of 120 / 300 = 40 percent.
        app.getSharedPreferences("MevaliaPreferences", 0).edit().putInt("kALPUserDefaultsMaxValueKey", 300).commit();
        eat(120);
        ActivityController<ALPBaseNavigationActivity> ac = Robolectric.buildActivity(ALPBaseNavigationActivity.class).setup();
        ALPBaseNavigationActivity a = ac.get();
        idle();
        View m = a.findViewById(R.id.menu_frame);
        assertEquals("120", text(m, R.id.tv_phe_indicator_value));
        assertEquals("mg", text(m, R.id.tv_phe_indicator_mg));
        assertEquals("Phe", text(m, R.id.tv_value_to_count));
        assertEquals("180mg Phenylalanin übrig", text(m, R.id.tv_remaining));
        // mProgress is private to the indicator, so it is read by reflection; renaming that field
        // breaks this test.
        java.lang.reflect.Field f = com.talnemex.mevalia.customviews.ALPPheProgressIndicator.class.getDeclaredField("mProgress");
        f.setAccessible(true);
        assertEquals(40.0, f.getDouble(m.findViewById(R.id.pi_sliding_menu)), 0.01);

        assertFalse(open(a));
        up(a);
        assertTrue(open(a));
        up(a);
        assertFalse(open(a));
        // After up has closed the menu, a swipe from the left edge must open it as well.
        swipe(a);
        assertTrue(open(a));

        // Index 4 is the shop row, which starts a view intent instead of a fragment and is covered
        // by its own tests, hence the null and the skipped index.
        String[] screens = {"food.ALPFoodSearchFragment", "favorites.ALPFavoritesFragment", "ownproducts.ALPOwnFoodListFragment",
                "dailyprotocol.calendar.ALPCalendroidDailyProgressFragment", null, "export.ALPCaldroidExportFragment",
                "globalsettings.ALPMevaliaSettingsFragment", "agb.ALPAGBFragment", "tutorial.ALPTutorialFragment"};
        for (int p = 0; p < 9; p++) {
            if (p == 4) continue;
            // Each row is tapped with the menu open, as a user would, and the tap must close the
            // menu again.
            if (!open(a)) up(a);
            shadowOf(menu(a)).performItemClick(p);
            idle();
            assertEquals("com.talnemex.mevalia." + screens[p], a.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass().getName());
            assertFalse(open(a));
        }
        // After the loop the tutorial is shown, and its text view is the content frame's first
        // child.
        View c = a.findViewById(R.id.content_frame);
        assertEquals(a.getString(R.string.tutorial_text), ((TextView) ((android.view.ViewGroup) c).getChildAt(0)).getText().toString());
        shadowOf(menu(a)).performItemClick(7);
        idle();
        assertEquals("file:///android_asset/terms.html", shadowOf((WebView) ((android.view.ViewGroup) c).getChildAt(0)).getLastLoadedUrl());

        // Another 30 mg is eaten while the menu is closed; opening it must refresh the summary to
        // 150 of 300.
        eat(30);
        up(a);
        assertEquals("150", text(m, R.id.tv_phe_indicator_value));
        assertEquals("150mg Phenylalanin übrig", text(m, R.id.tv_remaining));

        ac.recreate(); // a rotation keeps the chosen screen
        idle();
        // The terms fragment was the last one chosen, so recreating the activity must bring it
        // back rather than a default screen.
        assertEquals("com.talnemex.mevalia.agb.ALPAGBFragment",
                ac.get().getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass().getName());
    }

    /**
     * Row 4 must fire an ACTION_VIEW intent; the link it carries is returned for the locale
     * checks.
     */
    String shop() {
        ALPBaseNavigationActivity a = start(ALPBaseNavigationActivity.class, false);
        shadowOf(menu(a)).performItemClick(4);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        return i.getDataString();
    }

    @Test
    @Config(qualifiers = "de-rCH")
    public void shopItemOpensTheSwissShop() {
        // With the Swiss German locale qualifier the link must lead to the Swiss shop.
        assertEquals("https://shop.store-ch.example", shop());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void shopItemOpensTheGermanShop() {
        // With the German locale qualifier the link must lead to the German shop.
        assertEquals("https://shop.store-de.example", shop());
    }

    @Test
    public void protocolModeShowsBackAndUpFinishes() {
        ALPBaseNavigationActivity a = start(ALPBaseNavigationActivity.class, true);
        // In protocol mode the bar shows a back title and an up arrow, a swipe must not open the
        // menu, and up finishes the activity instead of toggling the menu.
        assertEquals("Zurück", a.getSupportActionBar().getTitle());
        assertNotEquals(0, a.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        swipe(a);
        assertFalse(open(a));
        up(a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void otherNavigationScreensOpenWithTheirLayoutAndMenu() {
        ALPAGBActivity agb = start(ALPAGBActivity.class, false);
        // The web view is found under the fragment's id, because a layout-declared fragment's root
        // view takes that id.
        assertEquals("file:///android_asset/terms.html", shadowOf((WebView) agb.findViewById(R.id.agb_fragment)).getLastLoadedUrl());
        assertEquals(9, menu(agb).getCount());
        // Each case lists an activity, the container id its fragment sits in, and the fragment
        // class expected there; each must also carry the full nine-row menu.
        Object[][] cases = {{ALPLandingActivity.class, R.id.content_frame, "food.ALPFoodSearchFragment"},
                {ALPFoodSearchActivity.class, R.id.ll_food_search_container, "food.ALPFoodSearchFragment"},
                {ALPCalendarExportActivity.class, R.id.ll_calendar_container, "export.ALPCaldroidExportFragment"}};
        for (Object[] k : cases) {
            ALPBaseNavigationActivity a = start((Class<ALPBaseNavigationActivity>) k[0], false);
            assertEquals("com.talnemex.mevalia." + k[2], a.getSupportFragmentManager().findFragmentById((Integer) k[1]).getClass().getName());
            assertEquals(9, menu(a).getCount());
        }
        ALPBaseNavigationActivity x = start(ALPCalendarExportActivity.class, false);
        ((CaldroidFragment) x.getSupportFragmentManager().findFragmentById(R.id.ll_calendar_container))
                .getCaldroidListener().onSelectDate(day(1), null);
        // Picking tomorrow on the export calendar must show the future-date error in a view that
        // has an animation set.
        assertNotNull(x.findViewById(R.id.tv_date_in_future).getAnimation());
        assertEquals(x.getString(R.string.date_in_future_error), text(x, R.id.tv_date_in_future));
    }
}
