/*
 * Loads the plug-in's chat texts into one shared static table and looks them up by key, with '&'
 * colour codes turned into Minecraft's section-sign codes. loadMessages must run before getMsg,
 * and a later call replaces the whole table.
 */
package net.garvinex.personalportals;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;

public final class Messages {

  private static YamlConfiguration messages;

  static final void loadMessages() {
    // The user's texts win; keys that the user's file lacks come from the jar's copy.
    File file = new File(PersonalPortals.getPlugin().getDataFolder(), "messages.yml");
    // The jar's copy is written out only when no file exists, so a user's edits are kept across
    // restarts.
    if (!file.exists()) {
      PersonalPortals.getPlugin().saveResource("messages.yml", false);
    }
    messages = Config.loadDefaults(YamlConfiguration.loadConfiguration(file), YamlConfiguration.loadConfiguration(new InputStreamReader(PersonalPortals.getPlugin().getResource("messages.yml"), StandardCharsets.UTF_8)));
  }

  static final String getMsg(String key) {
    return ChatColor.translateAlternateColorCodes('&', messages.getString(key));
  }
}
