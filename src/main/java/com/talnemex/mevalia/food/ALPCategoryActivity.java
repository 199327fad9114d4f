/*
 * Lists the products of one food category or one producer, chosen by the intent extras. A
 * categoryId of -1 hosts the own-products list fragment, and any other value hosts
 * PlaceholderFragment. onCreate loads the category or producer into mCategory or mProducer and
 * sets the action bar title from its name. PlaceholderFragment reads those fields from its host in
 * onCreateView and fills its list from MevaliaDatabase. Fragment transactions commit
 * asynchronously, so the fragment's view is built after onCreate has set those fields.
 */
package com.talnemex.mevalia.food;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talnemex.mevalia.R;
import com.talnemex.mevalia.core.ALPBaseActionBarActivity;
import com.talnemex.mevalia.database.MevaliaDatabase;
import com.talnemex.mevalia.model.ALPBaseFoodEntry;
import com.talnemex.mevalia.model.ALPFoodCategory;
import com.talnemex.mevalia.model.ALPFoodProducer;
import com.talnemex.mevalia.ownproducts.ALPOwnFoodListFragment;

import java.util.List;

public class ALPCategoryActivity extends ALPBaseActionBarActivity {
    private ALPFoodCategory mCategory;
    private ALPFoodProducer mProducer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_alpcategory);

        Intent intent = getIntent();

        // 0 is the default when the extra is absent, and that value sends the code to the producer
        // branch further down.
        Integer categoryId = intent.getIntExtra("categoryId", 0);


        // Fragments are added only on first creation; after a recreation the fragment manager
        // restores the existing one, and adding again would stack a second fragment in the
        // container.
        if (savedInstanceState == null) {

            if (categoryId == -1) {

                // special case: own products
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.container, new ALPOwnFoodListFragment())
                        .commit();

            } else {

                getSupportFragmentManager().beginTransaction()
                        .add(R.id.container, new PlaceholderFragment())
                        .commit();
            }

        }


        // The category takes precedence: producerId is read only when categoryId is 0, so an
        // intent carrying both shows the category.
        if (categoryId != 0) {
            MevaliaDatabase mevaliaDatabase = new MevaliaDatabase(this);

            // Stored in a field because PlaceholderFragment reads it from this activity when it
            // builds its list.
            mCategory = mevaliaDatabase.getCategoryWithId(categoryId);
            mevaliaDatabase.close();

            getSupportActionBar().setTitle(mCategory.getName());
        } else {
            Integer producerId = intent.getIntExtra("producerId", 0);

            // With neither extra set, both fields stay null, the title is left unchanged and the
            // fragment's list gets no adapter.
            if (producerId != 0) {
                MevaliaDatabase mevaliaDatabase = new MevaliaDatabase(this);

                mProducer = mevaliaDatabase.getProducerWithId(producerId);
                mevaliaDatabase.close();

                getSupportActionBar().setTitle(mProducer.getName());
            }

        }


    }

    /**
     * Lists the products of the hosting activity's category or producer.
     */
    public static class PlaceholderFragment extends Fragment {


        private ListView mListView;

        public PlaceholderFragment() {
        }

        /**
         * Loads the category's products, closes the database before building the adapter, and
         * binds the adapter to the list.
         */
        private void setCategory(ALPFoodCategory category) {
            MevaliaDatabase mevaliaDatabase = new MevaliaDatabase(getActivity());

            List<ALPBaseFoodEntry> products = mevaliaDatabase.getProductsWithCategory(category.getId());

            mevaliaDatabase.close();

            ALPCategoryAdapter<ALPBaseFoodEntry> adapter =
                    new ALPCategoryAdapter<>(
                            getActivity(),
                            android.R.layout.simple_list_item_1,
                            products);

            // Category names containing "Mevalia LP " turn every row orange; the adapter also
            // colours single rows orange on its own when their text contains "Mevalia LP".
            if (category.getName().contains("Mevalia LP ")) {
                adapter.setCustomTextColor(getActivity().getResources().getColor(R.color.mevalia_orange));
            }

            mListView.setAdapter(adapter);
        }

        /**
         * Works like setCategory but queries by producer id and never sets a custom text colour.
         */
        private void setProducer(ALPFoodProducer producer) {
            MevaliaDatabase mevaliaDatabase = new MevaliaDatabase(getActivity());

            List<ALPBaseFoodEntry> products = mevaliaDatabase.getProductsWithProducer(producer.getId());

            mevaliaDatabase.close();

            ALPCategoryAdapter<ALPBaseFoodEntry> adapter =
                    new ALPCategoryAdapter<>(
                            getActivity(),
                            android.R.layout.simple_list_item_1,
                            products);

            mListView.setAdapter(adapter);
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_alpcategory, container, false);

            mListView = (ListView) rootView.findViewById(R.id.product_list_view);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Object listObject = mListView.getItemAtPosition(position);

                    if (listObject instanceof ALPBaseFoodEntry) {

                        Intent intent = new Intent(getActivity(), ALPFoodDetailActivity.class);
                        // Sends the entry's getId() under "productId" for every tapped entry, with
                        // no custom-product check.
                        intent.putExtra("productId", ((ALPBaseFoodEntry) listObject).getId());
                        startActivity(intent);
                    }

                }
            });

            // The nested class can read the host's private fields directly; the cast requires the
            // fragment to be hosted by ALPCategoryActivity, and the category is checked before the
            // producer.
            if (((ALPCategoryActivity) getActivity()).mCategory != null) {
                setCategory(((ALPCategoryActivity) getActivity()).mCategory);
            } else if (((ALPCategoryActivity) getActivity()).mProducer != null) {
                setProducer(((ALPCategoryActivity) getActivity()).mProducer);
            }


            return rootView;
        }
    }

}
