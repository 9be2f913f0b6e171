/*
 * Declares one query returning the side menu entry that an implementing screen reports as its own.
 */
package com.telnono.demo.standard.master.ui.screen_base.interfaces;

import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelImp;

public interface OnCheckChoosenSideMenuItem {
    SideMenuViewModelImp getThisScreenSideMenuItemType();
}
