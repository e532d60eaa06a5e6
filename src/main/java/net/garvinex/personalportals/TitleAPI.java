/*
 * Shows one line of legacy-coloured text in a player's action bar through Spigot's chat API.
 */
package net.garvinex.personalportals;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;

public final class TitleAPI {

  static final void sendActionBar(Player player, String text) {
    player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(text));
  }
}
