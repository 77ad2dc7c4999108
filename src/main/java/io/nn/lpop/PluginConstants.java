package io.nn.lpop;

/**
 * Names shared with the app's plugins.
 */
public class PluginConstants {
    /** The recording plugin's package. */
    public static final String PKGFORRECORDING = "com.purple.recording.plugin";
    /** The dashboard background image in use, passed to the recording plugin; none is set. */
    public static String SELECTED_BACKGROUND_IMAGE = "";
}
