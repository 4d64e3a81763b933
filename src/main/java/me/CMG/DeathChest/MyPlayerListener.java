/*
 * When a player dies with the config flag DeathChest.Enabled true and a non-empty drop list, the
 * listener turns the block at the death location into a chest and moves the drops into that
 * chest's inventory.
 */
package me.CMG.DeathChest;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;

public class MyPlayerListener implements Listener {
	public final DeathChest plugin;

	public MyPlayerListener(DeathChest instance) {
		plugin = instance;
	}

	@EventHandler
	public void onPlayerDeath(PlayerDeathEvent event) {
		if (plugin.getConfig().getBoolean("DeathChest.Enabled") && !event.getDrops().isEmpty()) {
			Block block = event.getEntity().getLocation().getBlock();
			block.setType(Material.CHEST);
			ItemStack[] drops = event.getDrops().toArray(new ItemStack[0]);
			event.getDrops().clear();
			// addItem returns the stacks that did not fit, so after the clear above only those
			// leftovers stay in the drop list and fall on the ground.
			event.getDrops().addAll(((Chest) block.getState()).getInventory().addItem(drops).values());
		}
	}
}
