package com.talnemex.mevalia.navigation;

import android.graphics.drawable.Drawable;

/**
 * An entry of the sliding menu: its title, which also picks the screen, and its icon.
 */
public class ALPMenuItem {

    private final String mTitle;
    private final Drawable mIcon;

    public ALPMenuItem(String title, Drawable icon) {
        mTitle = title;
        mIcon = icon;
    }

    public String getTitle() {
        return mTitle;
    }

    public Drawable getIcon() {
        return mIcon;
    }
}
