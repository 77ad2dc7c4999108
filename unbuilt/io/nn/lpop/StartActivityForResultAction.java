package io.nn.lpop;

import android.content.Intent;

public final class StartActivityForResultAction extends ResultAction {
    public final Intent intent;
    public final HostActivity activity;

    @Override
    public final void startIntent() {
        if (this.intent != null) {
            this.activity.startActivityForResult(this.intent, 2);
        }

    }

    public StartActivityForResultAction(Intent intent, HostActivity activity, int requestCode) {
        this.intent = intent;
        this.activity = activity;
    }
}
