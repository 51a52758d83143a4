/*
 * Resolves resource ids from their names and types in the context's own package, for layout, id
 * and style resources.
 */
package com.caltanix.sdk.utils;

import android.content.Context;

/**
 * Looks up the app's resource ids by name, for code that does not know the app's R class.
 */
public class ResourceUtils {

    private static int getIdentifier(Context context, String name, String type) {
        // Android's getIdentifier returns 0 when no resource of that name and type exists, so
        // callers get 0 rather than an exception.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }
}
