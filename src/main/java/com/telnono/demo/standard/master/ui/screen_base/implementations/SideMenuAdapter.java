/*
 * Feeds a RecyclerView side menu whose first row is a header showing a user name and a vehicle
 * name. The remaining rows are the SideMenuViewModelImp constants in declaration order, so adapter
 * position p shows constant p − 1. One checked position, shared by all item holders, drives the
 * checked look of every row. Each change to it or to the header text calls notifyDataSetChanged,
 * so all rows rebind and refresh. Row clicks go to the hosting Activity, which must implement
 * OnSideMenuItemClick, as the chosen enum constant; header clicks go to it as the clicked view's
 * id.
 */
package com.telnono.demo.standard.master.ui.screen_base.implementations;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.custom.CheckableImageButton;
import com.telnono.demo.standard.master.ui.custom.CheckableLinearLayout;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.OnSideMenuItemClick;
import com.telnono.demo.standard.master.ui.util.InteractionUtil;

public class SideMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

// #################################
// Attributes
// #################################

    public static final String TITLE_TAG = SideMenuAdapter.class.getSimpleName();
    /**
     * Obtained by casting the Activity in the constructor; stays null when the Activity does not
     * implement OnSideMenuItemClick.
     */
    private OnSideMenuItemClick mSideMenuItemClickListener;

    private Activity activity;

    private static final int TYPE_ITEM = 1;
    private static final int TYPE_HEADER = 0;

    private View v;

    /**
     * Adapter position of the checked row, counting the header as 0; -1 means no row is checked.
     */
    private int checkedItemPosition = -1;

    private String username = "TestName";
    private String vehicleName = "TestVehicle";


// #################################
// Constructors
// #################################

    public SideMenuAdapter(Activity activity) {
        this.activity = activity;

        try {
            // A ClassCastException here is caught and logged, leaving the listener null.
            mSideMenuItemClickListener = (OnSideMenuItemClick) activity;
        } catch (Exception e) {
            Log.e(TITLE_TAG, e.getMessage());
        }
    }


// #################################
// Implementation
// #################################

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflate a new view hierarchy from the specified xml resource.
        if (viewType == TYPE_ITEM) {

            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_side_menu, parent, false);

            return new ViewHolderItem(v);//ViewHolderItem

        } else if (viewType == TYPE_HEADER) {

            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_header_side_menu, parent, false);

            return new ViewHolderHeader(v);

        } else return null;
    }

    /**
     * Prepare the view for each item on the Side Menu.
     */

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolderParameter, int viewHolderItemPosition) {

        // Menu item; position 0 is the header.
        if (getItemViewType(viewHolderItemPosition) != TYPE_HEADER) {

            // Shifts past the header: position 3 gives index 2, which is MY_TRENDS.
            final SideMenuViewModelImp sideMenuItem = SideMenuViewModelImp.getSideMenuItem(viewHolderItemPosition - 1);

            ViewHolderItem viewHolderItem = (ViewHolderItem) viewHolderParameter;

            // Clears any activated state a recycled row may still carry from earlier use.
            viewHolderItem.mItemCheckableLinearLayout.setActivated(false);
            // Selects the drawable level from the constant (for example 5 for ASSISTANCE), not
            // from the row position.
            viewHolderItem.mIcoImageButton.setImageLevel(sideMenuItem.getSideMenuIconLevel());
            viewHolderItem.mTitleTextView.setText(activity.getResources().getString(sideMenuItem.getSideMenuTitleResourceId()));

            // Stored so onClick knows which row this recycled holder currently shows.
            viewHolderItem.viewHolderItemPosition = viewHolderItemPosition;
            viewHolderItem.setItemChecked(viewHolderItemPosition);
        } else {

            ViewHolderHeader viewHolderHeader = (ViewHolderHeader) viewHolderParameter;
            viewHolderHeader.sideMenuUsernameTextView.setText(username);
            viewHolderHeader.sideMenuVehicleNameTextView.setText(vehicleName);

        }
    }

    /**
     * Number of items that must be shown in the list.
     * Menu items + header
     */
    @Override
    public int getItemCount() {
        // Six constants plus the header make 7 rows.
        return SideMenuViewModelImp.values().length + 1;
    }

    /**
     * Returns the header type for the first position, the item type otherwise.
     */
    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;

        return TYPE_ITEM;
    }

