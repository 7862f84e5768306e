// Stand-in for Bukkit's static access to the running server.
package org.bukkit;

import java.util.logging.Logger;

import org.bukkit.plugin.PluginManager;

public final class Bukkit {
	private static Server server;

	public static void setServer(Server server) {
		Bukkit.server = server;
	}

	public static Logger getLogger() {
		return Logger.getLogger("Server");
	}

	public static PluginManager getPluginManager() {
		return server.getPluginManager();
	}
}
