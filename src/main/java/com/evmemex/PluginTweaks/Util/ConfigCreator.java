/*
 * Manages Configuration.yml in the plugin's data folder. createConfig makes the folder and an
 * empty file when they are missing, then fills the file from the bundled Configuration.yml
 * resource via loadDefaults; loadDefaults in turn calls createConfig when the file is absent.
 * deleteConfig removes the file, and getConfig parses it as YAML or returns null. Each failure is
 * logged at SEVERE and sent to showReport as lines naming the method, an error code and the stack
 * trace.
 */
package com.evmemex.PluginTweaks.Util;

import com.evmemex.PluginTweaks.PluginTweaks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigCreator {
	private PluginTweaks plugin;
	public ConfigCreator(PluginTweaks plugin){
		this.plugin = plugin;
	}

	@SuppressWarnings("unused")
	public void createConfig(){

		File des = plugin.getDataFolder();
		if(des.exists()){
			File file = new File(plugin.getDataFolder(), "Configuration.yml");
			// An existing file is left untouched, so defaults are copied only into a file created
			// just now.
			if(!file.exists()){
				try{
					file.createNewFile();
					loadDefaults();
				}catch(Exception e){
					Bukkit.getLogger().log(Level.SEVERE, "####################################################");
					Bukkit.getLogger().log(Level.SEVERE, plugin.rawprefix+"Error occured while creating a config... Error: "+e);
					Bukkit.getLogger().log(Level.SEVERE, "####################################################");
					List<String> list = new ArrayList<String>();
            		list.add("Error located within method createConfig.");
            		list.add("Error code: a1");
            		list.add("Error thrown: "+e);
            		list.add( "Stacktrace: ");
            		for (StackTraceElement ste : e.getStackTrace()) {
            			list.add( "     "+ste.toString()+" Line #:"+ste.getLineNumber());
            		}
            		plugin.showReport(list);
				}
			}
		}else{
			// Creates the folder, then calls itself again to reach the branch above, unless the folder
			// cannot be made.
			if(des.mkdir()) createConfig();
		}
	}
	@SuppressWarnings("unused")
	public void deleteConfig(){
		File des = plugin.getDataFolder();
		if(des.exists()){
			File file = new File(plugin.getDataFolder(), "Configuration.yml");
			if(file.exists()){
				try{
					// File.delete signals most failures by returning false rather than throwing,
					// so this catch sees only exceptions such as SecurityException.
					file.delete();
				}catch(Exception e){
					Bukkit.getLogger().log(Level.SEVERE, "####################################################");
					Bukkit.getLogger().log(Level.SEVERE, plugin.rawprefix+"Error occured while deleting a config... Error: "+e);
					Bukkit.getLogger().log(Level.SEVERE, "####################################################");
					List<String> list = new ArrayList<String>();
            		list.add("Error located within method deleteConfig.");
            		list.add("Error code: a2");
            		list.add("Error thrown: "+e);
            		list.add( "Stacktrace: ");
            		for (StackTraceElement ste : e.getStackTrace()) {
            			list.add( "     "+ste.toString()+" Line #:"+ste.getLineNumber());
            		}
            		plugin.showReport(list);
				}
			}
		}else{
			// A missing folder is created, but there is then no file to delete.
			des.mkdir();
		}
	}

	public File getConfigFile(){
		return new File(plugin.getDataFolder(), "Configuration.yml");
	}

	/**
	 * Returns null when the file is absent, so callers must check before reading values.
	 */
	public FileConfiguration getConfig(){
		File file = new File(plugin.getDataFolder(), "Configuration.yml");
		if(!file.exists()){
			return null;
		}else return YamlConfiguration.loadConfiguration(file);
	}
	@SuppressWarnings("unused")
	public void loadDefaults(){
		File file = new File(plugin.getDataFolder(), "Configuration.yml");
		if(file.exists()){
			// Opening the output stream truncates the file; both streams are closed by
			// try-with-resources. If the jar lacks the resource, getResource gives null and the
			// read below throws, which the catch reports.
			try(OutputStream out = new FileOutputStream(file); InputStream is = plugin.getResource("Configuration.yml")){
				byte[] buf = new byte[1024];
				int len;
				// read returns -1 at end of stream, ending the 1024-byte chunk copy.
				while((len = is.read(buf)) > 0){
					out.write(buf, 0, len);
				}
			}catch(Exception e){
				Bukkit.getLogger().log(Level.SEVERE, "####################################################");
				Bukkit.getLogger().log(Level.SEVERE, plugin.rawprefix+"Error occured while loading defaults to a config... Error: "+e);
				Bukkit.getLogger().log(Level.SEVERE, "####################################################");
				List<String> list = new ArrayList<String>();
        		list.add("Error located within method loadDefaults.");
        		list.add("Error code: a3");
        		list.add("Error thrown: "+e);
        		list.add( "Stacktrace: ");
        		for (StackTraceElement ste : e.getStackTrace()) {
        			list.add( "     "+ste.toString()+" Line #:"+ste.getLineNumber());
        		}
        		plugin.showReport(list);
			}
		}else{
			// createConfig creates the file and calls back here, which then takes the copy branch.
			createConfig();
		}
	}
}
