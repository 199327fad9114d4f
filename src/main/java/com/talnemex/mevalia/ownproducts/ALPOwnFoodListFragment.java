/*
 * Shows the user's own food products from the local database in a list, opens a detail screen for
 * a tapped entry, and puts a search box and an add-product action in the options menu.
 * onCreateView loads the products through loadOwnFood and builds the adapter. onResume then
 * reloads them through refreshData into the same list object and sets a fresh adapter. Search
 * state lives in mSearchActive: the menu's expand and collapse callbacks toggle it through
 * setSearchActive, and typed text reaches the adapter's filter through setQuery only while it is
 * true.
 */
package com.talnemex.mevalia.ownproducts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnemex.mevalia.R;
import com.talnemex.mevalia.core.ALPBaseActionBarActivity;
import com.talnemex.mevalia.core.ALPBaseNavigationActivity;
import com.talnemex.mevalia.database.ALPPersistDatabase;
import com.talnemex.mevalia.food.ALPCategoryAdapter;
import com.talnemex.mevalia.food.ALPCreateOwnProductActivity;
import com.talnemex.mevalia.food.ALPFoodDetailActivity;
import com.talnemex.mevalia.model.ALPBaseFoodEntry;

import java.util.List;

public class ALPOwnFoodListFragment extends Fragment {

    /**
     * Rebuilt by both loadOwnFood and refreshData, and null until onCreateView runs, which is why
     * setSearchActive checks it.
     */
    ALPCategoryAdapter<ALPBaseFoodEntry> mAdapter;

    /**
     * Set once by loadOwnFood; refreshData clears and refills this same list rather than replacing
     * it.
     */
    List<ALPBaseFoodEntry> mOwnFoods;

    /**
     * Gate for setQuery: typed text reaches the filter only while the search action view is
     * expanded.
     */
    private boolean mSearchActive;

    private View mRootView;

    private ListView mListView;

    /**
     * Kept from onCreateView so both loaders can build the adapter with the inflater's context.
     */
    private LayoutInflater myLayoutInflater;

