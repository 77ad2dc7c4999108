package io.nn.lpop;

import com.ixsalin.iptv.android.MyApplication;

/**
 * Whether the recording folder was chosen through the system folder picker (a tree URI rather
 * than a plain path), in which case it is shown as saved and not changed in the dialog.
 */
public class StorageHelper {
    public static boolean isDirectorySelectable() {
        String path = MyApplication.getInstance().getPrefManager().getRecordingPath();
        return path != null && path.startsWith("content://");
    }
}
