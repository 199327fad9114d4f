/*
 * Builds the navigation menu entries from resources and maps a chosen entry to the fragment it
 * opens. getMenuItems reads a top-level typed array whose entries each point to a nested array
 * holding a title and an icon. getFragmentForMenuItem identifies an entry only by comparing its
 * title with localized label strings. The titles in those arrays must therefore match those
 * strings exactly.
 */
package com.talnemex.mevalia.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.app.Fragment;

import com.talnemex.mevalia.R;
import com.talnemex.mevalia.agb.ALPAGBFragment;
import com.talnemex.mevalia.dailyprotocol.calendar.ALPCalendroidDailyProgressFragment;
import com.talnemex.mevalia.export.ALPCaldroidExportFragment;
import com.talnemex.mevalia.favorites.ALPFavoritesFragment;
import com.talnemex.mevalia.food.ALPFoodSearchFragment;
import com.talnemex.mevalia.globalsettings.ALPMevaliaSettingsFragment;
import com.talnemex.mevalia.ownproducts.ALPOwnFoodListFragment;
import com.talnemex.mevalia.tutorial.ALPTutorialFragment;

import java.util.ArrayList;

public class ALPNavigationUtils {

    private Context mContext;

    public ALPNavigationUtils(Context context) {
        mContext = context;
    }

    public ArrayList<ALPMenuItem> getMenuItems() {
        ArrayList<ALPMenuItem> menuItems = new ArrayList<ALPMenuItem>();

        try {

            // Each entry of menu_items must be the resource id of a nested array with the title at
            // index 0 and the drawable at index 1.
            TypedArray taMenuItems = mContext.getResources().obtainTypedArray(R.array.menu_items);

            for (int i = 0; i < taMenuItems.length(); i++) {
                int id = taMenuItems.getResourceId(i, 0);
                // Entries that are not resource references yield 0 and are skipped, so later
                // entries move up one position.
                if (id > 0) {
                    TypedArray typedArray = mContext.getResources().obtainTypedArray(id);
                    ALPMenuItem menuItem = new ALPMenuItem(
                            typedArray.getString(0),
                            typedArray.getDrawable(1)
                    );
                    menuItems.add(menuItem);
                    // Both typed arrays are recycled after use to return them to the resources
                    // pool.
                    typedArray.recycle();
                }
            }

            taMenuItems.recycle();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return menuItems;
    }

    /**
     * Returns a new fragment instance on every call. A null item, or a title matching none of the
     * eight labels, gives null, and a null title throws from equals.
     */
    public Fragment getFragmentForMenuItem(ALPMenuItem menuItem) throws NullPointerException {

        // Labels are fetched through the context on each comparison, so they follow the current
        // locale.
        if (menuItem != null && menuItem.getTitle().equals(mContext.getString(R.string.tx_menu_favorites_label))) {
            return new ALPFavoritesFragment();
        } else if (menuItem != null && menuItem.getTitle().equals(mContext.getString(R.string.tx_menu_food_label))) {
            return new ALPFoodSearchFragment();
        } else if (menuItem != null && menuItem.getTitle().equals(mContext.getString(R.string.tx_menu_own_products_label))) {
            return new ALPOwnFoodListFragment();
        } else if (menuItem != null && menuItem.getTitle().equals(mContext.getString(R.string.tx_menu_daily_log_label))) {
            return new ALPCalendroidDailyProgressFragment();
        } else if (menuItem != null && menuItem.getTitle().equals(mContext.getString(R.string.tx_menu_export_label))) {
            return new ALPCaldroidExportFragment();
        } else if (menuItem != null && menuItem.getTitle().equals(mContext.getString(R.string.tx_menu_settings_label))) {
            return new ALPMevaliaSettingsFragment();
        } else if (menuItem != null && menuItem.getTitle().equals(mContext.getString(R.string.tx_menu_agb_label))) {
            return new ALPAGBFragment();
        } else if (menuItem != null && menuItem.getTitle().equals(mContext.getString(R.string.tx_menu_tut_label))) {
            return new ALPTutorialFragment();
        }

        return null;
    }
}
