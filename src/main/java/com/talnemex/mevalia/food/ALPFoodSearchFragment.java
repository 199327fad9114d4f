/*
 * Lists food categories or producers and lets the user search products by name, opening a detail
 * or category screen on tap. The segmented control picks which list to show, and each change
 * reloads it from the food database through setCategories. Expanding the search item sets
 * mSearchActive, which hides the segmented control and lets setQuery swap in product results;
 * collapsing it clears the flag and restores the category or producer list. Search results merge
 * database products with the user's own products, using the nutrient column chosen in the
 * settings.
 */
package com.talnemex.mevalia.food;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.talnemex.mevalia.R;
import com.talnemex.mevalia.core.ALPBaseNavigationActivity;
import com.talnemex.mevalia.database.ALPPersistDatabase;
import com.talnemex.mevalia.database.MevaliaDatabase;
import com.talnemex.mevalia.globalsettings.ALPMevaliaSettings;
import com.talnemex.mevalia.model.ALPBaseFoodEntry;
import com.talnemex.mevalia.model.ALPFoodCategory;
import com.talnemex.mevalia.model.ALPFoodProducer;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The fragment listens to the segmented control itself, so onCheckedChanged reloads the list
 * whenever the user switches between categories and producers.
 */
public class ALPFoodSearchFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {

    private View mSegmentedControl;
    private ListView mListView;
    private View mRootView;
    /**
     * Kept so adapters can be built with the inflater's context.
     */
    private LayoutInflater myLayoutInflater;
    /**
     * Gates setQuery: while false, query text changes leave the category or producer list
     * untouched.
     */
    private boolean mSearchActive;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        mRootView = inflater.inflate(R.layout.alp_food_search_fragment, container, false);
        mListView = (ListView)mRootView.findViewById(R.id.category_list_view);
        myLayoutInflater = inflater;

        // Must be looked up before setCategories, which reads the checked button from this
        // control.
        mSegmentedControl = mRootView.findViewById(R.id.segmented_control);

        setHasOptionsMenu(true);

        ((SegmentedGroup) mSegmentedControl).setTintColor(getResources().getColor(R.color.search_segmented_gray),getResources().getColor(R.color.mevalia_blue));
        ((SegmentedGroup) mSegmentedControl).check(R.id.category_button);
        ((SegmentedGroup) mSegmentedControl).setOnCheckedChangeListener(this);

