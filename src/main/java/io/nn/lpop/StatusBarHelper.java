/*
 * Makes the activity's status bar fully transparent so content drawn behind it shows through.
 */
package io.nn.lpop;

import android.app.Activity;
import android.graphics.Color;
import android.view.WindowManager;

/**
 * Lets a screen draw under a transparent status bar.
 */
public class StatusBarHelper {
    public static void setTransparentStatusBar(Activity activity) {
        // With FLAG_TRANSLUCENT_STATUS set, the system draws its own scrim and setStatusBarColor
        // has no effect. DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the color to apply.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }
}
