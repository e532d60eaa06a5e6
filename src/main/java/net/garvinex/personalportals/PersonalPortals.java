package net.garvinex.personalportals;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public final class PersonalPortals extends JavaPlugin {

  private static PersonalPortals plugin;
  private static Economy economy;

  @Override
  public void onEnable() {
    plugin = this;
    // Vault must resolve before config loading and listener registration, because the listeners
    // call getEco().
    if (!setupEconomy()) {
      getLogger().log(Level.SEVERE, "§cThis plugin requires Vault. Disabling...");
      Bukkit.getPluginManager().disablePlugin(this);
      return;
    }
    Config.loadAll();
    Bukkit.getPluginManager().registerEvents(new Listeners(), this);
  }

  /**
   * Returns an instance of the plugin
   *
   * @return the instance of the plugin
   */
  public static final PersonalPortals getPlugin() {
    return plugin;
  }

  /**
   * Returns an instance of Vault's Economy
   *
   * @return an instance of Vault's Economy
   */
  static final Economy getEco() {
    return economy;
  }

  private final boolean setupEconomy() {
    RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(Economy.class);
    // With no registered provider, economy stays null and the plugin disables itself.
    if (economyProvider != null) {
      economy = economyProvider.getProvider();
    }
    return (economy != null);
  }

  /**
   * Creates a new portal at the sign of the event and saves it for future loading.
   *
   * @param player the owner of the portal
   * @param event the {@link SignChangeEvent} of the portal sign
   * @param portal the portal name
   * @param destportal the destination portal name
   */
  @SuppressWarnings("deprecation")
  public static final void createPortal(Player player, SignChangeEvent event, String portal, String destportal) {
    // Lines 1 to 4 come from config templates with placeholders filled in and '&' colour codes
    // translated.
    event.setLine(0, ChatColor.translateAlternateColorCodes('&', getPlugin().getConfig().getString("sign_lines_after_creation.1").replace("%player_name%", player.getName()).replace("%portal%", portal).replace("%dest_portal%", destportal)));
    event.setLine(1, ChatColor.translateAlternateColorCodes('&', getPlugin().getConfig().getString("sign_lines_after_creation.2").replace("%player_name%", player.getName()).replace("%portal%", portal).replace("%dest_portal%", destportal)));
    event.setLine(2, ChatColor.translateAlternateColorCodes('&', getPlugin().getConfig().getString("sign_lines_after_creation.3").replace("%player_name%", player.getName()).replace("%portal%", portal).replace("%dest_portal%", destportal)));
    event.setLine(3, ChatColor.translateAlternateColorCodes('&', getPlugin().getConfig().getString("sign_lines_after_creation.4").replace("%player_name%", player.getName()).replace("%portal%", portal).replace("%dest_portal%", destportal)));
    // Each portal is stored under its serialized sign location, with name, owner UUID string and
    // dest_portal as children.
    Storage.getData().set(PPUtils.serializeLocation(event.getBlock().getLocation()) + ".name", portal);
    Storage.getData().set(PPUtils.serializeLocation(event.getBlock().getLocation()) + ".owner", player.getUniqueId().toString());
    Storage.getData().set(PPUtils.serializeLocation(event.getBlock().getLocation()) + ".dest_portal", destportal);
    Storage.saveData();
  }

  /**
   * Removes a portal data from the storage
   *
   * @param loc the {@link Location} of the portal
   */
  public static final void removePortal(Location loc) {
    // Setting the location key to null drops the whole section, meaning name, owner and
    // destination together.
    Storage.getData().set(PPUtils.serializeLocation(loc), null);
    Storage.saveData();
  }

  /**
   * Handles the deletion of a portal, giving its owner the refund and
   * sending them a message
   *
   * @param loc the {@link Location} of the portal
   */
  public static final void handlePortalDeletion(Location loc) {
    OfflinePlayer player = getPortalOwner(loc);
    // The refund is paid even if the owner is offline; the message is sent only if they are
    // online.
    if (player != null) {
      getEco().depositPlayer(player, getPlugin().getConfig().getInt("portal_refund"));
      if (player.isOnline()) {
        // This message reads the name and destination from storage, so it has to run before
        // removePortal clears them.
        player.getPlayer().sendMessage(Messages.getMsg("portal_broken").replace("%curr_symbol%", getPlugin().getConfig().getString("currency_symbol")).replace("%money%", String.valueOf(getPlugin().getConfig().getInt("portal_refund"))).replace("%portal%", getPortalName(loc)).replace("%dest_portal%", getDestinationPortalName(loc)));
      }
    }
    removePortal(loc);
    Storage.saveData();
  }

  /**
   * Checks if a portal exists based on a {@link OfflinePlayer}'s UUID and the
   * name of the portal
   *
   * @param owner the {@link OfflinePlayer} to be checked
   * @param portal the name of the portal to be checked
   * @return whether the portal of the owner exists
   */
  public static final boolean portalExists(OfflinePlayer owner, String portal) {
    boolean ownerequal = false;
    boolean portalequal = false;
    for (String key : Storage.getData().getKeys(false)) {
      // Both fields are compared for every entry. Only a matching owner and name together count as
      // a hit.
      ownerequal = Storage.getData().getString(key + ".owner").equals(owner.getUniqueId().toString());
      portalequal = Storage.getData().getString(key + ".name").equals(portal);
      if (ownerequal && portalequal) {
        return true;
      }
    }
    return false;
  }

  /**
   * Checks if a {@link Location} is a portal, i.e. if the block @ Location is a
   * {@link Material#SIGN_POST} or {@link Material#WALL_SIGN} and if it exists
   * in the storage
   *
   * @param loc the {@link Location} to be checked
   * @return whether the Location is a portal
   */
  public static final boolean isPortal(Location loc) {
    // A location is a portal only when the block is still a sign and a stored entry exists for it.
    // Either one alone is not enough.
    if (!loc.getBlock().getType().equals(Material.SIGN_POST) && !loc.getBlock().getType().equals(Material.WALL_SIGN)) {
      return false;
    }
    return Storage.getData().getConfigurationSection(PPUtils.serializeLocation(loc)) != null;
  }

  /**
   * Returns a set of the {@link Block}s of every portal {@link Sign} the
   * {@link OfflinePlayer} owns
   *
   * @param player the {@link OfflinePlayer} to get the portals of
   * @return a set of the {@link Block}s of the portals the player owns
   */
  public static final Set<Block> getPlayerPortals(OfflinePlayer player) {
    Set<Block> signblocks = new HashSet<>();
    for (String key : Storage.getData().getKeys(false)) {
      // Entries whose block is no longer a sign are deleted with a refund instead of being
      // returned. This call therefore changes storage.
      if (Storage.getData().getString(key + ".owner").equals(player.getUniqueId().toString())) {
        Block signblock = PPUtils.parseLocation(key).getBlock();
        if (signblock.getType().equals(Material.SIGN_POST) || signblock.getType().equals(Material.WALL_SIGN)) {
          signblocks.add(signblock);
        } else {
          handlePortalDeletion(signblock.getLocation());
        }
      }
    }
    return signblocks;
  }

  /**
   * Refreshes the {@link Sign} of a portal @ Location
   *
   * @param loc the {@link Location} of the portal
   */
  public static final void updatePortalSign(Location loc) {
    // The cast assumes the block is a sign; getPlayerPortals returns only sign blocks.
    Sign sign = (Sign) loc.getBlock().getState();
    String username = Bukkit.getOfflinePlayer(UUID.fromString(Storage.getData().getString(PPUtils.serializeLocation(loc) + ".owner"))).getName();
    String portal = Storage.getData().getString(PPUtils.serializeLocation(loc) + ".name");
    String destportal = Storage.getData().getString(PPUtils.serializeLocation(loc) + ".dest_portal");
    sign.setLine(0, ChatColor.translateAlternateColorCodes('&', getPlugin().getConfig().getString("sign_lines_after_creation.1").replace("%player_name%", username).replace("%portal%", portal).replace("%dest_portal%", destportal)));
    sign.setLine(1, ChatColor.translateAlternateColorCodes('&', getPlugin().getConfig().getString("sign_lines_after_creation.2").replace("%player_name%", username).replace("%portal%", portal).replace("%dest_portal%", destportal)));
    sign.setLine(2, ChatColor.translateAlternateColorCodes('&', getPlugin().getConfig().getString("sign_lines_after_creation.3").replace("%player_name%", username).replace("%portal%", portal).replace("%dest_portal%", destportal)));
    sign.setLine(3, ChatColor.translateAlternateColorCodes('&', getPlugin().getConfig().getString("sign_lines_after_creation.4").replace("%player_name%", username).replace("%portal%", portal).replace("%dest_portal%", destportal)));
    sign.update();
  }

  /**
   * Returns the name of a portal @ Location
   *
   * @param loc the {@link Location} of the portal
   * @return the name of the portal
   */
  public static final String getPortalName(Location loc) {
    return Storage.getData().getString(PPUtils.serializeLocation(loc) + ".name");
  }

  /**
   * Returns the name of the destination portal of a portal @ Location
   *
   * @param loc the {@link Location} of the portal
   * @return the name of the destination portal
   */
  public static final String getDestinationPortalName(Location loc) {
    return Storage.getData().getString(PPUtils.serializeLocation(loc) + ".dest_portal");
  }

  /**
   * Returns the {@code String} representation of the {@link Location} of the
   * destination portal. Can be then parsed with {@link PPUtils#parseLocation(String)}
   *
   * @param loc the {@link Location} of the portal
   * @return the {@code String} representation of the destination portal
   */
  public static final String getDestinationPortal(Location loc) {
    // The destination is searched only among portals of the same owner, so portals never link
    // across players.
    String ownerUuid = getPortalOwner(loc).getUniqueId().toString();
    String portal = getDestinationPortalName(loc);
    for (String key : Storage.getData().getKeys(false)) {
      if (Storage.getData().getString(key + ".owner").equals(ownerUuid) && Storage.getData().getString(key + ".name").equals(portal)) {
        return key;
      }
    }
    // This is reached when the owner has no portal with the destination name.
    return null;
  }

  /**
   * Returns the {@link OfflinePlayer} representation of the UUID the portal @
   * Location is linked to
   *
   * @param loc the {@link Location} of the portal
   * @return the {@link OfflinePlayer} representation of the UUID the portal is
   * linked to
   */
  public static final OfflinePlayer getPortalOwner(Location loc) {
    // Owners are stored as UUID strings, so a renamed player still owns their portals.
    return Bukkit.getOfflinePlayer(UUID.fromString(Storage.getData().getString(PPUtils.serializeLocation(loc) + ".owner")));
  }
}
