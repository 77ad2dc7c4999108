package io.nn.lpop;

/**
 * Names shared by the plugin screens and the player choices.
 */
public class PluginStrings {
    /** The settings page ("req_name") of the plugins. */
    public static final String REQUEST_NAME = "Plugins";
    /** The built-in player choices of the "play with" menu. */
    public static final String PLAYER_INTERNAL = "Default Player";
    /**
     * These labels are plain strings, not resources, so they are not translated.
     */
    public static final String PLAYER_BUILTIN = "Built-in Player";
    public static final String PLAYER_DEFAULT = "Always Ask";
    /** The settings page ("req_name") of the recording plugin. */
    public static final String REQ_RECORDING_PLUGIN = "recording_plugin";
    /** The player choice that plays in the app itself. */
    public static final String DEFAULT_PLAYER = "default";

    /** The settings screen's request name for the parental-control settings. */
    public static final String SETTINGS_REQ_NAME = "Parental Control";
}
