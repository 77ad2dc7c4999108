package io.nn.lpop;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

/**
 * The folders the storage picker browses: the storage volumes, then each folder's sub-folders.
 */
public class StorageScanner {
    private final Context context;

    public StorageScanner(Context context) {
        this.context = context;
    }

    /** The primary storage and every other mounted volume. */
    public ArrayList<StorageItem> getRootItems() {
        ArrayList<StorageItem> items = new ArrayList<>();
        // The primary storage is added here, which is why the loop below skips index 0.
        items.add(new StorageItem(Environment.getExternalStorageDirectory().getAbsolutePath()));
        File[] dirs = context.getExternalFilesDirs(null);
        for (int i = 1; i < dirs.length; i++) {
            // An entry is null when its volume is not mounted.
            if (dirs[i] == null) continue;
            String path = dirs[i].getAbsolutePath();
            int android = path.indexOf("/Android/");
            // Cuts the app folder down to the volume root:
            // "/storage/1234-ABCD/Android/data/x/files" becomes "/storage/1234-ABCD".
            items.add(new StorageItem(android > 0 ? path.substring(0, android) : path));
        }
        return items;
    }

    /** "root" (back to the volumes), then the folder's sub-folders (and its files when withFiles). */
    public ArrayList<StorageItem> listChildren(String path, boolean withFiles) {
        ArrayList<StorageItem> items = new ArrayList<>();
        // The "root" entry always comes first, even for an empty or unreadable folder, so the user
        // can always go back.
        items.add(new StorageItem("root"));
        // listFiles gives null for something that is not a folder or cannot be read, which leaves
        // only "root".
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory() || withFiles) items.add(new StorageItem(file.getAbsolutePath()));
            }
        }
        return items;
    }

    public static class StorageItem {
        private final String filePath;

        public StorageItem(String filePath) {
            this.filePath = filePath;
        }

        public String getFilePath() {
            return filePath;
        }
    }
}
