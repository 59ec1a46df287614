/*
 * Shows the text in a long-duration snackbar found through the given view.
 */
package com.drarora.nopalic.utils;

import android.app.Activity;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public class ViewUtils {

    public static void showSnackBar(Activity activity, View view, String text) {
        Snackbar.make(view, text, Snackbar.LENGTH_LONG).show();
    }
}
