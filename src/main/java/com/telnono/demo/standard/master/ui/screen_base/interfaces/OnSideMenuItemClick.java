/*
 * Receives side menu clicks: rows arrive as their enum constant, header labels as the clicked view
 * id.
 */
package com.telnono.demo.standard.master.ui.screen_base.interfaces;

import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelImp;

public interface OnSideMenuItemClick {
    void onSideMenuItemClicked(SideMenuViewModelImp sideMenuItem);

    void onSideMenuHeaderItemClicked(int viewId);
}
