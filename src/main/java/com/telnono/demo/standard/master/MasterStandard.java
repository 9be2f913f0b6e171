/*
 * Application subclass that applies the app theme, records itself as the process-wide instance and
 * applies the stored language at startup. The LANGUAGE enum pairs each language code with a
 * display name.
 */
package com.telnono.demo.standard.master;

import android.app.Application;

import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.util.LocaleHelper;

public class MasterStandard extends Application {

    public enum LANGUAGE {
        ENGLISH("en", "English"),
        ITALIAN("it", "Italian"),

        CZECH("cs", "Czech");
        private String code;
        private String name;

        LANGUAGE(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public String getLanguageCode() {
            return code;
        }

        public String getLanguageName() {
            return name;
        }
    }

    private static MasterStandard instance;
    private int theme = R.style.AppTheme;

    @Override
    public void onCreate() {
        super.onCreate();
        setTheme(theme);
        instance = this;
        // This must come after the instance assignment, because reading the saved language goes
        // through Preferences, which looks up the application through getInstance.
        LocaleHelper.onCreate(this, Preferences.getSelectedLanguage().getLanguageCode());

    }

    public int getAppTheme() {
        return theme;
    }

    public static MasterStandard getInstance() {
        return instance;
    }
}
