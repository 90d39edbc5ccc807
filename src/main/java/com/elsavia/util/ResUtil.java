/*
 * Looks up view, drawable, style and layout resources by name at run time through
 * Resources.getIdentifier in the app's own package, so callers work with resource names instead of
 * R constants. A lookup that finds nothing returns 0.
 */
package com.elsavia.util;

import android.content.Context;
import android.view.View;

public class ResUtil {
    public static <T extends View>T findView(View view,int resId){
        // The cast is unchecked; if T is the wrong type, it fails with ClassCastException at the
        // caller's assignment.
        return (T) view.findViewById(resId);
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getViewId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getStyleId(Context context, String name){
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
}
