/*
 * Callback through which a tapped row's TrafficLiveViewModelImp reaches the screen that implements
 * it, so that screen decides what the tap does.
 */
package com.telnono.demo.standard.master.ui.screen_traffic_live.interfaces;

import com.telnono.demo.standard.master.ui.screen_traffic_live.implementations.TrafficLiveViewModelImp;

/**
 * Implemented by the activity that TrafficLiveAdapter casts in its constructor.
 */
public interface OntrafficLiveItemClick {
    void onTrafficLiveItemClicked(TrafficLiveViewModelImp viewModel);
}
