package io.nn.lpop;

import android.app.Dialog;

/**
 * Listeners of the app's dialogs (CustomDialogs).
 */
public class DialogHelper {
    /** The parental PIN dialog: the right PIN (onSuccess) or cancelled. */
    public interface PasscodeListener {
        void onSuccess(Dialog dialog);

        void onCancel(Dialog dialog);
    }
}
