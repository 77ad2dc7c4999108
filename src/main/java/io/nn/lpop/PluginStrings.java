package io.nn.lpop;

/**
 * Names of settings pages and players.
 */
public class PluginStrings {
    /** req_name of the settings screen's recording-plugin page. */
    public static final String REQ_RECORDING_PLUGIN = "recording_plugin";
    /** The app's own player. */
    public static final String DEFAULT_PLAYER = "default";
}
