/*
 * Lists the side menu entries in the order the adapter shows them. Each entry pairs a drawable
 * level for its icon with the string resource of its title. The position helpers index straight
 * into values(), which builds a new array on every call.
 */
package com.telnono.demo.standard.master.ui.screen_base.implementations;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.SideMenuViewModel;

public enum SideMenuViewModelImp implements SideMenuViewModel {

// #################################
// Values
// #################################

    DASHBOARD(0, R.string.MENU_ITEM_DASHBOARD),
    MY_TRIPS(1, R.string.MENU_ITEM_MY_TRIPS),
    MY_TRENDS(2, R.string.MENU_ITEM_MY_TRENDS),
    MY_CRASHES(3, R.string.MENU_ITEM_MY_CRASHES),
    /**
     * Icon levels need not follow the order: this entry's level 5 comes right after level 3.
     */
    ASSISTANCE(5, R.string.MENU_ITEM_ASSISTANCE),
    SETTINGS(9, R.string.MENU_ITEM_SETTINGS);

// #################################
// Attributes
// #################################

    int sideMenuIconLevel;
    int sideMenuTitleResourceId;


// #################################
// Constructors
// #################################

    SideMenuViewModelImp(int sideMenuIconLevel, int sideMenuTitleResourceId) {
        this.sideMenuIconLevel = sideMenuIconLevel;
        this.sideMenuTitleResourceId = sideMenuTitleResourceId;
    }


// #################################
// DataAPI
// #################################

    @Override
    public int getSideMenuIconLevel() {
        return sideMenuIconLevel;
    }

    public void setSideMenuIconLevel(int sideMenuIconLevel) {

    }

    @Override
    public int getSideMenuTitleResourceId() {
        return sideMenuTitleResourceId;
    }

    public void setSideMenuTitleResourceId(int sideMenuTitleResourceId) {
        // Changes the field on the shared enum constant, so every later reader of that constant
        // sees the new title.
        this.sideMenuTitleResourceId = sideMenuTitleResourceId;
    }


// #################################
// Class Methods
// #################################

    public static SideMenuViewModelImp getSideMenuItem(int position) {
        // Takes an enum index from 0 to 5; anything else throws ArrayIndexOutOfBoundsException.
        return SideMenuViewModelImp.values()[position];
    }

    public static int getSideMenuItemsCount() {
        return SideMenuViewModelImp.values().length;
    }
}
