/*
 * Renders each item's toString() into an alp_food_list_item row. The text colour is chosen row by
 * row, and the right arrow is hidden for plain String items. A default dark grey colour is set in
 * the constructor and can be replaced through setCustomTextColor.
 */
package com.talnemex.mevalia.food;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talnemex.mevalia.R;

import java.util.List;

public class ALPCategoryAdapter<T> extends ArrayAdapter<T> {

    /**
     * The initial -1 is always overwritten by the constructor with gray_dark.
     */
    private int mTextColor = -1;

    public ALPCategoryAdapter(Context context, int textViewResourceId, List<T> items) {
        // textViewResourceId only reaches the superclass; getView inflates its own row layout and
        // never uses it.
        super(context, textViewResourceId, items);
        mTextColor = context.getResources().getColor(R.color.gray_dark);
    }

    public void setCustomTextColor(int customTextColor){
        mTextColor = customTextColor;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // A recycled convertView is reused as is; a row is inflated with a null parent only when
        // none is passed in.
        if (v == null) {
            LayoutInflater vi;
            vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.alp_food_list_item, null);
        }

        T item = getItem(position);

        if (item != null) {
            TextView tt = (TextView) v.findViewById(R.id.tv_food_title_food_list);

            if (tt != null) {
                // The text check wins over any custom colour: an item whose text is "Mevalia LP
                // Bread" shows orange even after setCustomTextColor was called with another
                // colour.
                if(item.toString().contains("Mevalia LP")){
                    tt.setTextColor(super.getContext().getResources().getColor(R.color.mevalia_orange));
                } else {
                    // The colour is set on every bind because a recycled row keeps whatever colour
                    // it was last given.
                    tt.setTextColor(this.mTextColor);
                }

                tt.setText(item.toString());
            }

            View rightarrow = v.findViewById(R.id.right_arrow);

            if (rightarrow != null) {
                // Both branches set visibility because a reused row may come from an item of the
                // other type.
                if(item instanceof String){
                    rightarrow.setVisibility(View.GONE);
                } else {
                    rightarrow.setVisibility(View.VISIBLE);
                }
            }

        }

        return v;
    }
}
