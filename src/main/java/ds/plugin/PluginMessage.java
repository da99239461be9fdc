package ds.plugin;

/**
 * A message handed to the plugin: code 4 carries an exception as payload, code 8 a text.
 */
public record PluginMessage(int code, String text, Object payload) {
}
