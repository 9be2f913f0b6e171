/*
 * Switches the app to a language in two layers: first the process-wide default Locale, then the
 * resource configurations. onCreate only forwards to setLocale, which updates the given context's
 * resources first and the application's second, each through updateResources.
 */
package com.telnono.demo.standard.master.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies a language code (e.g. "it") as the locale of the app and of the given context.
 */
public class LocaleHelper {

    /**
     * Called from the Application at start with the stored language code.
     */
    public static void onCreate(Context context, String language) {
        setLocale(context, language);
    }

    /**
     * Updates the default locale and the resources of the context and of the application, so
     * strings load in that language once the screen is recreated.
     */
    public static void setLocale(Context context, String language) {
        // The code becomes the language part of the Locale, with no country. A code the app has no
        // strings for still builds a Locale.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        updateResources(context.getResources(), locale);
        // The application context can hold Resources separate from an activity's, so both are
        // updated to keep strings from either source in the same language.
        updateResources(context.getApplicationContext().getResources(), locale);
    }

    private static void updateResources(Resources resources, Locale locale) {
        // Copying the current configuration means only the locale changes; density, orientation
        // and the other fields keep their values.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
