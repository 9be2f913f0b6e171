/*
 * Binds TrafficLiveViewModelImp rows into item_traffic_live views for a RecyclerView and reports
 * row clicks to the activity it was built with. Every position has the single view type TYPE_ITEM,
 * so each holder is a ViewHolderItem. Binding fills the two text views, stores the position in the
 * holder for its click handler, and may start a fade-in. The list is replaced by setItems or grown
 * by addItem, and both notify the RecyclerView.
 */
package com.telnono.demo.standard.master.ui.screen_traffic_live.implementations;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.custom.STextView;
import com.telnono.demo.standard.master.ui.screen_traffic_live.interfaces.OntrafficLiveItemClick;

import java.util.ArrayList;

public class TrafficLiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is the only view type getItemViewType returns. onCreateViewHolder returns null for any
     * other.
     */
    private static final int TYPE_ITEM = 1;
    public static final String TITLE_TAG = TrafficLiveAdapter.class.getSimpleName();

    private Activity context;
    private OntrafficLiveItemClick onTrafficLiveItemClick;
    private LinearLayoutManager linearLayoutManager;

    private int checkedItemPosition = -1;

    private String username = "TestName";
    private String vehicleName = "TestVehicle";

    private int lastPosition = -1;

    ArrayList<TrafficLiveViewModelImp> trafficLiveViewModleList;

    /**
     * The click listener is the activity itself. If it does not implement OntrafficLiveItemClick,
     * the cast error is only logged and onTrafficLiveItemClick stays null.
     */
    public TrafficLiveAdapter(Activity context, LinearLayoutManager linearLayoutManager) {
        this.context = context;
        this.linearLayoutManager = linearLayoutManager;
        trafficLiveViewModleList = new ArrayList<>();

        try {
            onTrafficLiveItemClick = (OntrafficLiveItemClick) context;
        } catch (Exception ex) {
            Log.e(TITLE_TAG, ex.getMessage());
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        if (viewType == TYPE_ITEM) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_traffic_live, parent, false);
            return new ViewHolderItem(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int viewHolderItemPosition) {

        TrafficLiveViewModelImp trafficLiveViewModel = trafficLiveViewModleList.get(viewHolderItemPosition);

        // The cast holds because onCreateViewHolder only creates ViewHolderItem instances.
        ViewHolderItem viewHolderItem = (ViewHolderItem) holder;
        viewHolderItem.roadTypeTitleTextView.setText(trafficLiveViewModel.getRoadType());
        viewHolderItem.roadTypeSubtitleTextView.setText(trafficLiveViewModel.getRoadTypeSubtitle());
        // The click handler looks the item up by this stored position, which is the position the
        // holder was last bound at.
        viewHolderItem.viewHolderItemPosition = viewHolderItemPosition;

        setAnimation(viewHolderItem.roadTypeRelativeLayout, viewHolderItemPosition);
    }

    public class ViewHolderItem extends RecyclerView.ViewHolder implements View.OnClickListener {

        RelativeLayout roadTypeRelativeLayout;
        STextView roadTypeTitleTextView, roadTypeSubtitleTextView;
        ImageView roadTypeIconImageView;
        int viewHolderItemPosition;

        public ViewHolderItem(View itemView) {
            super(itemView);
            roadTypeRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.road_type_relative_layout);
            roadTypeTitleTextView = (STextView) itemView.findViewById(R.id.road_type_title_text_view);
            roadTypeSubtitleTextView = (STextView) itemView.findViewById(R.id.road_type_subtitle_text_view);
            roadTypeIconImageView = (ImageView) itemView.findViewById(R.id.road_type_icon_image_view);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // Needs onTrafficLiveItemClick to be set, which means the activity passed to the
            // constructor must implement OntrafficLiveItemClick.
            onTrafficLiveItemClick.onTrafficLiveItemClicked(trafficLiveViewModleList.get(viewHolderItemPosition));
        }

    }

    @Override
    public int getItemCount() {
        return trafficLiveViewModleList.size();
    }

    public TrafficLiveViewModelImp getItem(int position) {
        // There is no bounds check here; an index outside the list throws from ArrayList.get.
        return trafficLiveViewModleList.get(position);
    }

    public void addItem(TrafficLiveViewModelImp trafficLiveViewModel) {

        this.trafficLiveViewModleList.add(trafficLiveViewModel);
        // indexOf returns the first equal element, so a new item is reported at the last index. If
        // an equal item is already in the list, the insert is reported at that earlier index
        // instead.
        notifyItemInserted(trafficLiveViewModleList.indexOf(trafficLiveViewModel));
    }

    public void setItems(ArrayList<TrafficLiveViewModelImp> trafficLiveViewModelList) {

        // The caller's list is kept by reference, so later changes the caller makes to it reach
        // this adapter without any notify call.
        this.trafficLiveViewModleList = trafficLiveViewModelList;

        notifyDataSetChanged();
    }

    /**
     * Here is the key method to apply the animation
     */
    private void setAnimation(View viewToAnimate, int position) {

        Log.i(TITLE_TAG, "LAST_ITEM " + linearLayoutManager.findLastVisibleItemPosition() + " adapter pos " + position);

        // Only the item right after the last visible one is animated
        if (position == linearLayoutManager.findLastVisibleItemPosition() + 1) {

            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
            viewToAnimate.startAnimation(animation);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

}
