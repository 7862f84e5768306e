// Stand-in for the Bukkit server: it loads the plugins of a folder and runs console lines as commands.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.SimplePluginManager;

public class StandInServer implements Server {
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	private final PluginManager pluginManager = new SimplePluginManager(this, commands);

	public StandInServer() {
		Bukkit.setServer(this);
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public PluginCommand getPluginCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	/** Loads every jar of the folder and calls onLoad, then enables them all, as a server starts. */
	public void loadPlugins(File folder) {
		File[] jars = folder.listFiles((dir, name) -> name.endsWith(".jar"));
		Arrays.sort(jars);
		List<Plugin> loaded = new ArrayList<Plugin>();
		for (File jar : jars) {
			try {
				Plugin plugin = pluginManager.loadPlugin(jar);
				plugin.onLoad();
				loaded.add(plugin);
			} catch (Exception e) {
				Bukkit.getLogger().log(Level.SEVERE, "Could not load " + jar, e);
			}
		}
		for (Plugin plugin : loaded) pluginManager.enablePlugin(plugin);
	}

	/** Runs one console line, "<command> <args...>", for the sender. */
	public void dispatch(CommandSender sender, String line) {
		String[] words = line.trim().split("\\s+");
		PluginCommand command = getPluginCommand(words[0]);
		if (command == null) sender.sendMessage("Unknown command: " + words[0]);
		else command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	/** Runs in the server folder: ./plugins, then one command a line from standard input, as the console. */
	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
		StandInServer server = new StandInServer();
		server.loadPlugins(new File("plugins"));
		CommandSender console = new CommandSender() {
			@Override
			public void sendMessage(String message) {
				System.out.println(message);
			}

			@Override
			public boolean hasPermission(String name) {
				return true;
			}
		};
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null)
			if (!line.trim().isEmpty()) server.dispatch(console, line);
		for (Plugin plugin : server.pluginManager.getPlugins()) server.pluginManager.disablePlugin(plugin);
	}
}
