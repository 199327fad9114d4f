/*
 * Shows the food search screen inside the shared navigation activity by adding the search fragment
 * to its container; when the saved state is non-null, the fragment manager restores the earlier
 * fragment, so none is added.
 */
package com.talnemex.mevalia.food;

import android.os.Bundle;

import com.talnemex.mevalia.R;
import com.talnemex.mevalia.core.ALPBaseNavigationActivity;

public class ALPFoodSearchActivity extends ALPBaseNavigationActivity {

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alp_food_search_activity);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.ll_food_search_container, new ALPFoodSearchFragment())
                    .commit();
        }
    }

}
