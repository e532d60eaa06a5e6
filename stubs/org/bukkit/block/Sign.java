// Stand-in for Bukkit's Sign state: a copy of a sign's lines, written back by update().
package org.bukkit.block;

public class Sign {

  private final Block block;
  private final String[] lines;

  Sign(Block block) {
    this.block = block;
    this.lines = block.lines.clone();
  }

  public void setLine(int index, String line) {
    lines[index] = line;
  }

  public void update() {
    block.lines = lines.clone();
    // Bukkit's update() prints nothing and returns a boolean.
    System.out.println("[sign " + block + "] " + String.join("|", lines));
  }
}
