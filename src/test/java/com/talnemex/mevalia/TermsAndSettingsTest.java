/*
 * Robolectric checks of the first-run flow and the settings form. The helpers chain screens by
 * hand: next asserts that an activity is finishing and takes the intent it started, and start
 * builds the activity that intent names and then idles every looper. One test walks through terms,
 * settings, the main screen and a restart of the splash. One drives the save button's visibility
 * through the counted value and the tolerance field. One saves from the sliding menu and checks
 * that switching the counted value wipes today's log.
 */
package com.talnemex.mevalia;

import static com.talnemex.mevalia.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.talnemex.mevalia.core.ALPBaseNavigationActivity;
import com.talnemex.mevalia.database.ALPPersistDatabase;
import com.talnemex.mevalia.globalsettings.ALPMevaliaSettingsFragment;
import com.talnemex.mevalia.model.ALPBaseFoodEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/** J2 terms on first start, J3 settings. */
@RunWith(RobolectricTestRunner.class)
public class TermsAndSettingsTest {
    /**
     * Robolectric clears preferences and the database between tests. The file name and keys here
     * must match the ones the app uses, or the seeded and asserted values miss.
     */
    Context app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = app.getSharedPreferences("MevaliaPreferences", Context.MODE_PRIVATE);

    static <T extends Activity> T start(Intent i) {
        // The unchecked casts take the class from the intent's component. The intent must
        // therefore name its component explicitly, or classOf throws a RuntimeException.
        T a = (T) Robolectric.buildActivity((Class<T>) classOf(i), i).setup().get();
        idle();
        return a;
    }

    static Class<?> classOf(Intent i) {
        try { return Class.forName(i.getComponent().getClassName()); } catch (Exception e) { throw new RuntimeException(e); }
    }

    static Intent next(Activity a) {
        // Asserting finishing first makes each hop prove that the previous screen closed itself
        // rather than staying on the back stack.
        assertTrue(a.isFinishing());
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void firstStartAcceptTermsSetToleranceLandsOnMainScreenAndRestartSkipsTerms() throws Exception {
        ALPFirstTimeTermsActivity terms = start(new Intent(app, ALPFirstTimeTermsActivity.class));
        assertEquals("Willkommen", terms.getSupportActionBar().getTitle());
        // Masking with DISPLAY_HOME_AS_UP and expecting 0 checks that the first-run terms screen
        // shows no up arrow.
        assertEquals(0, terms.getSupportActionBar().getDisplayOptions() & android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP);
        assertEquals("file:///android_asset/terms.html", shadowOf((android.webkit.WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl());
        terms.findViewById(R.id.accept_terms_btn).performClick();
        assertTrue(prefs.getBoolean("mevaliaAgbsAccepted", false));

        ALPSettingsActivity settings = start(next(terms));
        // With no choice stored yet, Phe is expected to start out checked.
        assertTrue(((CheckedTextView) settings.findViewById(R.id.checkPhe)).isChecked());
        ((TextView) settings.findViewById(R.id.tolerance_edit_text)).setText("300");
        settings.findViewById(R.id.btn_save_settings).performClick();
        // The typed text 300 must end up parsed and stored as an int under the tolerance key.
        assertEquals(300, prefs.getInt("kALPUserDefaultsMaxValueKey", 0));

        ALPBaseNavigationActivity main = start(next(settings));
        // Nothing has been eaten yet, so the remaining amount equals the full tolerance of 300 mg.
        assertEquals("300mg Phenylalanin übrig", text(main, R.id.tv_remaining));

        ALPSplashActivity splash = Robolectric.buildActivity(ALPSplashActivity.class).setup().get();
        // The splash launches its next screen from a thread whose class name ends in
        // IntentLauncher. Joining every such thread waits for that launch without polling, and the
        // launch must then see the stored flag and skip the terms.
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getClass().getName().endsWith("IntentLauncher")) t.join();
        assertEquals(ALPBaseNavigationActivity.class, classOf(next(splash)));
    }

    @Test
    public void saveButtonShowsOnlyForAChoiceAndAValidToleranceAndTitleFollowsUnit() {
        // With the counted value none and a valid tolerance of 50, the button is expected to stay
        // hidden, so visibility depends on the choice and not only on the number.
        prefs.edit().putString("mevaliaValueToCountKey", "none").putInt("kALPUserDefaultsMaxValueKey", 50).commit();
        ALPSettingsActivity s = start(new Intent(app, ALPSettingsActivity.class));
        View save = s.findViewById(R.id.btn_save_settings);
        TextView tol = (TextView) s.findViewById(R.id.tolerance_edit_text);
        assertEquals("50", tol.getText().toString());
        assertEquals(View.GONE, save.getVisibility());
        s.findViewById(R.id.checkLeu).performClick();
        assertEquals(View.VISIBLE, save.getVisibility());
        assertEquals("Tagestoleranz in mg", text(s, R.id.tolerance_title));
        // An empty field and a zero each count as invalid and hide the button again.
        tol.setText("");
        assertEquals(View.GONE, save.getVisibility());
        tol.setText("0");
        assertEquals(View.GONE, save.getVisibility());
        s.findViewById(R.id.checkPhe).performClick();
        assertEquals(View.VISIBLE, save.getVisibility());
        // The choices are exclusive: checking one unchecks the one checked before.
        assertFalse(((CheckedTextView) s.findViewById(R.id.checkLeu)).isChecked());
        s.findViewById(R.id.checkProtein).performClick();
        // The unit in the title follows the choice, mg for Leu and g for protein.
        assertEquals("Tagestoleranz in g", text(s, R.id.tolerance_title));
        assertEquals(View.GONE, save.getVisibility());
        assertFalse(((CheckedTextView) s.findViewById(R.id.checkPhe)).isChecked());
    }

    @Test
    public void savingFromTheMenuShowsToastAndANewCountedValueClearsToday() {
        prefs.edit().putInt("kALPUserDefaultsMaxValueKey", 300).commit();
        ALPBaseFoodEntry e = new ALPBaseFoodEntry();
        e.setName("Brot");
        e.setMg_phe(120);
        ALPPersistDatabase db = new ALPPersistDatabase(app);
        db.open();
        // The entry is written for the current time, so today's day record exists before the
        // settings are saved.
        db.addFoodEntry(e, 1, "1", new Date(), app);
        db.close();
        ALPBaseNavigationActivity main = start(new Intent(app, ALPBaseNavigationActivity.class));
        // Row 6 of the sliding menu is the settings screen.
        shadowOf((android.widget.ListView) main.findViewById(R.id.lv_navigation_sliding_menu_list)).performItemClick(6);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ALPMevaliaSettingsFragment);
        TextView tol = (TextView) main.findViewById(R.id.tolerance_edit_text);
        assertEquals("300", tol.getText().toString());

        tol.setText("250");
        main.findViewById(R.id.btn_save_settings).performClick();
        assertEquals("Die Einstellungen wurden gespeichert", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        assertEquals(250, prefs.getInt("kALPUserDefaultsMaxValueKey", 0));
        db.open();
        // Saving a new tolerance while keeping the same counted value leaves today's log in place.
        assertNotNull(db.dayForDate(new Date()));

        // Switching to protein and saving is expected to drop today's day record. Settings saved
        // from the menu keep the activity open and start nothing.
        main.findViewById(R.id.checkProtein).performClick();
        tol.setText("40");
        main.findViewById(R.id.btn_save_settings).performClick();
        assertEquals("protein", prefs.getString("mevaliaValueToCountKey", null));
        assertNull(db.dayForDate(new Date()));
        db.close();
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
