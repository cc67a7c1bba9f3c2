/*
 * Applies the age pop-up's configured colours to its views and reads the device's language. Each
 * method stands alone and needs no set-up.
 */
package com.drateno.mas.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.os.ConfigurationCompat;

/**
 * Styling for the age pop-up. A colour of 0 means the colour was not configured, and the layout's
 * own colour is kept.
 */
public class Yodo1MasAgePopUtil {

    /**
     * A background drawable is tinted, so its shape (e.g. rounded corners) is kept.
     */
    public static void setBackgroundColor(View view, int color) {
        if (color == 0) {
            return;
        }
        // wrap gives a drawable that DrawableCompat can tint on every API level.
        Drawable background = view.getBackground();
        if (background != null) {
            DrawableCompat.setTint(DrawableCompat.wrap(background), color);
        } else {
            // No background means no shape to keep, so a flat colour is set instead.
            view.setBackgroundColor(color);
        }
    }

    public static void setTextColor(TextView textView, int color) {
        if (color != 0) {
            textView.setTextColor(color);
        }
    }

    /**
     * Language code of the first locale of the context, e.g. "en".
     */
    public static String getCurrentLanguage(Context context) {
        // Index 0 is the most preferred locale, e.g. "de" for German.
        return ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0).getLanguage();
    }
}
