package com.evmemex.PluginTweaks;

import com.evmemex.PluginTweaks.Util.ConfigCreator;
import com.evmemex.PluginTweaks.Util.PlMetrics;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The main class named in plugin.yml. It holds the configuration, the prefixes of the chat and log
 * messages, and the names of the plugins unloaded through /PluginTweaks.
 */
public class PluginTweaks extends JavaPlugin {
	// The same version as plugin.yml.
	public String currentversion = "1.0";
	// Ends in gold, the colour the messages after it start in.
	public String prefix = ChatColor.DARK_PURPLE+"[PluginTweaks] "+ChatColor.GOLD;
	public String rawprefix = "[PluginTweaks] ";
	public List<String> unl = new ArrayList<String>();
	public FileConfiguration config;
	private ConfigCreator cc = new ConfigCreator(this);
	
	@Override
	public void onEnable(){
		reloadConf();
		getCommand("PluginTweaks").setExecutor(new PluginTweaksCmd(this));
		if(config != null) new PlMetrics(this).main(config.getBoolean("Metrics"));
	}
	
	/**
	 * Reads Configuration.yml again, creating it from the bundled defaults first when it is absent.
	 */
	public void reloadConf(){
		cc.createConfig();
		config = cc.getConfig();
	}
	
	public void showReport(List<String> list){
		for(String line : list){
			Bukkit.getLogger().log(Level.SEVERE, rawprefix+line);
		}
	}
}
