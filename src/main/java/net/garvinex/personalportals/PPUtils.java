/*
 * Turns block positions into the comma-joined keys of the data file and back, and centres a
 * location on its block.
 */
package net.garvinex.personalportals;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public final class PPUtils {

  // A block's key in the data file: a path, so it holds no '.'.
  static final String serializeLocation(Location loc) {
    return loc.getWorld().getName() + "," + loc.getBlockX() + "," + loc.getBlockY() + "," + loc.getBlockZ();
  }

  static final Location parseLocation(String loc) {
    // Yaw and pitch 0, because a key holds no facing.
    return parseLocation(loc, 0, 0);
  }

  static final Location parseLocation(String loc, float yaw, float pitch) {
    String[] parts = loc.split(",");
    // Only the first four parts are read: "world,1,64,1" gives world at 1 64 1.
    return new Location(Bukkit.getWorld(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3]), yaw, pitch);
  }

  static final Location getRoundedLocation(Location loc) {
    // Adds 0.5 to x and z only, so block 9,64,9 becomes 9.5 64.0 9.5, the middle of the block's
    // floor, with facing kept.
    return new Location(loc.getWorld(), loc.getBlockX() + 0.5, loc.getBlockY(), loc.getBlockZ() + 0.5, loc.getYaw(), loc.getPitch());
  }
}
