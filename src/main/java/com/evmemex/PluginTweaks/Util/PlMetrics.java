/*
 * Starts Metrics reporting with one graph, "Number of Channels", whose plotter reports the chs
 * field. main starts reporting only when its flag is true and Metrics is not opted out.
 */
package com.evmemex.PluginTweaks.Util;

import com.evmemex.PluginTweaks.PluginTweaks;

import java.io.IOException;
import java.util.logging.Level;

import org.bukkit.Bukkit;

public class PlMetrics {
	private PluginTweaks plugin;
	private int chs;
	public PlMetrics(PluginTweaks plugin){
		this.plugin = plugin;
	}
	/**
	 * Reporting starts only when enabled is true, and the opt-out in Metrics' own config still overrides
	 * it.
	 */
	public void main(boolean enabled){
		if (enabled) {
			try {
				Metrics metrics = new Metrics(plugin);
				if (metrics.isOptOut()) {
					Bukkit.getLogger().log(Level.SEVERE, plugin.rawprefix+"Metrics is opted-out in it's config file! Not sending data!");
				} else {
					Metrics.Graph graph = metrics.createGraph("Number of Channels");
					graph.addPlotter(new Metrics.Plotter("Channel(s)") {
						@Override
						public int getValue() {
							// Read each time the graph is sampled, so it reports the current value
							// of chs.
							return chs;
						}
					});
					// An IOException from the Metrics constructor or from start lands in the catch
					// below and is only logged.
					metrics.start();
				}
			} catch (IOException e) {
				Bukkit.getLogger().log(Level.SEVERE, plugin.rawprefix+"Failed to submit the stats to MCStats.org Error: " + e);
			}
		} else
			Bukkit.getLogger().log(Level.INFO, plugin.rawprefix+"You have decided not to send data to MCStats.org Not sending.");
	}
}
