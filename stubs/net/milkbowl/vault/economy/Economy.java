// Stand-in for Vault's Economy: balances kept in memory per player UUID.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.OfflinePlayer;

public class Economy {

  private final Map<UUID, Double> balances = new HashMap<>();

  public double getBalance(OfflinePlayer player) {
    return balances.getOrDefault(player.getUniqueId(), 0.0);
  }

  /**
   * Returns nothing and never refuses; Vault's returns an EconomyResponse.
   */
  public void withdrawPlayer(OfflinePlayer player, double amount) {
    depositPlayer(player, -amount);
  }

  public void depositPlayer(OfflinePlayer player, double amount) {
    balances.put(player.getUniqueId(), getBalance(player) + amount);
  }
}
