// Stand-in for Bukkit's BlockPhysicsEvent: a block is updated by a change beside it.
package org.bukkit.event.block;

import org.bukkit.block.Block;

public class BlockPhysicsEvent {

  private final Block block;

  /**
   * Bukkit's event can be cancelled; this one cannot.
   */
  public BlockPhysicsEvent(Block block) {
    this.block = block;
  }

  public Block getBlock() {
    return block;
  }
}
