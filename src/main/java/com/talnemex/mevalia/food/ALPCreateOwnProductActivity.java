/*
 * Hosts ALPCreateOwnProductFragment and loads the product it works on from the intent extras. It
 * exposes that product and the callFromProtocol flag through getters. A non-negative productId
 * loads a product from MevaliaDatabase. Otherwise customProductId is looked up in
 * ALPPersistDatabase. The action bar title depends on which extras are present.
 */
package com.talnemex.mevalia.food;

import android.content.Intent;
import android.os.Bundle;

import com.talnemex.mevalia.R;
import com.talnemex.mevalia.core.ALPBaseActionBarActivity;
import com.talnemex.mevalia.database.ALPPersistDatabase;
import com.talnemex.mevalia.database.MevaliaDatabase;
import com.talnemex.mevalia.model.ALPBaseFoodEntry;

public class ALPCreateOwnProductActivity extends ALPBaseActionBarActivity {
    private ALPBaseFoodEntry mProduct;
    private boolean mIsCallFromProtocol;


    public boolean isCallFromProtocol(){
        return this.mIsCallFromProtocol;
    }

    public ALPBaseFoodEntry getProduct(){
        return this.mProduct;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reuses the category screen's layout, which supplies the R.id.container that the fragment
        // is added to.
        setContentView(R.layout.activity_alpcategory);

        if (savedInstanceState == null) {

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new ALPCreateOwnProductFragment())
                    .commit();


        }

        Intent intent = getIntent();

        // -1 marks the extra as absent; any id of 0 or more, including 0, counts as given.
        Integer productId = intent.getIntExtra("productId", -1);

        this.mIsCallFromProtocol = intent.getBooleanExtra("callFromProtocol", false);

        // A productId set later replaces this title, so an intent with both callFromProtocol and
        // productId shows create_own_food_title.
        if(this.mIsCallFromProtocol){
            getSupportActionBar().setTitle(getResources().getString(R.string.alp_protocol_action_add));
        }

        if(productId > -1){
            MevaliaDatabase mevaliaDatabase = new MevaliaDatabase(this);
            // The database is closed right after the single read, and the product is kept in
            // mProduct for getProduct().
            this.mProduct = mevaliaDatabase.getProductWithId(productId);
            mevaliaDatabase.close();

            getSupportActionBar().setTitle(getResources().getString(R.string.create_own_food_title));
        } else {
            // customProductId is read only when no productId was given, and it also defaults to -1
            // when absent.
            Integer ownProductId = intent.getIntExtra("customProductId", -1);
            ALPPersistDatabase db = new ALPPersistDatabase(this);
            db.open();
            this.mProduct = db.foodEntryForId(ownProductId);
            db.close();
        }

    }
}
