/*
 * Maps the screen style given to init to an ActivityInfo orientation and applies it. Any other
 * style maps to unspecified, which both public methods treat as nothing to do.
 */
package com.elsavia.moduel.orientation;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.elsavia.api.CWSdk;
import com.elsavia.core.GameSdkManager;

/**
 * Keeps the activity in the orientation given to init (screenStyle CWSdk.PORTRAIT or LANDSCAPE).
 */
public class OrientationHelper {

    /** True when the stored activity's requested orientation differs from the screen style. */
    public static boolean isRotationNeeded() {
        Activity activity = GameSdkManager.getInstance().getActivity();
        int target = targetOrientation();
        // Example: style LANDSCAPE while the activity requests portrait gives true. A null
        // activity or an unknown style gives false.
        return activity != null && target != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                && activity.getRequestedOrientation() != target;
    }

    /**
     * rotate works on the activity it is given, not the stored one that isRotationNeeded checks.
     */
    public static void rotate(Activity activity) {
        int target = targetOrientation();
        if (target != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            activity.setRequestedOrientation(target);
        }
    }

    private static int targetOrientation() {
        int style = GameSdkManager.getInstance().getScreenStyle();
        if (style == CWSdk.PORTRAIT) {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        if (style == CWSdk.LANDSCAPE) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }
}
