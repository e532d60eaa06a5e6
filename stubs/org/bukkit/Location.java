// Stand-in for Bukkit's Location: a position and facing in a world.
package org.bukkit;

import org.bukkit.block.Block;

public class Location {

  private final World world;
  private final double x, y, z;
  private final float yaw, pitch;

  public Location(World world, double x, double y, double z, float yaw, float pitch) {
    this.world = world;
    this.x = x;
    this.y = y;
    this.z = z;
    this.yaw = yaw;
    this.pitch = pitch;
  }

  public World getWorld() {
    return world;
  }

  public int getBlockX() {
    return (int) Math.floor(x);
  }

  public int getBlockY() {
    return (int) Math.floor(y);
  }

  public int getBlockZ() {
    return (int) Math.floor(z);
  }

  public float getYaw() {
    return yaw;
  }

  public float getPitch() {
    return pitch;
  }

  public Block getBlock() {
    return world.getBlockAt(getBlockX(), getBlockY(), getBlockZ());
  }

  @Override
  public String toString() {
    // Prints the world's name and six numbers with spaces; Bukkit's prints a
    // Location{world=...,x=...} form.
    return world.getName() + " " + x + " " + y + " " + z + " " + yaw + " " + pitch;
  }
}
