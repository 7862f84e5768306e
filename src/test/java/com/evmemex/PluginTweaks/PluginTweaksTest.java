/*
 * Drives PluginTweaks through whole server runs. setUp writes two jars holding only a plugin.yml
 * and routes the Server logger into logged; start loads and enables them; each test types commands
 * through run and checks the chat text, the logged lines, Counter's hook counts and the
 * configuration file. The main classes those jars name are found through the parent class loader,
 * so the classes under test come from the build output.
 */
package com.evmemex.PluginTweaks;

import static org.junit.Assert.*;

import com.evmemex.PluginTweaks.Util.NotLoadedException;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.StandInServer;

/**
 * Runs the plugin as a server does: its jar and a counting test plugin's jar in a plugins folder,
 * loaded and enabled by the stand-in server, commands typed through the registered command.
 */
public class PluginTweaksTest {
	/** The test plugin: it counts its hooks, and throws from onDisable when told to. */
	public static class Counter extends JavaPlugin {
		/**
		 * Counted per instance, so a Counter created again by load starts at zero.
		 */
		public int loads, enables, disables;
		public boolean failDisable;
		@Override
		public void onLoad(){ loads++; }
		@Override
		public void onEnable(){ enables++; }
		@Override
		public void onDisable(){
			disables++;
			// The throw comes after the count and escapes disablePlugin, so setUnload stops before
			// removing the plugin or adding to unl.
			if(failDisable) throw new IllegalStateException("cannot disable");
		}
	}

	/**
	 * A new folder for each test, so no configuration file outlives it.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File plugins;
	private File config;
	private StandInServer server;
	private PluginTweaks pt;
	private Logger log = Bukkit.getLogger();
	private List<String> logged = new ArrayList<String>();
	/**
	 * Keeps only the message text, so an exception attached to a record never reaches logged.
	 */
	private Handler handler = new Handler(){
		public void publish(LogRecord r){ logged.add(r.getMessage()); }
		public void flush(){}
		public void close(){}
	};

	@Before
	public void setUp() throws Exception {
		plugins = tmp.newFolder("plugins");
		// loadPlugin gives each plugin the data folder plugins/<name>, so this is where
		// PluginTweaks keeps its configuration.
		config = new File(plugins, "PluginTweaks/Configuration.yml");
		// The project's own plugin.yml, so the PluginTweaks command and its aliases get
		// registered.
		jar("PluginTweaks.jar", new String(resource("plugin.yml"), "UTF-8"));
		jar("Counter.jar", "name: Counter\nmain: "+Counter.class.getName()+"\n");
		log.addHandler(handler);
		// The Server logger is one shared object, so tearDown takes the handler off again;
		// otherwise later tests would also feed earlier tests' lists.
		log.setUseParentHandlers(false);
	}

	@After
	public void tearDown(){
		log.removeHandler(handler);
		log.setUseParentHandlers(true);
	}

	private byte[] resource(String name) throws Exception {
		return Files.readAllBytes(Paths.get(getClass().getResource("/"+name).toURI()));
	}

	private void jar(String name, String pluginYml) throws Exception {
		// Closing the stream finishes the jar before loadPlugin opens it.
		try(JarOutputStream out = new JarOutputStream(new FileOutputStream(new File(plugins, name)))){
			out.putNextEntry(new JarEntry("plugin.yml"));
			out.write(pluginYml.getBytes("UTF-8"));
		}
	}

	private void start(){
		// Each call replaces the server Bukkit holds, so a second start in one test begins with an
		// empty plugin manager.
		server = new StandInServer();
		server.loadPlugins(plugins);
		// The cast holds because the jar's main class was resolved through the parent loader,
		// giving the same PluginTweaks class the test sees.
		pt = (PluginTweaks) Bukkit.getPluginManager().getPlugin("PluginTweaks");
	}

	private Counter counter(){
		// Null once the plugin is unloaded, as its name has left lookupNames.
		return (Counter) Bukkit.getPluginManager().getPlugin("Counter");
	}

	/** Runs the line with the given permissions (none given: all) and returns what it printed, without colours. */
	private String run(String line, final String... perms){
		final StringBuilder out = new StringBuilder();
		server.dispatch(new CommandSender(){
			// Strips each section sign with its code character: "§5[PluginTweaks] §6Done" becomes
			// "[PluginTweaks] Done".
			public void sendMessage(String message){ out.append(message.replaceAll("\u00A7.", "")).append('\n'); }
			public boolean hasPermission(String name){
				for(String p : perms) if(p.equalsIgnoreCase(name)) return true;
				// With no permissions given every check passes; otherwise only the listed names
				// pass, ignoring case.
				return perms.length == 0;
			}
		}, line);
		return out.toString();
	}

	@Test
	public void startCreatesConfigurationAndSendsStatistics() throws Exception {
		start();
		assertTrue(pt.isEnabled());
		assertArrayEquals(resource("Configuration.yml"), Files.readAllBytes(config.toPath()));
		// Metrics.start logs each plotter as "PluginTweaks statistics, <graph>: <plotter> =
		// <value>", which this line matches.
		assertTrue(logged.toString().contains("Number of Channels: Channel(s) = 0"));
	}

	@Test
	public void statisticsOffOrOptedOutSendNothing() throws Exception {
		// A file already present at start is read as it is, so Metrics reads false.
		config.getParentFile().mkdirs();
		Files.write(config.toPath(), "Metrics: false\n".getBytes());
		start();
		// assertEquals on the whole list, so nothing else may be logged.
		assertEquals(Arrays.asList("[PluginTweaks] You have decided not to send data to MCStats.org Not sending."), logged);
		// With the file deleted, the second start writes the bundled configuration again, and the
		// opt-out file is what stops the statistics.
		Files.delete(config.toPath());
		new File(plugins, "PluginMetrics").mkdir();
		Files.write(new File(plugins, "PluginMetrics/config.yml").toPath(), "opt-out: true\n".getBytes());
		// Drops the first run's lines so the second start is judged alone.
		logged.clear();
		start();
		assertEquals(Arrays.asList("[PluginTweaks] Metrics is opted-out in it's config file! Not sending data!"), logged);
	}

