/*
 * Handles the PluginTweaks (or PT) command. With no arguments it prints a help screen. With one
 * argument it lists the server's plugins or reloads the configuration. With two arguments it loads
 * a jar by file name, or disables, enables, reloads or unloads a named plugin through PTPlugin.
 * Each branch checks its own permission node and reports the outcome to the sender as chat
 * messages. PTPlugin failures arrive as NotLoadedException, and any other unload failure is handed
 * to the plugin's showReport.
 */
package com.evmemex.PluginTweaks;

import com.evmemex.PluginTweaks.Util.NotLoadedException;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public class PluginTweaksCmd implements CommandExecutor {
	/**
	 * Main plugin instance, used for the server, the message prefix, the version, the unl
	 * collection, reloadConf and showReport.
	 */
	private PluginTweaks pt;
	public PluginTweaksCmd(PluginTweaks plugin) {
		this.pt = plugin;
	}
	
	/**
	 * Prints a header, credits and version, then one help line per subcommand, each shown only
	 * when the sender holds the matching permission, so a sender with none sees only the first
	 * three lines.
	 */
	public void showMain(CommandSender sender){
		ChatColor p = ChatColor.DARK_PURPLE;
		ChatColor g = ChatColor.GOLD;
		String bar = ChatColor.STRIKETHROUGH+"----------";
		sender.sendMessage(g+"<>"+bar+"<"+p+"PluginTweaks"+g+">"+bar+"<>");
		sender.sendMessage(g+"Developed by"+p+" @ExampleDev");
		sender.sendMessage(g+"Version: "+p+pt.currentversion);
		if(sender.hasPermission("PluginTweaks.Plugins"))sender.sendMessage(g+"/PluginTweaks Plugins "+p+" -- "+g+"Get a list of plugins currently enabled and disabled.");
		if(sender.hasPermission("PluginTweaks.reload"))sender.sendMessage(g+"/PluginTweaks Reload"+p+" -- "+g+"Reload your configuration file");
		if(sender.hasPermission("PluginTweaks.Plugin.Disable"))sender.sendMessage(g+"/PluginTweaks Disable [Plugin]"+p+" -- "+g+"Disable a plugin.");
		if(sender.hasPermission("PluginTweaks.Plugin.Enable"))sender.sendMessage(g+"/PluginTweaks Enable [Plugin]"+p+" -- "+g+"Enable a plugin.");
		if(sender.hasPermission("PluginTweaks.Plugin.Load"))sender.sendMessage(g+"/PluginTweaks Load [Plugin]"+p+" -- "+g+"Load a jar file. This will require the jar name, followed by "+p+".jar"+g+" | Case sensitive.");
		if(sender.hasPermission("PluginTweaks.Plugin.Unload"))sender.sendMessage(g+"/PluginTweaks Unload [Plugin]"+p+" -- "+g+"Unload a loaded plugin. (This will disable it first.)");
		if(sender.hasPermission("PluginTweaks.Plugin.Reload"))sender.sendMessage(g+"/PluginTweaks Reload [Plugin]"+p+" -- "+g+"Reload a plugin.");
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		ChatColor p = ChatColor.DARK_PURPLE;
		ChatColor g = ChatColor.GOLD;
		// Appending gold after the strikethrough dashes resets the formatting, so text following
		// the bar is not struck through.
		String bar = ChatColor.STRIKETHROUGH+"----------"+g;
		// Any other label skips every branch and ends at the final return with no message.
		if(commandLabel.equalsIgnoreCase("PluginTweaks") || commandLabel.equalsIgnoreCase("PT")){
			if(args.length == 0){
				showMain(sender);
				return true;
			}
			if(args.length == 1){
				// "Plugins" and "list" are treated as the same subcommand.
				if(args[0].equalsIgnoreCase("Plugins") || args[0].equalsIgnoreCase("list")){if(sender.hasPermission("PluginTweaks.Plugins")){
					Plugin pl[] = pt.getServer().getPluginManager().getPlugins();
					int e = 0;
					int d = 0;
					String s="";
					String mid = ChatColor.GOLD+", "+ChatColor.RESET;
                    // Enabled names are gold and disabled names purple, and each is followed by
                    // the separator, so the list ends with a trailing comma; with A enabled and B
                    // disabled, e is 1, d is 1 and the list reads "A, B, ".
                    for (Plugin plugin : pl) {
                        if (plugin.isEnabled()) {
                            e++;
                            s += g + plugin.getName();
                        } else {
                            d++;
                            s += p + plugin.getName();
                        }
                        s += mid;
                    }
					sender.sendMessage(g+"<>"+bar+"<"+p+"Plugins"+g+">"+bar+"<>");
					sender.sendMessage(g+"Enabled Plugins: "+p+e+g+"/"+p+pl.length);
					sender.sendMessage(g+"Disabled Plugins: "+p+d+g+"/"+p+pl.length);
					// This count comes from pt.unl, not from the plugin array counted above.
					sender.sendMessage(g+"Unloaded Plugins: "+p+pt.unl.size());
					sender.sendMessage(g+"List: "+s);
					return true;
				}else sender.sendMessage(pt.prefix+"You don't have permission to do this.");}
				else if(args[0].equalsIgnoreCase("Reload")){
					if(sender.hasPermission("PluginTweaks.Reload")){
						pt.reloadConf();
						sender.sendMessage(pt.prefix+"Successfully reloaded your configuration file.");
					}else sender.sendMessage(pt.prefix+"You don't have permission to do this.");
				}
				else {
					sender.sendMessage(pt.prefix+"Wrong command.");
					showMain(sender);	
				}
			}else if(args.length == 2){
				if(args[0].equalsIgnoreCase("Load")){
					if(sender.hasPermission("PluginTweaks.Plugin.Load")){
						// No Plugin object exists yet for a jar being loaded, so the helper is
						// built with null and given only the file name.
						PTPlugin loader = new PTPlugin(null);
						try{
							// The suffix check is case sensitive, so "Name.JAR" is rejected before
							// any load is tried.
							if(args[1].endsWith(".jar")){
								loader.setLoad(args[1]);
								sender.sendMessage(pt.prefix+"Successfully loaded "+args[1]+"!");
							}else sender.sendMessage(pt.prefix+"You need to specify a jar file. Make sure the file name ends with .jar (case sensitive).");
						}catch(Exception e){
							sender.sendMessage(pt.prefix+"Cannot find plugin "+p+args[1]+g+". Case sensitive.");
							sender.sendMessage(""+e);
						}
					}else sender.sendMessage(pt.prefix+"You don't have permission to do this.");
				}
				else {
				// The plugin is looked up before the subcommand is checked, so an unknown
				// subcommand with an unknown plugin reports the plugin missing, while one with a
				// known plugin sends no message.
				Plugin plu = pt.getServer().getPluginManager().getPlugin(args[1]);
				if(plu == null){
					sender.sendMessage(pt.prefix+"Cannot find plugin "+p+args[1]+g+". Case sensitive."); 
					return true;}
				// Acting on PluginTweaks itself is refused, since disabling or unloading it would
				// stop this command handler.
				if(plu == pt){ 
					sender.sendMessage(pt.prefix+"You cannot manipulate PluginTweaks... it will not function."); 
					return true;}
				PTPlugin ptp = new PTPlugin(plu);
				if(args[0].equalsIgnoreCase("Disable")){
					if(sender.hasPermission("PluginTweaks.Plugin.Disable")){
						if(ptp != null){
							// getState true means enabled here: disable runs only when it is true,
							// and enable only when it is false.
							if(ptp.getState()){
								try {
									ptp.setDisabled();
									sender.sendMessage(pt.prefix+"Successfully disabled "+p+plu.getName());
								} catch (NotLoadedException e) {
									sender.sendMessage(pt.prefix+"That plugin is not loaded. Type "+p+"/plugintweaks load [pluginname]"+g+" to load it first!");
								}
							}else sender.sendMessage(pt.prefix+"That plugin is already disabled!");
						}
					}else sender.sendMessage(pt.prefix+"You don't have permission to do this.");
				}
				else if(args[0].equalsIgnoreCase("Enable")){
					if(sender.hasPermission("PluginTweaks.Plugin.Enable")){
						if(ptp != null){
							if(ptp.getState()){
								sender.sendMessage(pt.prefix+"That plugin is already enabled!");
							}else{
								try {
									ptp.setEnabled();
									sender.sendMessage(pt.prefix+"Successfully enabled "+p+plu.getName());
								} catch (NotLoadedException e) {
									sender.sendMessage(pt.prefix+"That plugin is not loaded. Type "+p+"/plugintweaks load [pluginname]"+g+" to load it first!");
								}
							}
						}
					}else sender.sendMessage(pt.prefix+"You don't have permission to do this.");
				}
				else if(args[0].equalsIgnoreCase("Reload")){
					if(sender.hasPermission("PluginTweaks.Plugin.Reload")){
						if(ptp != null){
							try {
								// Reload runs without a state check, whether the plugin is enabled
								// or disabled.
								ptp.setReload();
								sender.sendMessage(pt.prefix+"Successfully reloaded "+p+ptp.getName());
							} catch (NotLoadedException e) {
								sender.sendMessage(pt.prefix+"That plugin is not loaded. Type "+p+"/plugintweaks load [pluginname]"+g+" to load it first!");
							}
						}
					}else sender.sendMessage(pt.prefix+"You don't have permission to do this.");
				}
				else if(args[0].equalsIgnoreCase("Unload")){
					if(sender.hasPermission("PluginTweaks.Plugin.Unload")){
						if(ptp != null){
							try {
								ptp.setUnload();
								sender.sendMessage(pt.prefix+"Successfully unloaded "+p+args[1]);
							} catch (NotLoadedException e) {
								sender.sendMessage(pt.prefix+"That plugin is not loaded. Type "+p+"/plugintweaks load [pluginname]"+g+" to load it first!");
							} catch (Exception e) {
								sender.sendMessage(pt.prefix+"An error occured while unloading a plugin... check the logs for more info!");
								List<String> list = new ArrayList<String>();
								list.add("Error located within method setReload.");
								list.add("Error code: 2");
								list.add("Error thrown: "+e);
								list.add("Stacktrace: ");
		            			for (StackTraceElement ste : e.getStackTrace()) {
		            				list.add("     "+ste.toString()+" || Line #:"+ste.getLineNumber());
		            			}
		            			pt.showReport(list);
		            			return true;
							}
						}
					}else sender.sendMessage(pt.prefix+"You don't have permission to do this.");
				}	
				}
			}
			else{
				sender.sendMessage(pt.prefix+"Wrong command.");
				showMain(sender);
			}
		}
		// Every path returns true, so the server never prints the command's usage text.
		return true;}
}
