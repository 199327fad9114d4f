/*
 * List adapter for the navigation menu. Each row shows a menu item's title and icon from the given
 * layout resource, and recycled rows are reused through a holder stored in the row's tag.
 */
package com.talnemex.mevalia.navigation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnemex.mevalia.R;

import java.util.ArrayList;

public class ALPNavigationListAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private ArrayList<ALPMenuItem> mMenuItems;
    private int mListItemResourceId;

    /**
     * The given list is stored as is, so later changes to it change what getCount and getItem
     * report.
     */
    public ALPNavigationListAdapter(Context context,
                                    int listItemResourceId,
                                    ArrayList<ALPMenuItem> menuItems) {
        super();

        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuItems = menuItems;
        mListItemResourceId = listItemResourceId;
    }

    @Override
    public int getCount() {
        return mMenuItems.size();
    }

    @Override
    public ALPMenuItem getItem(int position) {
        return mMenuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, and ALPNavigationFragment's click listener compares it
        // against 4.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // New rows are inflated once and their child views cached in a ViewHolder tag; recycled
        // rows reuse that tag and skip the lookups.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(mListItemResourceId, null);

            viewHolder = new ViewHolder();
            viewHolder.mIvMenuIcon = (ImageView) convertView.findViewById(R.id.iv_list_item_navigation_icon);
            viewHolder.mTvMenuLabel = (TextView) convertView.findViewById(R.id.tv_list_item_navigation_title);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        ALPMenuItem menuItem = mMenuItems.get(position);

        // A null item leaves the title and icon that a recycled row last showed.
        if(menuItem != null) {
            viewHolder.mTvMenuLabel.setText(menuItem.getTitle());
            viewHolder.mIvMenuIcon.setImageDrawable(menuItem.getIcon());
        }

        return convertView;
    }

    /**
     * Caches the two child views of one row.
     */
    private class ViewHolder {
        public ImageView mIvMenuIcon;
        public TextView mTvMenuLabel;
    }
}
