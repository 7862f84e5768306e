// Stand-in for the statistics client: it honours its opt-out and logs the graphs instead of sending them.
package com.evmemex.PluginTweaks.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class Metrics {
	private final Plugin plugin;
	private final List<Graph> graphs = new ArrayList<Graph>();

	/**
	 * This constructor reads and writes nothing, unlike the public Metrics client, which creates
	 * PluginMetrics/config.yml with its defaults when absent.
	 */
	public Metrics(Plugin plugin) throws IOException {
		this.plugin = plugin;
	}

	/** Reads opt-out from PluginMetrics/config.yml in the plugins folder; false when absent. */
	public boolean isOptOut() {
		File config = new File(plugin.getDataFolder().getParentFile(), "PluginMetrics/config.yml");
		return YamlConfiguration.loadConfiguration(config).getBoolean("opt-out");
	}

	public Graph createGraph(String name) {
		Graph graph = new Graph(name);
		graphs.add(graph);
		return graph;
	}

	public void start() {
		for (Graph graph : graphs)
			for (Plotter plotter : graph.plotters)
				Bukkit.getLogger().info(plugin.getName() + " statistics, " + graph.name + ": " + plotter.name + " = " + plotter.getValue());
	}

	public static class Graph {
		private final String name;
		private final List<Plotter> plotters = new ArrayList<Plotter>();

		private Graph(String name) {
			this.name = name;
		}

		public void addPlotter(Plotter plotter) {
			plotters.add(plotter);
		}
	}

	public abstract static class Plotter {
		private final String name;

		public Plotter(String name) {
			this.name = name;
		}

		public abstract int getValue();
	}
}
