/*
 * Robolectric tests of own products and favourites. They create a prefilled copy of a catalogue
 * product, check each form error, then save it, edit it and delete it. They fill the own-products
 * list from the toolbar and filter it, and they mark favourites from detail screens and check
 * where the favourites list leads. Helpers start screens from intents, read stored own products,
 * and open navigation menu entries. Lists are reloaded by pausing and resuming the kept activity
 * controller.
 */
package com.talnemex.mevalia.ownproducts;

import static com.talnemex.mevalia.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talnemex.mevalia.R;
import com.talnemex.mevalia.core.ALPBaseNavigationActivity;
import com.talnemex.mevalia.database.ALPPersistDatabase;
import com.talnemex.mevalia.food.ALPCategoryActivity;
import com.talnemex.mevalia.food.ALPCreateOwnProductActivity;
import com.talnemex.mevalia.food.ALPFoodDetailActivity;
import com.talnemex.mevalia.model.ALPBaseFoodEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

/** J8 create/edit/delete an own product, J9 own products list, J10 favourites list. */
@RunWith(RobolectricTestRunner.class)
public class OwnProductsTest {

    /**
     * Application context used for intents, string lookups and every database handle.
     */
    final Context C = RuntimeEnvironment.getApplication();

    /**
     * Picks the activity class from the intent's target name: a name containing "Detail" starts
     * the detail activity, and any other name starts the own-product editor.
     */
    static Activity start(Intent i) {
        Class<? extends Activity> c = i.getComponent().getClassName().contains("Detail")
                ? ALPFoodDetailActivity.class : ALPCreateOwnProductActivity.class;
        Activity a = Robolectric.buildActivity(c, i).setup().get();
        idle();
        return a;
    }

    /**
     * Intent to activity c carrying one int extra under the given key.
     */
    Intent intent(Class<?> c, String key, int id) { return new Intent(C, c).putExtra(key, id); }

    /**
     * Opens the database, reads all own products and closes it again.
     */
    List<ALPBaseFoodEntry> own() {
        ALPPersistDatabase db = new ALPPersistDatabase(C);
        db.open();
        List<ALPBaseFoodEntry> r = db.getOwnProducts();
        db.close();
        return r;
    }

    /**
     * Taps a sliding-menu entry, idles, and returns the own_food_list_view, which both the
     * favourites entry (1) and the own-products entry (2) show.
     */
    static ListView menuEntry(Activity a, int pos) {
        shadowOf((ListView) a.findViewById(R.id.lv_navigation_sliding_menu_list)).performItemClick(pos);
        idle();
        return (ListView) a.findViewById(R.id.own_food_list_view);
    }

    @Test
    public void ownCopyIsPrefilledCheckedSavedEditedAndDeleted() {
        // A copy of product 1 is prefilled with the name "Mein Mevalia LP Brot", 100 in the first
        // unit and 10 mg.
        Activity a = start(intent(ALPCreateOwnProductActivity.class, "productId", 1));
        assertEquals("Mein Mevalia LP Brot", text(a, R.id.create_food_title_edit_text));
        assertEquals("100", text(a, R.id.base_amount_edit_left));
        assertEquals(0, ((Spinner) a.findViewById(R.id.unit_spinner)).getSelectedItemPosition());
        assertEquals("10", text(a, R.id.corresponding_amount_edit_left));
        assertEquals("mg", text(a, R.id.corresponding_amount_text_right));
        // A two-letter name is refused with the name error.
        type(a, R.id.create_food_title_edit_text, "Br");
        assertEquals(C.getString(R.string.error_own_product_name), click(a, R.id.btn_add_to_own_products_button));
        type(a, R.id.create_food_title_edit_text, "Mein Brot");
        // Both 0 and an empty base amount give the base-amount error.
        for (String base : new String[] {"0", ""}) {
            type(a, R.id.base_amount_edit_left, base);
            assertEquals(C.getString(R.string.error_own_product_base_amount), click(a, R.id.btn_add_to_own_products_button));
        }
        type(a, R.id.base_amount_edit_left, "100");
        // An empty corresponding amount is refused, and the check below shows that none of the
        // failed saves stored anything.
        type(a, R.id.corresponding_amount_edit_left, "");
        assertEquals(C.getString(R.string.error_own_product_correspond_amount), click(a, R.id.btn_add_to_own_products_button));
        assertTrue(own().isEmpty());
        type(a, R.id.corresponding_amount_edit_left, "12");
        // A valid save closes the screen and stores 100 g, 12 mg Phe and product 1's 250 kcal,
        // linked by mevaliaProductId 1.
        assertEquals(C.getString(R.string.create_own_product_sucessfully), click(a, R.id.btn_add_to_own_products_button));
        assertTrue(a.isFinishing());
        ALPBaseFoodEntry p = own().get(0);
        assertEquals("Mein Brot", p.getName());
        assertEquals("100 g", p.getQuantity());
        assertEquals(12, p.getMg_phe(), 1e-9);
        assertEquals(250, p.getKcal(), 1e-9);
        assertEquals(1, p.getMevaliaProductId());

        // The quantity is changed in the database directly, so the edit form must show the stored
        // "2.5" rather than a default.
        p.setQuantity("2.5 g");
        ALPPersistDatabase db = new ALPPersistDatabase(C);
        db.open();
        db.updateOwnProduct(p);
        db.close();
        a = start(intent(ALPCreateOwnProductActivity.class, "customProductId", p.getId()));
        assertEquals("Mein Brot", text(a, R.id.create_food_title_edit_text));
        assertEquals("2.5", text(a, R.id.base_amount_edit_left));
        // In edit mode the add button is hidden and the save button is used instead.
        assertEquals(View.GONE, a.findViewById(R.id.btn_add_to_own_products_button).getVisibility());
        // The apostrophe checks that such a name is stored and read back unchanged.
        type(a, R.id.create_food_title_edit_text, "Omi's Toast");
        assertEquals(C.getString(R.string.update_own_product_sucessfully), click(a, R.id.btn_save_own_product_button));
        assertTrue(a.isFinishing());
        assertEquals("Omi's Toast", own().get(0).getName());
        assertEquals("2.5 g", own().get(0).getQuantity());
        // The update replaces the existing row, so there is still only one own product.
        assertEquals(1, own().size());

        a = start(intent(ALPCreateOwnProductActivity.class, "customProductId", p.getId()));
        assertEquals(C.getString(R.string.delete_own_product_sucessfully), click(a, R.id.btn_delete_own_product_button));
        assertTrue(own().isEmpty());
    }

