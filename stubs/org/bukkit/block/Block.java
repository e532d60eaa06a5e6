// Stand-in for Bukkit's Block: a block's type and, for a sign, its four lines.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {

  private final World world;
  private final int x, y, z;
  private Material type = Material.AIR;
  String[] lines = {"", "", "", ""};

  public Block(World world, int x, int y, int z) {
    this.world = world;
    this.x = x;
    this.y = y;
    this.z = z;
  }

  public Material getType() {
    return type;
  }

  public void setType(Material type) {
    this.type = type;
  }

  public World getWorld() {
    return world;
  }

  public Location getLocation() {
    return new Location(world, x, y, z, 0, 0);
  }

  public Object getState() {
    // Always a Sign, whatever the block's type; Bukkit gives a Sign state only for a sign block.
    return new Sign(this);
  }

  @Override
  public String toString() {
    return world.getName() + " " + x + " " + y + " " + z;
  }
}
