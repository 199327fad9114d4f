/*
 * Three string values named for menu-selection icon options: edit, delete and no icon.
 */
package com.talnemex.mevalia.utils;

public class Constants {

    public static final String ALP_MENU_SELECTION_EDIT_ICON = "edit";
    public static final String ALP_MENU_SELECTION_DELETE_ICON = "delete";
    public static final String ALP_MENU_SELECTION_NO_ICON = "remove";

}