	@Test
	public void helpShowsOnlyPermittedLines(){
		start();
		// The upper-case alias works because commands are looked up in lower case; only the
		// Plugins permission is granted, so the Disable line must stay hidden.
		String help = run("PT", "PluginTweaks.Plugins");
		assertTrue(help.contains("Version: 1.0"));
		assertTrue(help.contains("/PluginTweaks Plugins"));
		assertFalse(help.contains("Disable"));
		// With every permission, an unknown subcommand gives the error followed by the full help.
		String wrong = run("pt foo");
		assertTrue(wrong.startsWith("[PluginTweaks] Wrong command.\n<>----------<PluginTweaks>"));
		assertTrue(wrong.contains("/PluginTweaks Unload [Plugin]"));
	}

	@Test
	public void pluginsCountsEachState(){
		start();
		run("pt disable Counter");
		String list = run("pt list");
		// Two plugins loaded and Counter disabled: 1/2 each way and nothing unloaded.
		assertTrue(list.contains("Enabled Plugins: 1/2\nDisabled Plugins: 1/2\nUnloaded Plugins: 0\nList: Counter, PluginTweaks, "));
	}

	@Test
	public void reloadRecreatesDeletedConfiguration() throws Exception {
		start();
		Files.delete(config.toPath());
		// The permission check comes before the file is recreated, so the refused reload leaves it
		// missing.
		assertEquals("[PluginTweaks] You don't have permission to do this.\n", run("pt reload", "PluginTweaks.Plugins"));
		assertFalse(config.exists());
		assertEquals("[PluginTweaks] Successfully reloaded your configuration file.\n", run("pt reload"));
		assertArrayEquals(resource("Configuration.yml"), Files.readAllBytes(config.toPath()));
	}

	@Test
	public void disableThenEnable(){
		start();
		Counter c = counter();
		assertEquals("[PluginTweaks] Successfully disabled Counter\n", run("pt disable Counter"));
		assertFalse(c.isEnabled());
		assertEquals("[PluginTweaks] That plugin is already disabled!\n", run("pt disable Counter"));
		assertEquals("[PluginTweaks] Successfully enabled Counter\n", run("pt enable Counter"));
		assertTrue(c.isEnabled());
		// Two enables, one at start and one from the command; the refused second disable added no
		// disable.
		assertEquals(2, c.enables);
		assertEquals(1, c.disables);
		assertEquals("[PluginTweaks] That plugin is already enabled!\n", run("pt enable Counter"));
	}

	@Test
	public void reloadRunsBothHooks(){
		start();
		Counter c = counter();
		assertEquals("[PluginTweaks] Successfully reloaded Counter\n", run("pt reload Counter"));
		assertTrue(c.isEnabled());
		// Reload is disable then enable: start's enable plus one gives 2, with 1 disable.
		assertEquals(2, c.enables);
		assertEquals(1, c.disables);
	}

	@Test
	public void unloadThenLoadRestoresPlugin() throws Exception {
		start();
		Counter old = counter();
		assertEquals("[PluginTweaks] Successfully unloaded Counter\n", run("pt unload Counter"));
		assertNull(counter());
		assertEquals(1, old.disables);
		// Only PluginTweaks remains loaded, while unl holds Counter's name.
		assertTrue(run("pt plugins").contains("Enabled Plugins: 1/1\nDisabled Plugins: 0/1\nUnloaded Plugins: 1\n"));
		try{
			// The old instance is no longer the one held under its name, so getManager throws
			// NotLoadedException.
			new PTPlugin(old).setEnabled();
			fail();
		}catch(NotLoadedException e){}
		assertEquals("[PluginTweaks] Successfully loaded Counter.jar!\n", run("pt load Counter.jar"));
		Counter c = counter();
		assertNotSame(old, c);
		// setLoad runs onLoad once on the fresh instance, whose counters began at zero.
		assertEquals(1, c.loads);
		assertTrue(c.isEnabled());
		// setLoad took the name back off unl.
		assertTrue(pt.unl.isEmpty());
	}

	@Test
	public void unloadFailureIsReported(){
		start();
		counter().failDisable = true;
		assertEquals("[PluginTweaks] An error occured while unloading a plugin... check the logs for more info!\n", run("pt unload Counter"));
		assertTrue(logged.contains("[PluginTweaks] Error thrown: java.lang.IllegalStateException: cannot disable"));
		// unl is untouched because setUnload threw before adding the name.
		assertTrue(pt.unl.isEmpty());
	}

	@Test
	public void refusals(){
		start();
		assertEquals("[PluginTweaks] Cannot find plugin Nope. Case sensitive.\n", run("pt disable Nope"));
		// PluginTweaks refuses to act on itself.
		assertEquals("[PluginTweaks] You cannot manipulate PluginTweaks... it will not function.\n", run("pt unload PluginTweaks"));
		assertTrue(run("pt load Counter").contains("You need to specify a jar file."));
		// A missing jar reaches loadPlugin, and its FileNotFoundException, wrapped in
		// InvalidPluginException, is printed after the refusal.
		assertTrue(run("pt load Nope.jar").startsWith("[PluginTweaks] Cannot find plugin Nope.jar. Case sensitive.\norg.bukkit.plugin.InvalidPluginException: java.io.FileNotFoundException"));
	}
}
