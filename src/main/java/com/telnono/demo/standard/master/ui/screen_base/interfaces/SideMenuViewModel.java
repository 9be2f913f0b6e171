/*
 * Lets a screen supply the icon level and the title resource id of its side menu entry.
 */
package com.telnono.demo.standard.master.ui.screen_base.interfaces;

/**
 * One side menu entry: the icon level and the title string resource.
 */
public interface SideMenuViewModel {
    int getSideMenuIconLevel();

    int getSideMenuTitleResourceId();
}
