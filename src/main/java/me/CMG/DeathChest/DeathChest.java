/*
 * Bukkit plugin entry point that registers a permission and its player listener on enable, seeds a
 * config flag "DeathChest.Enabled" defaulting to false, and flips that flag through the d-chest
 * command. Each change to the flag is saved to disk immediately, and the listener is built with
 * this plugin instance.
 */
package me.CMG.DeathChest;

import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.Listener;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class DeathChest extends JavaPlugin implements Listener {
	public final Logger logger = Logger.getLogger("Minecraft");

	public static DeathChest plugin;

	/**
	 * Created during construction, before onEnable, which later registers it for events.
	 */
	public final MyPlayerListener pl = new MyPlayerListener(this);
	
	@Override
	public void onDisable() {
		PluginDescriptionFile pdfFile = this.getDescription();
		this.logger.info(pdfFile.getName() + " Has Been Disabled!");
		this.getServer().getPluginManager().removePermission(new Permissions().DCEnable); //Remove DC permissions
	}

	@Override
	public void onEnable() {
		PluginManager pm = this.getServer().getPluginManager();
		
		pm.addPermission(new Permissions().DCEnable);

		pm.registerEvents(this, this);
		pm.registerEvents(this.pl, this);
		

		FileConfiguration config = this.getConfig();
		
		config.addDefault("DeathChest.Enabled", false);
		
		// Only absent keys get the default, so an existing saved setting survives restarts.
		config.options().copyDefaults(true);
		saveConfig();
		PluginDescriptionFile pdfFile = this.getDescription();
		this.logger.info(pdfFile.getName() + " Version " + pdfFile.getVersion()
				+ " Has Been Enabled!");
	} 
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd,
			String commandLabel, String[] args) {
		// Matches the typed label, so aliases would not match this check.
		if (commandLabel.equalsIgnoreCase("d-chest")) {
			if (sender.hasPermission(new Permissions().DCEnable)) { //Permission check
				// A missing key reads as false, so the first use enables the feature.
				if(getConfig().getBoolean("DeathChest.Enabled") == false) {
					getConfig().set("DeathChest.Enabled", true);
					saveConfig();
					sender.sendMessage(ChatColor.AQUA + "[Death Chest] " + ChatColor.GRAY + "Has been enabled!"); //Sends message to player
				} else if (getConfig().getBoolean("DeathChest.Enabled") == true) {
					getConfig().set("DeathChest.Enabled", false);
					saveConfig();
					sender.sendMessage(ChatColor.AQUA + "[Death Chest] " + ChatColor.GRAY + "Has been disabled!"); //Sends message to player
				}
			} else {
				sender.sendMessage(ChatColor.AQUA + "[Death Chest]" + ChatColor.RED + "Error: sorry you do not have the sufficient permissions to use that command!");
			}
			// Returning true even on denial stops Bukkit from also printing the usage text.
			return true;
		}
		return false;
	}
}
