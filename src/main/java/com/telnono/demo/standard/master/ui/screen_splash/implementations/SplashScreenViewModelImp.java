/*
 * Extends the shared screen state with the splash data. The location and the token are plain
 * fields with setters. The user name and the password are not held here and are read from
 * persistent storage on every call.
 */
package com.telnono.demo.standard.master.ui.screen_splash.implementations;

import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.util.ApiService;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseViewModelImp;

/**
 * Base state plus the splash data: the location text and the token. The user name and the
 * password are read from what the last successful login stored.
 */
public class SplashScreenViewModelImp extends BaseViewModelImp {

    private String location;
    private String token;

    public SplashScreenViewModelImp(BaseViewModelImp bvm) {
        super(bvm);
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserName() {
        // Read again on every call, so a later login shows up without rebuilding the model.
        return Preferences.getUserName();
    }

    /**
     * The stored password, decrypted; null when none is stored or it cannot be decrypted.
     */
    public String getCredentials() {
        // Nothing is cached here, so every call decrypts the stored value again.
        return ApiService.decrypt();
    }
}
