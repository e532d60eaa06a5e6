// Stand-in for Bukkit's OfflinePlayer: a player known by UUID and the name last seen.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public class OfflinePlayer {

  private final UUID id;
  private final String name;

  public OfflinePlayer(UUID id, String name) {
    this.id = id;
    this.name = name;
  }

  public UUID getUniqueId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public boolean isOnline() {
    return getPlayer() != null;
  }

  public Player getPlayer() {
    OfflinePlayer current = Bukkit.getOfflinePlayer(id);
    return current instanceof Player ? (Player) current : null;
  }
}
