/*
 * Sets up the plugin's configuration: it writes the default config file, then calls message
 * loading and stored-data loading in that order.
 */
package net.garvinex.personalportals;

import org.bukkit.configuration.Configuration;
import org.bukkit.configuration.file.YamlConfiguration;

public final class Config {

  static final void loadAll() {
    PersonalPortals.getPlugin().saveDefaultConfig();
    Messages.loadMessages();
    Storage.loadData();
  }
  
  /**
   * Each default key takes conf's value when conf has one, else the default; keys found only in
   * conf are then copied, so nothing is lost. Example: defaults {a:1,b:2}, conf {a:5,c:3} gives
   * {a:5,b:2,c:3}.
   */
  static final YamlConfiguration loadDefaults(Configuration conf, Configuration defconf) {
    YamlConfiguration finalconfig = new YamlConfiguration();
    for (String s : defconf.getKeys(true)) {
      if (conf.get(s) != null) {
        finalconfig.set(s, conf.get(s));
      } else {
        finalconfig.set(s, defconf.get(s));
      }
    }
    for (String s : conf.getKeys(true)) {
      if (finalconfig.get(s) == null) {
        finalconfig.set(s, conf.get(s));
      }
    }
    return finalconfig;
  }
}
