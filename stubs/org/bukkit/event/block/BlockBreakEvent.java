// Stand-in for Bukkit's BlockBreakEvent: a block is broken.
package org.bukkit.event.block;

import org.bukkit.block.Block;

public class BlockBreakEvent {

  private final Block block;

  /**
   * Bukkit's also takes the breaking player and can be cancelled.
   */
  public BlockBreakEvent(Block block) {
    this.block = block;
  }

  public Block getBlock() {
    return block;
  }
}
