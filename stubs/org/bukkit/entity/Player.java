// Stand-in for Bukkit's Player: an online player who prints what they see.
package org.bukkit.entity;

import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;

public class Player extends OfflinePlayer {

  private Location location;

  public Player(UUID id, String name, Location location) {
    super(id, name);
    this.location = location;
  }

  public void sendMessage(String message) {
    System.out.println("[" + getName() + "] " + message);
  }

  public Location getLocation() {
    return location;
  }

  public boolean teleport(Location to) {
    location = to;
    // Prints and always succeeds; Bukkit's teleport can return false.
    sendMessage("teleported to " + to);
    return true;
  }

  public Spigot spigot() {
    return new Spigot();
  }

  public class Spigot {

    public void sendMessage(ChatMessageType type, BaseComponent... components) {
      System.out.println("[" + getName() + " action bar] " + TextComponent.toLegacyText(components));
    }
  }
}
