package com.telnono.demo.standard.master.ui.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {

    /**
     * Method that hides the soft keyboard.
     *
     * @param activity Current activity
     * @return True if the keyboard has been closed
     */
    public static boolean hideSoftKeyboard(Activity activity) {
        // Needs a focused view in the activity, because its window token is what gets hidden.
        // Returns false when there is no focus or no input method service.
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && activity.getCurrentFocus() != null) {
            return inputMethodManager.hideSoftInputFromWindow(activity
                    .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return false;
    }

    /**
     * Function used to show soft-keyboard
     *
     * @param view View used to show keyboard
     */
    public static void showKeyboard(final View view) {
        // Uses toggleSoftInput, so the result depends on whether the keyboard is already showing.
        // The view only supplies the context, not a target window.
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(
                    InputMethodManager.SHOW_FORCED,
                    InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * Function used to hide soft-keyboard
     *
     * @param view View used to hide keyboard
     */
    public static void hideKeyboard(View view) {
        // No flags, so a keyboard shown with SHOW_FORCED, which is the flag showKeyboard passes,
        // is hidden too.
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view
                            .getWindowToken(),
                    0);
        }
    }
}
