// Stand-in for Bukkit's Material: the block types that the plug-in and the console use.
package org.bukkit;

public enum Material {
  AIR, STONE, SIGN_POST, WALL_SIGN
}
