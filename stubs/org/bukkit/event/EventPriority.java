// Stand-in for Bukkit's EventPriority: handlers run from first to last.
package org.bukkit.event;

public enum EventPriority {
  /**
   * Bukkit also has LOWEST, LOW and MONITOR.
   */
  NORMAL, HIGH, HIGHEST
}
