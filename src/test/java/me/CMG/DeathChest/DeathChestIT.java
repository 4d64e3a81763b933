/*
 * Integration tests load the built plugin jar into a real plugin manager on a mocked Bukkit
 * server. Before each test the plugin is reloaded from a deleted config, so each test starts from
 * the defaults the plugin writes. The tests check that config, the permission, the d-chest command
 * and the death listener.
 */
package me.CMG.DeathChest;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import java.io.File;
import java.util.*;
import java.util.logging.Logger;

import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.*;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.junit.*;

public class DeathChestIT {
	/**
	 * RETURNS_MOCKS makes unstubbed server calls return mocks rather than null.
	 */
	static Server server = mock(Server.class, RETURNS_MOCKS);
	static SimpleCommandMap commands = new SimpleCommandMap(server);
	static SimplePluginManager pm = new SimplePluginManager(server, commands);
	static File config = new File("target/DeathChest/config.yml");
	Plugin plugin;

	static {
		when(server.getLogger()).thenReturn(Logger.getLogger("Minecraft"));
		when(server.getPluginManager()).thenReturn(pm);
		Bukkit.setServer(server);
	}

	/**
	 * Reads the flag from the file on disk, so it only reflects values the plugin has saved.
	 */
	static Object enabled() {
		return YamlConfiguration.loadConfiguration(config).get("DeathChest.Enabled");
	}

	@Before
	public void enable() throws Exception {
		pm.clearPlugins();
		commands.clearCommands();
		pm.registerInterface(JavaPluginLoader.class);
		config.delete();
		plugin = pm.loadPlugin(new File("target/DeathChest-1.0.jar"));
		pm.enablePlugin(plugin);
	}

	@Test
	public void enableWritesConfigAndReloads() {
		assertNotNull(pm.getPermission("deathchest.enable"));
		// The written default leaves the feature off.
		assertEquals(false, enabled());
		pm.disablePlugin(plugin);
		assertNull(pm.getPermission("deathchest.enable"));
		config.delete();
		pm.enablePlugin(plugin);
		assertEquals(false, enabled());
	}

	@Test
	public void commandTogglesOnlyWithPermission() {
		Player player = mock(Player.class);
		// An unstubbed mock's hasPermission returns false, so this first dispatch is refused.
		commands.dispatch(player, "d-chest");
		verify(player).sendMessage(contains("Error"));
		when(player.hasPermission(any(Permission.class))).thenReturn(true);
		commands.dispatch(player, "d-chest");
		verify(player).sendMessage(endsWith("Has been enabled!"));
		// Two messages in all, one per dispatch.
		verify(player, times(2)).sendMessage(anyString());
		assertEquals(true, enabled());
	}

	@Test
	public void deathFillsChestOnlyWhileEnabled() {
		// Deep stubs return the same mock block on each getLocation().getBlock() chain.
		Player player = mock(Player.class, RETURNS_DEEP_STUBS);
		Block block = player.getLocation().getBlock();
		Chest chest = mock(Chest.class);
		when(block.getState()).thenReturn(chest);
		when(chest.getInventory()).thenReturn(mock(Inventory.class));
		ItemStack item = new ItemStack(Material.STONE);
		List<ItemStack> drops = new ArrayList<>(Arrays.asList(item));
		pm.callEvent(new PlayerDeathEvent(player, drops, 0, ""));
		verifyNoInteractions(block);
		assertEquals(1, drops.size());
		// Set only in memory; the listener reads getConfig() directly.
		plugin.getConfig().set("DeathChest.Enabled", true);
		pm.callEvent(new PlayerDeathEvent(player, drops, 0, ""));
		verify(block).setType(Material.CHEST);
		// The mocked addItem returns an empty map, so no leftovers return to the drops.
		verify(chest.getInventory()).addItem(item);
		assertTrue(drops.isEmpty());
	}
}
