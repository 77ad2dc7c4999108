package io.nn.lpop;

/**
 * Shared values of the plugin, sort and list helpers. The external plugins' package names are not
 * given by the code; these are stand-ins, so the plugins count as not installed here.
 */
public class PluginConstants {
    /** The sort the sort dialog last chose or loaded: 1 default, 2 latest, 3 A-Z, 4 Z-A. */
    public static int sortType = 1;
    /**
     * Package names of the external plugins; isAppInstalled gives false for a package the device
     * lacks.
     */
    public static final String RECORDING_PLUGIN_PACKAGE = "plugin.recording";
    public static final String MX_PLUGIN_PACKAGE = "plugin.mxplayer";
    /**
     * null: no package is named for casting.
     */
    public static final String CAST_PACKAGE = null;
    /** The position the current list screen last played (-1: none); the search screen resets it. */
    public static int CURRENT_INDEX = -1;
    /** The dashboard's background image chosen last ("" for the default). */
    public static String SELECTED_BACKGROUND_IMAGE = "";

    /** The YouTube apps a trailer opens in, in order of preference. */
    public static final String[] YOUTUBE_PACKAGES = {"com.google.android.youtube.tv", "com.google.android.youtube"};

    /** The connected Cast session movies can be cast to; null when there is none (set by PluginUtils.init). */
    public static CastStandIn.CastDeviceSession castPlayer;
}
