package com.telnono.demo.standard.master.ui.screen_base.implementations;

import com.telnono.demo.standard.master.ui.screen_base.interfaces.BaseInteractor;

/**
 * Base of the screen interactors. It holds nothing yet; subclasses add their requests.
 */
public class BaseInteractorImp implements BaseInteractor {
}