        setCategories();


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list can hold food entries, categories or producers depending on the mode,
                // so the tapped item's runtime type decides which screen opens and which extra it
                // gets; a plain String row, such as the "enter more characters" hint, matches none
                // and does nothing.
                Object listObject = mListView.getItemAtPosition(position);
                if (listObject instanceof ALPBaseFoodEntry)
                {
                    Intent intent = new Intent(getActivity(), ALPFoodDetailActivity.class);
                    // Own products and database products share ids from different stores, so they
                    // are told apart by the extra's key rather than by the id value.
                    if (((ALPBaseFoodEntry) listObject).isCustomProduct())
                    {
                        intent.putExtra("own_productId", ((ALPBaseFoodEntry) listObject).getId());
                    }
                    else
                    {
                        intent.putExtra("productId", ((ALPBaseFoodEntry) listObject).getId());
                    }
                    startActivity(intent);
                } else if (listObject instanceof ALPFoodCategory)
                {
                    Intent intent = new Intent(getActivity(), ALPCategoryActivity.class);
                    // The own-products pseudo category added in setCategories reaches here with id
                    // -1.
                    intent.putExtra("categoryId", ((ALPFoodCategory) listObject).getId());
                    startActivity(intent);
                }
                else if (listObject instanceof ALPFoodProducer)
                {
                    Intent intent = new Intent(getActivity(), ALPCategoryActivity.class);
                    intent.putExtra("producerId", ((ALPFoodProducer) listObject).getId());
                    startActivity(intent);
                }
            }
        });

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){

        super.onViewCreated(view,savedInstanceState);
        ((ALPBaseNavigationActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.tx_menu_food_label));

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.alpfood_search, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // The hint is wrapped in a font tag so it renders in white on the action bar.
        searchView.setQueryHint(Html.fromHtml("<font color = #ffffff>"+ getResources().getString(R.string.search_products)+  "</font>"));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // A single character is mapped to an empty query; both one and zero characters end
                // in setQuery showing the hint row because the query is shorter than two.
                if (s.length() > 1)
                {
                    setQuery(s);
                }
                else
                {
                    setQuery("");
                }
                return true;
            }
        });
        // Starts each newly built menu in the non-search state, restoring the category or producer
        // list and showing the segmented control.
        setSearchActive(false);

        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                setSearchActive(false);
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                setSearchActive(true);
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is reported as handled without doing anything here.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Switches between browsing and searching; turning it on hides the segmented control and shows
     * the hint row, turning it off reloads the chosen list and shows the control again.
     */
    public void setSearchActive(boolean active)
    {
        mSearchActive = active;
        if (active) {
            mSegmentedControl.setVisibility(View.GONE);
            setQuery("");
        }
        else {
            setCategories();
            mSegmentedControl.setVisibility(View.VISIBLE);
        }
    }

    public void setQuery(String query)
    {
        // Does nothing while search is inactive, so a text change after the search item collapses
        // cannot replace the browsing list.
        if (mSearchActive)
        {
            // Queries of zero or one character show a single hint row instead of hitting the
            // databases; for example "a" shows the hint, "ap" runs the search.
            if (query.length() < 2)
            {
                List<String> emptyList = new ArrayList<String>();
                emptyList.add( getResources().getString(R.string.tx_enter_more_chars));
                ALPCategoryAdapter<String> adapter =
                        new ALPCategoryAdapter<String>(myLayoutInflater.getContext(), android.R.layout.simple_list_item_1, emptyList);
                mListView.setAdapter(adapter);
            }
            else
            {
                MevaliaDatabase mevaliaDatabase = new MevaliaDatabase(getActivity());
                String valueType = ALPMevaliaSettings.valueToCount(getActivity());

        // Pick the database column for the counted value
                String column = "mg_phe";
                if (valueType.equalsIgnoreCase(ALPMevaliaSettings.kValueTypePhe))
                {
                    column = "mg_phe";
                }
                else if (valueType.equalsIgnoreCase(ALPMevaliaSettings.kValueTypeLeu))
                {
                    column = "mg_leu";
                }
                else if (valueType.equalsIgnoreCase(ALPMevaliaSettings.kValueTypeTyr))
                {
                    column = "mg_tyr";
                }
                else if (valueType.equalsIgnoreCase(ALPMevaliaSettings.kValueTypeMet))
                {
                    column = "mg_met";
                }
                else if (valueType.equalsIgnoreCase(ALPMevaliaSettings.kValueTypeLys))
                {
                    column = "mg_lys";
                }
                else if (valueType.equalsIgnoreCase(ALPMevaliaSettings.kValueTypeProtein))
                {
                    column = "g_protein";
                }

                // The food database is closed before the personal database is opened, so the two
                // are not held open together.
                List<ALPBaseFoodEntry> foods =  mevaliaDatabase.getProductsWithQuery(query, column);

                mevaliaDatabase.close();

                ALPPersistDatabase db = new ALPPersistDatabase(getActivity());
                db.open();
                List<ALPBaseFoodEntry> own_foods = db.getOwnProductsWithQuery(query,column);
                db.close();
                // Own products are appended to the database results and the combined list is
                // sorted by the entries' natural ordering, so they are interleaved rather than
                // kept at the end.
                foods.addAll(own_foods);
                Collections.sort(foods);

                ALPCategoryAdapter<ALPBaseFoodEntry> adapter =
                        new ALPCategoryAdapter<ALPBaseFoodEntry>(myLayoutInflater.getContext(), android.R.layout.simple_list_item_1, foods);
                mListView.setAdapter(adapter);
            }


        }
    }

    private void setCategories()
    {
        // Stays false if neither known button is checked, which sends the method down the producer
        // branch.
        boolean category = false;

        switch ( ((SegmentedGroup) mSegmentedControl).getCheckedRadioButtonId()) {
            case R.id.category_button:
                category = true;
                break;
            case R.id.producer_button:
                category = false;
                break;
        }
        MevaliaDatabase mevaliaDatabase = new MevaliaDatabase(getActivity());
        if (category)
        {
            List<ALPFoodCategory> categories = mevaliaDatabase.getAllCategories();
            // A synthetic category with id -1 is appended last so the user's own products can be
            // opened like any other category.
            ALPFoodCategory own_products_category = new ALPFoodCategory();
            own_products_category.setId(-1);
            own_products_category.setName(myLayoutInflater.getContext().getString(R.string.tx_menu_own_products_label));
            categories.add(own_products_category);
            ALPCategoryAdapter<ALPFoodCategory> adapter =
                    new ALPCategoryAdapter<ALPFoodCategory>(myLayoutInflater.getContext(), android.R.layout.simple_list_item_1, categories);
            mListView.setAdapter(adapter);
        }
        else
        {
            List<ALPFoodProducer> producers = mevaliaDatabase.getAllProducers();
            ALPCategoryAdapter<ALPFoodProducer> adapter =
                    new ALPCategoryAdapter<ALPFoodProducer>(myLayoutInflater.getContext(), android.R.layout.simple_list_item_1, producers);
            mListView.setAdapter(adapter);
        }
        mevaliaDatabase.close();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        setCategories();
    }




}
