/*
 * Finds resource ids by name and type through getIdentifier in the context's package. layout, id
 * and drawable return the raw id; stringTo also loads the string.
 */
package com.drateno.mas.utils;

import android.content.Context;

/**
 * Looks up the SDK's resources by name in the app's package, so code can reach them without R.
 * An unknown name gives id 0.
 */
public class RR {

    public static int layout(Context context, String name) {
        return identifier(context, name, "layout");
    }

    public static int id(Context context, String name) {
        return identifier(context, name, "id");
    }

    public static int drawable(Context context, String name) {
        return identifier(context, name, "drawable");
    }

    public static String stringTo(Context context, String name) {
        // An unknown name gives id 0, and getString then throws Resources.NotFoundException.
        return context.getString(identifier(context, name, "string"));
    }

    private static int identifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
