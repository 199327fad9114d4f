/*
 * Shows the user's favourite food entries as a list and opens the detail screen for the entry that
 * is tapped. onCreateView inflates the layout, keeps the inflater and attaches the empty-list
 * text, but leaves the list empty. onResume then reloads the favourites from ALPPersistDatabase
 * every time the fragment comes to the front. Each reload refills the shared mOwnFoods list and
 * sets a new adapter on it. The tap handler chooses which id to send by whether the entry is a
 * custom product.
 */
package com.talnemex.mevalia.favorites;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnemex.mevalia.R;
import com.talnemex.mevalia.core.ALPBaseNavigationActivity;
import com.talnemex.mevalia.database.ALPPersistDatabase;
import com.talnemex.mevalia.food.ALPCategoryAdapter;
import com.talnemex.mevalia.food.ALPFoodDetailActivity;
import com.talnemex.mevalia.model.ALPBaseFoodEntry;

import java.util.ArrayList;
import java.util.List;

public class ALPFavoritesFragment extends Fragment {

    /**
     * Backing list for the adapter; refreshData clears and refills this same instance rather than
     * replacing it.
     */
    private List<ALPBaseFoodEntry> mOwnFoods;
    private ALPCategoryAdapter<ALPBaseFoodEntry> mAdapter;
    private ListView mListView;
    /**
     * Kept so that refreshData, which runs after onCreateView has returned, can take a context for
     * the adapter from it.
     */
    private LayoutInflater myLayoutInflater;
    private View mRootView;



    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.alp_own_food_list_fragment, container, false);
        mListView = (ListView) mRootView.findViewById(R.id.own_food_list_view);

        myLayoutInflater = inflater;

        // the list itself is filled in onResume; here only the empty view is set up
        mOwnFoods = new ArrayList<>();

        // The empty view is attached before any data loads, so the no-favourites text shows until
        // onResume fills the list, and also whenever the database returns nothing.
        loadFavoritesFood();


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition returns the adapter's item, so a tapped row yields the
                // matching element of mOwnFoods.
                Object listObject = mListView.getItemAtPosition(position);

                if (listObject instanceof ALPBaseFoodEntry) {

                    Intent intent = new Intent(getActivity(), ALPFoodDetailActivity.class);

                    ALPBaseFoodEntry entry = (ALPBaseFoodEntry) listObject;
                    // Custom products send their own id under "own_productId", and all other
                    // entries send their Mevalia product id under "productId", so the extra's key
                    // tells which kind of id is passed.
                    if (entry.isCustomProduct()) {
                        intent.putExtra("own_productId", entry.getId());
                    } else {
                        intent.putExtra("productId", entry.getMevaliaProductId());
                    }

                    startActivity(intent);
                }

            }
        });

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((ALPBaseNavigationActivity)getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.tx_menu_favorites_label));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here rather than in onCreateView means favourites added or removed while
        // another screen was in front show up on return.
        refreshData();
    }

    private void refreshData(){

        Log.d("own_prods", "refreshing data.. ");

        // The database is opened, read and closed within this one call, so no connection is held
        // between refreshes.
        ALPPersistDatabase db = new ALPPersistDatabase(getActivity());
        db.open();
        List<ALPBaseFoodEntry> own_foods = db.getFavorites();
        Log.d("own_prods", "got own prods " + own_foods.size());
        db.close();
        mOwnFoods.clear();
        mOwnFoods.addAll(own_foods);

        // A new adapter is built on each refresh over the same mOwnFoods list.
        mAdapter = new ALPCategoryAdapter<>(
                myLayoutInflater.getContext(),
                android.R.layout.simple_list_item_1,
                mOwnFoods);

        mListView.setAdapter(mAdapter);

    }

    private void loadFavoritesFood(){
        TextView emptyText = (TextView)mRootView.findViewById(R.id.empty_list_view);
        emptyText.setText(getResources().getString(R.string.tx_no_favs));
        mListView.setEmptyView(emptyText);
    }

}
