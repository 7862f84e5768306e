// Stand-in for Bukkit's PluginManager interface.
package org.bukkit.plugin;

import java.io.File;

/**
 * Declares only five of Bukkit's PluginManager methods.
 */
public interface PluginManager {
	Plugin getPlugin(String name);

	Plugin[] getPlugins();

	Plugin loadPlugin(File file) throws InvalidPluginException;

	void enablePlugin(Plugin plugin);

	void disablePlugin(Plugin plugin);
}
