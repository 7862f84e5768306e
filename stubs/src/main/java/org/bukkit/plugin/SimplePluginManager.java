// Stand-in for Bukkit's SimplePluginManager: loads plugin jars and keeps them in the private fields
// "plugins" and "lookupNames", as the real one does.
package org.bukkit.plugin;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class SimplePluginManager implements PluginManager {
	private final Server server;
	private final Map<String, PluginCommand> commandMap;
	private final List<Plugin> plugins = new ArrayList<Plugin>();
	private final Map<String, Plugin> lookupNames = new HashMap<String, Plugin>();

	public SimplePluginManager(Server server, Map<String, PluginCommand> commandMap) {
		this.server = server;
		this.commandMap = commandMap;
	}

	@Override
	public Plugin getPlugin(String name) {
		return lookupNames.get(name);
	}

	@Override
	public Plugin[] getPlugins() {
		return plugins.toArray(new Plugin[0]);
	}

	/**
	 * Reads the jar's plugin.yml, creates its main class in a class loader of its own and records the
	 * commands it declares, under their names and aliases in lower case.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Plugin loadPlugin(File file) throws InvalidPluginException {
		try {
			if (!file.exists()) throw new FileNotFoundException(file.getPath() + " does not exist");
			Map<String, Object> yml;
			try (JarFile jar = new JarFile(file); InputStream in = jar.getInputStream(jar.getEntry("plugin.yml"))) {
				yml = new Yaml().load(in);
			}
			String name = (String) yml.get("name");
			if (lookupNames.containsKey(name)) throw new IllegalStateException(name + " is already loaded");
			URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader());
			JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
			plugin.init(server, new File(file.getParentFile(), name), name);
			Map<String, Map<String, List<String>>> commands = (Map<String, Map<String, List<String>>>) yml.get("commands");
			if (commands != null) for (Map.Entry<String, Map<String, List<String>>> declared : commands.entrySet()) {
				PluginCommand command = new PluginCommand();
				// Commands are recorded at load and stay after unload, unlike Bukkit's
				// SimplePluginManager, which registers them when enabling the plugin.
				commandMap.put(declared.getKey().toLowerCase(), command);
				List<String> aliases = declared.getValue().get("aliases");
				if (aliases != null) for (String alias : aliases) commandMap.put(alias.toLowerCase(), command);
			}
			plugins.add(plugin);
			lookupNames.put(name, plugin);
			return plugin;
		} catch (Exception e) {
			throw new InvalidPluginException(e);
		}
	}

	@Override
	public void enablePlugin(Plugin plugin) {
		((JavaPlugin) plugin).setEnabled(true);
	}

	/**
	 * An exception from onDisable escapes here, unlike Bukkit, whose disablePlugin catches and
	 * logs it and also cancels the plugin's tasks and listeners.
	 */
	@Override
	public void disablePlugin(Plugin plugin) {
		((JavaPlugin) plugin).setEnabled(false);
	}
}
