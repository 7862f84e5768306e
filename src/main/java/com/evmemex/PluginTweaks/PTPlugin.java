package com.evmemex.PluginTweaks;

import com.evmemex.PluginTweaks.Util.NotLoadedException;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLClassLoader;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

/**
 * Wraps one plugin for the state changes of /PluginTweaks. Unload and load also reach the plugin
 * manager's private fields plugins and lookupNames, which Bukkit's API does not expose.
 */
public class PTPlugin {
	private Plugin plugin;
	public PTPlugin(Plugin pl){
		this.plugin = pl;
	}
	
	public String getName(){
		return plugin.getName();
	}
	
	/**
	 * True when the plugin is enabled.
	 */
	public boolean getState(){
		return plugin.isEnabled();
	}
	
	/**
	 * Returns the plugin manager, once it is sure the manager still holds this plugin under its name.
	 */
	private PluginManager getManager() throws NotLoadedException{
		PluginManager pm = Bukkit.getPluginManager();
		if(pm.getPlugin(plugin.getName()) != plugin) throw new NotLoadedException(plugin.getName()+" is not loaded.");
		return pm;
	}
	
	public void setDisabled() throws NotLoadedException{
		getManager().disablePlugin(plugin);
	}
	
	public void setEnabled() throws NotLoadedException{
		getManager().enablePlugin(plugin);
	}
	
	public void setReload() throws NotLoadedException{
		setDisabled();
		setEnabled();
	}
	
	/**
	 * Disables the plugin, takes it out of the plugin manager, closes its class loader and adds its
	 * name to PluginTweaks' list of unloaded plugins.
	 */
	@SuppressWarnings("unchecked")
	public void setUnload() throws NotLoadedException, Exception{
		PluginManager pm = getManager();
		pm.disablePlugin(plugin);
		Field plugins = pm.getClass().getDeclaredField("plugins");
		plugins.setAccessible(true);
		((List<Plugin>) plugins.get(pm)).remove(plugin);
		Field lookupNames = pm.getClass().getDeclaredField("lookupNames");
		lookupNames.setAccessible(true);
		((Map<String, Plugin>) lookupNames.get(pm)).remove(plugin.getName());
		ClassLoader cl = plugin.getClass().getClassLoader();
		if(cl instanceof URLClassLoader) ((URLClassLoader) cl).close();
		((PluginTweaks) pm.getPlugin("PluginTweaks")).unl.add(plugin.getName());
	}
	
	/**
	 * Loads the jar of that name from the plugins folder, then runs its onLoad and enables it.
	 */
	public void setLoad(String jar) throws Exception{
		PluginManager pm = Bukkit.getPluginManager();
		PluginTweaks pt = (PluginTweaks) pm.getPlugin("PluginTweaks");
		Plugin pl = pm.loadPlugin(new File(pt.getDataFolder().getParentFile(), jar));
		pl.onLoad();
		pm.enablePlugin(pl);
		pt.unl.remove(pl.getName());
	}
}
