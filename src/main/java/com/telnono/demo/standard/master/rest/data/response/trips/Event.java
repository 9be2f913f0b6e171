/*
 * One trip event as parsed from the events answer, plus a list row kind that only the app sets and
 * that never comes from or goes to the server.
 */
package com.telnono.demo.standard.master.rest.data.response.trips;

import com.telnono.demo.standard.master.ui.adapters.AdapterTripEvents;

/**
 * One event of a trip. type is "0" to "6", duration is in milliseconds and date in epoch
 * milliseconds, all as strings.
 */
public class Event
{
    public String type;
    public String description;
    public String duration;
    public String date;

    /**
     * Row kind for the list, not part of the JSON. Gson builds events through the no-arg
     * constructor, so server events keep EVENT.
     */
    public transient AdapterTripEvents.EVENTS_LIST_TYPE listType = AdapterTripEvents.EVENTS_LIST_TYPE.EVENT;

    /**
     * Returns the event itself, so an event can be created and tagged with its row kind in one
     * chained expression.
     */
    public Event setListType(AdapterTripEvents.EVENTS_LIST_TYPE listType) {
        this.listType = listType;
        return this;
    }
}
