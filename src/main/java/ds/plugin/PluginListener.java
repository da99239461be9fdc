package ds.plugin;

/**
 * Implemented by the program that hosts the console's parts to receive their messages.
 */
public interface PluginListener {
    void handle(PluginMessage message);
}
