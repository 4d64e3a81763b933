/*
 * Holds a permission object for the deathchest.enable node.
 */
package me.CMG.DeathChest;

import org.bukkit.permissions.Permission;

public class Permissions {
	public Permission DCEnable = new Permission("deathchest.enable");
}