    public ALPOwnFoodListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.alp_own_food_list_fragment, container, false);

        mListView = (ListView) mRootView.findViewById(R.id.own_food_list_view);

        myLayoutInflater = inflater;

        // Without this, onCreateOptionsMenu is not called and neither the search nor the add
        // action appears.
        setHasOptionsMenu(true);

        // Must run after mListView, mRootView and myLayoutInflater are set, since loadOwnFood uses
        // all three.
        loadOwnFood();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Resolved through whichever adapter is currently set on the list view, not
                // through mOwnFoods.
                Object listObject = mListView.getItemAtPosition(position);

                // Any item that is not an ALPBaseFoodEntry is ignored and opens nothing.
                if (listObject instanceof ALPBaseFoodEntry) {

                    Intent intent = new Intent(getActivity(), ALPFoodDetailActivity.class);

                    // The detail screen receives only the product id, under the key own_productId.
                    intent.putExtra("own_productId", ((ALPBaseFoodEntry) listObject).getId());

                    startActivity(intent);

                }

            }
        });

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // The title is set through whichever of the two base activity types hosts the fragment;
        // any other host keeps its own title.
        if (getActivity() instanceof ALPBaseNavigationActivity) {

            ((ALPBaseNavigationActivity)getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.tx_menu_own_products_label));

        } else if (getActivity() instanceof ALPBaseActionBarActivity) {

            ((ALPBaseActionBarActivity)getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.tx_menu_own_products_label));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.alp_own_food_menu, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // The hint is wrapped in a font tag so it renders white.
        searchView.setQueryHint(Html
                .fromHtml("<font color = #ffffff>" + getResources()
                        .getString(R.string.search_own_products) + "</font>"));

        searchView
                .setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                    @Override
                    public boolean onQueryTextSubmit(String query) {

                        // Submitting is consumed without action, since filtering already follows
                        // each change of text.
                        return true;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {

                        // Text of one character or none is sent as an empty query, which clears
                        // the filter; e.g. 'a' clears it, 'ap' filters by 'ap'.
                        if (newText.length() > 1) {

                            setQuery(newText);

                        } else {
                            setQuery("");
                        }

                        return true;
                    }
                });

        // Starts inactive each time the menu is built, which also clears any earlier filter and
        // resets the empty-view text.
        setSearchActive(false);
        MenuItemCompat.setOnActionExpandListener(searchItem,
                new MenuItemCompat.OnActionExpandListener() {

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {

                        // Collapsing clears the filter and restores the 'no own products' empty
                        // text.
                        setSearchActive(false);
                        return true; // Return true to collapse action view
                    }

                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {

                        setSearchActive(true);
                        return true; // Return true to expand action view
                    }

                });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = true;
        switch (item.getItemId()) {

            // Consumed with no action, so handled stays true.
            case R.id.action_settings:

                break;

            case R.id.action_add_own_product:

                Intent intent = new Intent(getActivity(), ALPCreateOwnProductActivity.class);
                startActivity(intent);
                break;

            default:

                // Any other item goes to the base Fragment, and its result is returned.
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * Does nothing to the list while mAdapter is null. Otherwise it always clears the filter, and
     * on deactivation it points the empty view at the 'no own products' text.
     */
    public void setSearchActive(boolean active) {

        mSearchActive = active;

        if (mAdapter != null) {

            // Always reset last query
            mAdapter.getFilter().filter("");

            if (!active) {
                View emptyView = mRootView
                        .findViewById(R.id.empty_list_view);
                ((TextView) emptyView).setText(getResources().getString(R.string.tx_no_own_products));
                mListView.setEmptyView(emptyView);
            }
        }
    }


    /**
     * Ignored unless search is active. Queries shorter than two characters clear the filter and
     * keep the empty view's current text; longer ones filter the adapter and switch the empty text
     * to 'no results'.
     */
    public void setQuery(String query) {

        if (mSearchActive) {

            if (query.length() < 2) {

                mAdapter.getFilter().filter("");

                View emptyView = mRootView
                        .findViewById(R.id.empty_list_view);
                mListView.setEmptyView(emptyView);

            } else {

                mAdapter.getFilter().filter(query);

                View emptyView = mRootView
                        .findViewById(R.id.empty_list_view);
                ((TextView) emptyView).setText(getResources().getString(R.string.tx_no_results));
                mListView.setEmptyView(emptyView);
            }
        }
    }

    @Override
    public void onResume() {

        super.onResume();

//        Reload own products from the database
        refreshData();
    }

    /**
     * Reads the own products from the database, copies them into mOwnFoods and sets a new adapter
     * over that list. It clears mOwnFoods, so loadOwnFood must have created it first; onCreateView
     * runs before onResume, which gives that order.
     */
    private void refreshData() {

        Log.d("own_prods", "refreshing data.. ");

        ALPPersistDatabase db = new ALPPersistDatabase(getActivity());
        db.open();
        List<ALPBaseFoodEntry> own_foods = db.getOwnProducts();
        Log.d("own_prods", "got own prods " + own_foods.size());
        // Closed before the list is touched, since own_foods is already read.
        db.close();

        mOwnFoods.clear();
        mOwnFoods.addAll(own_foods);

        mAdapter = new ALPCategoryAdapter<ALPBaseFoodEntry>(myLayoutInflater.getContext(),
                android.R.layout.simple_list_item_1, mOwnFoods);
        mListView.setAdapter(mAdapter);
    }

    /**
     * First load, from onCreateView: the database list becomes mOwnFoods itself. The empty view is
     * attached so an empty result shows the layout's empty text instead of a blank list.
     */
    private void loadOwnFood() {

        ALPPersistDatabase db = new ALPPersistDatabase(getActivity());
        db.open();
        mOwnFoods = db.getOwnProducts();
        db.close();
        mAdapter = new ALPCategoryAdapter<ALPBaseFoodEntry>(myLayoutInflater.getContext(),
                android.R.layout.simple_list_item_1, mOwnFoods);

        View emptyView = mRootView.findViewById(R.id.empty_list_view);
        mListView.setEmptyView(emptyView);

        mListView.setAdapter(mAdapter);

    }
}
