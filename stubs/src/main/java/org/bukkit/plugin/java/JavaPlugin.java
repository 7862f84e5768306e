// Stand-in for Bukkit's JavaPlugin: the base of a plugin's main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	private Server server;
	private File dataFolder;
	private String name;
	private boolean enabled;

	/** Called by SimplePluginManager when it loads the plugin. */
	public final void init(Server server, File dataFolder, String name) {
		this.server = server;
		this.dataFolder = dataFolder;
		this.name = name;
	}

	public final Server getServer() {
		return server;
	}

	@Override
	public final File getDataFolder() {
		return dataFolder;
	}

	@Override
	public final String getName() {
		return name;
	}

	@Override
	public final boolean isEnabled() {
		return enabled;
	}

	/** Runs onEnable or onDisable when the state changes; called by SimplePluginManager. */
	public final void setEnabled(boolean enabled) {
		if (this.enabled == enabled) return;
		this.enabled = enabled;
		if (enabled) onEnable();
		else onDisable();
	}

	public InputStream getResource(String filename) {
		return getClass().getClassLoader().getResourceAsStream(filename);
	}

	public PluginCommand getCommand(String name) {
		return server.getPluginCommand(name);
	}

	@Override
	public void onLoad() {
	}

	public void onEnable() {
	}

	public void onDisable() {
	}
}
