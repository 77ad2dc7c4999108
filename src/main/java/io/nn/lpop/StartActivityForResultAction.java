/*
 * Holds a deferred startActivityForResult call: the constructor stores the intent, the lifecycle
 * fragment and the request code, and zaa launches it.
 */
package io.nn.lpop;

import android.content.Intent;
import com.google.android.gms.common.api.internal.LifecycleFragment;
import com.google.android.gms.common.internal.zag;

public final class StartActivityForResultAction extends zag {
    public final Intent intent;
    public final LifecycleFragment activity;
    private final int requestCode;

    @Override
    public final void zaa() {
        // A null intent makes zaa do nothing, so nothing is launched for that request code.
        if (this.intent != null) {
            this.activity.startActivityForResult(this.intent, this.requestCode);
        }

    }

    public StartActivityForResultAction(Intent intent, LifecycleFragment activity, int requestCode) {
        this.intent = intent;
        this.activity = activity;
        this.requestCode = requestCode;
    }
}