    @Test
    public void ownProductsListIsEmptyAddsFiltersAndOpensTheDetail() {
        // The controller is kept so that pause and resume can make the lists reload after other
        // screens have saved data.
        ActivityController<ALPBaseNavigationActivity> mc = Robolectric.buildActivity(ALPBaseNavigationActivity.class).setup();
        Activity m = mc.get();
        ListView l = menuEntry(m, 2);
        assertEquals(View.VISIBLE, l.getEmptyView().getVisibility());
        assertEquals(C.getString(R.string.tx_no_own_products), ((TextView) l.getEmptyView()).getText().toString());
        Menu menu = ((Toolbar) m.findViewById(R.id.action_bar)).getMenu();
        // Each pass adds a product through the toolbar action. The editor opens with 100 as base
        // amount, and a name and 5 mg are enough to save.
        for (String name : new String[] {"Birnenmus", "Apfelmus"}) {
            menu.performIdentifierAction(R.id.action_add_own_product, 0);
            Activity a = start(shadowOf(m).getNextStartedActivity());
            assertEquals("100", text(a, R.id.base_amount_edit_left));
            type(a, R.id.create_food_title_edit_text, name);
            type(a, R.id.corresponding_amount_edit_left, "5");
            click(a, R.id.btn_add_to_own_products_button);
            assertTrue(a.isFinishing());
        }
        assertEquals("100 g", own().get(0).getQuantity());
        // Pause and resume reload the list, which shows the two names alphabetically and hides the
        // empty view.
        mc.pause().resume();
        idle();
        assertEquals(Arrays.asList("Apfelmus", "Birnenmus"), items(l));
        assertEquals(View.GONE, l.getEmptyView().getVisibility());

        MenuItem item = menu.findItem(R.id.action_search);
        MenuItemCompat.expandActionView(item);
        SearchView v = (SearchView) MenuItemCompat.getActionView(item);
        // One letter still leaves two rows, while "bi" narrows the list to "Birnenmus".
        v.setQuery("b", false);
        idle();
        assertEquals(2, l.getAdapter().getCount());
        v.setQuery("bi", false);
        idle();
        assertEquals(Arrays.asList("Birnenmus"), items(l));
        Intent i = tap(m, l, 0);
        assertEquals(ALPFoodDetailActivity.class.getName(), i.getComponent().getClassName());
        // Tapping an own product opens the detail screen with its id as "own_productId".
        assertEquals(own().get(1).getId(), i.getIntExtra("own_productId", 0));

        // categoryId -1 opens the category activity titled for own products, listing them in the
        // same alphabetical order.
        Activity c = Robolectric.buildActivity(ALPCategoryActivity.class, intent(ALPCategoryActivity.class, "categoryId", -1)).setup().get();
        idle();
        assertEquals(C.getString(R.string.tx_menu_own_products_label), ((ALPCategoryActivity) c).getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("Apfelmus", "Birnenmus"), items((ListView) c.findViewById(R.id.own_food_list_view)));
    }

    @Test
    public void favouritesListOpensTheRightDetail() {
        ActivityController<ALPBaseNavigationActivity> mc = Robolectric.buildActivity(ALPBaseNavigationActivity.class).setup();
        Activity m = mc.get();
        ListView l = menuEntry(m, 1);
        assertEquals(View.VISIBLE, l.getEmptyView().getVisibility());
        assertEquals(C.getString(R.string.tx_no_favs), ((TextView) l.getEmptyView()).getText().toString());
        ALPBaseFoodEntry cake = new ALPBaseFoodEntry();
        cake.setName("Mein Kuchen");
        cake.setQuantity("1 Stück");
        // The cake is stored with source "own_product" and the custom flag set.
        cake.setSource("own_product");
        cake.setCustomProduct(true);
        ALPPersistDatabase db = new ALPPersistDatabase(C);
        db.open();
        int cakeId = (int) db.addOwnProduct(cake);
        db.close();
        // The cake and catalogue product 6 are each made a favourite through the star on their
        // detail screen.
        start(intent(ALPFoodDetailActivity.class, "own_productId", cakeId)).findViewById(R.id.ib_favorite_detail_button).performClick();
        start(intent(ALPFoodDetailActivity.class, "productId", 6)).findViewById(R.id.ib_favorite_detail_button).performClick();
        mc.pause().resume();
        idle();
        // Favourites are listed alphabetically. Each row opens its detail screen with the extra
        // that matches its kind, "productId" or "own_productId".
        assertEquals(Arrays.asList("Birne", "Mein Kuchen"), items(l));
        assertEquals(6, tap(m, l, 0).getIntExtra("productId", 0));
        assertEquals(cakeId, tap(m, l, 1).getIntExtra("own_productId", 0));
    }
}
