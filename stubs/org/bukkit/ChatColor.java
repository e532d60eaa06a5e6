// Stand-in for Bukkit's ChatColor: turns alternate colour codes into Minecraft's section-sign codes.
package org.bukkit;

import java.util.regex.Pattern;

public final class ChatColor {

  public static String translateAlternateColorCodes(char code, String text) {
    return text.replaceAll(Pattern.quote(String.valueOf(code)) + "(?=[0-9a-fk-orA-FK-OR])", "\u00a7");
  }
}