// #################################
// Methods
// #################################

    /**
     * Decides which colorState to use depending from position.
     */
    public boolean isColorStateActive(int position) {
        // True for odd positions: 1, 3 and 5 are active, while 0, 2 and 4 are not.
        return position % 2 == 1;
    }

    public void setUsername(String username) {
        this.username = username;
        // The whole list is rebound, although only the header row displays this text.
        notifyDataSetChanged();
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
        notifyDataSetChanged();
    }

    public SideMenuViewModelImp getItem(int position) {
        // Takes an enum index, not an adapter position: index 0 returns DASHBOARD, while the row
        // at position 0 is the header.
        return SideMenuViewModelImp.values()[position];
    }

    public void setSideMenuItemCheckedType(SideMenuViewModelImp sideMenuItem) {
        // Converts an enum constant to its row: MY_CRASHES, ordinal 3, checks position 4.
        checkedItemPosition = sideMenuItem.ordinal() + 1;
        notifyDataSetChanged();
    }

    public void setItemCheckedPosition(int position) {
        // Takes an adapter position directly, with the header at 0.
        checkedItemPosition = position;
        notifyDataSetChanged();
    }

    public int getItemCheckedPosition() {

        return checkedItemPosition;
    }

// #################################
// Helper Methods
// #################################

    private boolean isPositionHeader(int position) {
        return position == 0;
    }


// #################################
// Inner Classes
// #################################

    public class ViewHolderItem extends RecyclerView.ViewHolder implements View.OnClickListener {

    // #################################
    // Attributes
    // #################################

        int viewHolderItemPosition;

        ImageButton mIcoImageButton;
        TextView mTitleTextView;
        /**
         * The row's root layout; clicks on it trigger onClick.
         */
        CheckableLinearLayout mItemCheckableLinearLayout;

    // #################################
    // Constructors
    // #################################

        public ViewHolderItem(View itemView) {
            super(itemView);

            mItemCheckableLinearLayout = (CheckableLinearLayout) itemView.findViewById(R.id.layoutSideMenu);
            mIcoImageButton = (ImageButton) itemView.findViewById(R.id.imageButtonSideMenu);
            mTitleTextView = (TextView) itemView.findViewById(R.id.textViewSideMenu);

            mItemCheckableLinearLayout.setOnClickListener(this);

            InteractionUtil.getInstance().setupAnimator(mTitleTextView);
            InteractionUtil.getInstance().setupListener(this, mTitleTextView);

        }

    // #################################
    // DataAPI
    // #################################

        public void setItemChecked(int position) {
            // Each of the three views is checked only when this row's position equals the shared
            // checked position. The casts require the layout to supply a CheckableImageButton and
            // a CheckedTextView.
            mItemCheckableLinearLayout.setChecked(checkedItemPosition == position);
            ((CheckableImageButton)mIcoImageButton).setChecked(checkedItemPosition == position);
            ((CheckedTextView)mTitleTextView).setChecked(checkedItemPosition == position);
        }

    // #################################
    // Implementation
    // #################################

        @Override
        public void onClick(View v) {
            // Marks this row checked and rebinds all rows, so the previously checked one is
            // unchecked. For example, the row at position 1 becomes checked and reports DASHBOARD.
            checkedItemPosition = viewHolderItemPosition;
            notifyDataSetChanged();

            SideMenuViewModelImp sideMenuItem = SideMenuViewModelImp.values()[viewHolderItemPosition - 1];


            // Requires the listener obtained in the constructor.
            mSideMenuItemClickListener.onSideMenuItemClicked(sideMenuItem);
        }
    }

    /**
     * Header row holder; its two text views are filled by onBindViewHolder from username and
     * vehicleName.
     */
    public class ViewHolderHeader extends RecyclerView.ViewHolder implements View.OnClickListener {

    // #################################
    // Attributes
    // #################################

        TextView sideMenuUsernameTextView, sideMenuVehicleNameTextView;

    // #################################
    // Constructors
    // #################################

        public ViewHolderHeader(View itemView) {
            super(itemView);

            sideMenuUsernameTextView = (TextView) itemView.findViewById(R.id.textViewSideMenuUsername);
            sideMenuVehicleNameTextView = (TextView) itemView.findViewById(R.id.textViewSideMenuVehicleName);

            // Both labels share one handler, and onClick passes the view id so the listener can
            // tell the user name label from the vehicle name label.
            sideMenuUsernameTextView.setOnClickListener(this);
            sideMenuVehicleNameTextView.setOnClickListener(this);
        }

    // #################################
    // Implementation
    // #################################

        @Override
        public void onClick(View v) {

            mSideMenuItemClickListener.onSideMenuHeaderItemClicked(v.getId());
        }
    }

}
