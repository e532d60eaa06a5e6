/*
 * Bukkit event handlers that turn signs into paid, player-owned portals and keep them in step with
 * storage. A sign whose first line matches the configured identifier becomes a portal named by
 * line two, pointing at the owner's portal named on line three. Right-clicking it teleports the
 * player to that destination sign. Breaking a portal sign, or a physics update that removes it,
 * refunds the owner and drops its stored entry. Joining refreshes the player's signs.
 */
package net.garvinex.personalportals;

import com.mysql.jdbc.StringUtils;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;

public class Listeners implements Listener {

  /**
   * Checks run in order, and the first failure messages the player and returns, leaving the sign
   * text as typed and charging nothing.
   */
  @SuppressWarnings("deprecation")
  @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
  public void onSignChange(SignChangeEvent e) {
    if (!e.getLine(0).equals(PersonalPortals.getPlugin().getConfig().getString("portal_identifier"))) {
      return;
    }
    // Any value other than "blacklist", in any case, is treated as a whitelist, so the world must
    // be listed.
    if (PersonalPortals.getPlugin().getConfig().getString("world_list_type").equalsIgnoreCase("blacklist")) {
      if (PersonalPortals.getPlugin().getConfig().getStringList("world_list").contains(e.getBlock().getWorld().getName())) {
        e.getPlayer().sendMessage(Messages.getMsg("world_not_allowed"));
        return;
      }
    } else {
      if (!PersonalPortals.getPlugin().getConfig().getStringList("world_list").contains(e.getBlock().getWorld().getName())) {
        e.getPlayer().sendMessage(Messages.getMsg("world_not_allowed"));
        return;
      }
    }
    // Only compares the balance here; the money is taken after the portal is saved.
    if (PersonalPortals.getEco().getBalance(e.getPlayer()) < PersonalPortals.getPlugin().getConfig().getInt("portal_cost")) {
      e.getPlayer().sendMessage(Messages.getMsg("insufficient_funds"));
      return;
    }
    if (StringUtils.isEmptyOrWhitespaceOnly(e.getLine(1)) || StringUtils.isEmptyOrWhitespaceOnly(e.getLine(2))) {
      e.getPlayer().sendMessage(Messages.getMsg("missing_lines"));
      return;
    }
    // Exact comparison, so names that differ only in case pass.
    if (e.getLine(1).equals(e.getLine(2))) {
      e.getPlayer().sendMessage(Messages.getMsg("portal_and_destination_equal"));
      return;
    }
    // Portal names only need to be unique per owner UUID; two players may each have a portal with
    // the same name.
    if (PersonalPortals.portalExists(Bukkit.getOfflinePlayer(e.getPlayer().getUniqueId()), e.getLine(1))) {
      e.getPlayer().sendMessage(Messages.getMsg("portal_already_exists").replace("%portal%", e.getLine(1)));
      return;
    }
    PersonalPortals.createPortal(e.getPlayer(), e, e.getLine(1), e.getLine(2));
    e.getPlayer().sendMessage(Messages.getMsg("portal_created").replace("%money%", String.valueOf(PersonalPortals.getPlugin().getConfig().getInt("portal_cost"))).replace("%curr_symbol%", PersonalPortals.getPlugin().getConfig().getString("currency_symbol")));
    // Withdrawn last, after the sign lines and storage entry are written.
    PersonalPortals.getEco().withdrawPlayer(e.getPlayer(), PersonalPortals.getPlugin().getConfig().getInt("portal_cost"));
  }
  
  @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
  public void onBlockBreak(BlockBreakEvent e) {
    // Only a sign block with a stored entry counts, so ordinary signs break normally.
    if (!PersonalPortals.isPortal(e.getBlock().getLocation())) {
      return;
    }
    PersonalPortals.handlePortalDeletion(e.getBlock().getLocation());
  }
  
  @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
  public void onBlockPhysics(BlockPhysicsEvent e) {
    // Physics events fire for neighbouring changes too, so only stored portal signs go on to the
    // delayed check.
    if (!PersonalPortals.isPortal(e.getBlock().getLocation())) {
      return;
    }
    // The check is repeated on the next tick. Only if the sign is gone by then, and its entry is
    // still in storage, is its portal deleted and refunded.
    Bukkit.getScheduler().runTask(PersonalPortals.getPlugin(), new Runnable() {
      @Override
      public void run() {
        if (!PersonalPortals.isPortal(e.getBlock().getLocation()) && Storage.getData().getConfigurationSection(PPUtils.serializeLocation(e.getBlock().getLocation())) != null) {
          PersonalPortals.handlePortalDeletion(e.getBlock().getLocation());
        }
      }
    });
  }
  
  @EventHandler(priority = EventPriority.HIGH)
  public void onPlayerJoin(PlayerJoinEvent e) {
    // getPlayerPortals also deletes and refunds stored entries whose block is no longer a sign, so
    // only live signs are refreshed.
    for (Block signblock : PersonalPortals.getPlayerPortals(e.getPlayer())) {
      PersonalPortals.updatePortalSign(signblock.getLocation());
    }
  }
  
  @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
  public void onSignInteract(PlayerInteractEvent e) {
    // Left clicks and air clicks are ignored, so breaking a portal sign never teleports.
    if (!e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
      return;
    }
    if (!PersonalPortals.isPortal(e.getClickedBlock().getLocation())) {
      return;
    }
    // The destination is looked up under the clicked sign's owner, not the clicking player, so
    // anyone may use a portal but it only leads to that owner's portals.
    if (!PersonalPortals.portalExists(PersonalPortals.getPortalOwner(e.getClickedBlock().getLocation()), PersonalPortals.getDestinationPortalName(e.getClickedBlock().getLocation()))) {
      e.getPlayer().sendMessage(Messages.getMsg("dest_portal_not_exists"));
      return;
    }
    // The player's current yaw and pitch are passed along with the destination key, and the
    // location is rounded before teleporting.
    Location loc = PPUtils.parseLocation(PersonalPortals.getDestinationPortal(e.getClickedBlock().getLocation()), e.getPlayer().getLocation().getYaw(), e.getPlayer().getLocation().getPitch());
    e.getPlayer().teleport(PPUtils.getRoundedLocation(loc));
    TitleAPI.sendActionBar(e.getPlayer(), Messages.getMsg("teleported_to_portal").replace("%portal%", PersonalPortals.getPortalName(e.getClickedBlock().getLocation())).replace("%dest_portal%", PersonalPortals.getPortalName(PPUtils.parseLocation(PersonalPortals.getDestinationPortal(e.getClickedBlock().getLocation())))));
  }
}
