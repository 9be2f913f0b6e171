package com.telnono.demo.standard.master.ui.screen_base.interfaces;

/**
 * Marker for the objects that run a screen's requests.
 */
public interface BaseInteractor {
}
