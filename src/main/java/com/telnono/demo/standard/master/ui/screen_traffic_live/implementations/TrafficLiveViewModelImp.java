/*
 * Both strings are set once in the constructor and are only read back through the getters. Nothing
 * here changes them afterwards, and null values pass through as given.
 */
package com.telnono.demo.standard.master.ui.screen_traffic_live.implementations;

/**
 * One row of the traffic live list: a road type and its subtitle.
 */
public class TrafficLiveViewModelImp {

    private String roadType;
    private String roadTypeSubtitle;

    public TrafficLiveViewModelImp(String roadType, String roadTypeSubtitle) {
        this.roadType = roadType;
        this.roadTypeSubtitle = roadTypeSubtitle;
    }

    public String getRoadType() {
        return roadType;
    }

    public String getRoadTypeSubtitle() {
        return roadTypeSubtitle;
    }
}
