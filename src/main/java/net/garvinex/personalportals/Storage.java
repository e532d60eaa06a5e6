/*
 * Holds the portal data file in memory as one shared YamlConfiguration: loadData reads it, callers
 * change what getData returns, and saveData writes it back. loadData must run first, since the
 * other two use its fields.
 */
package net.garvinex.personalportals;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import org.bukkit.configuration.file.YamlConfiguration;

public final class Storage {

  private static File file;
  private static YamlConfiguration data;

  static final void loadData() {
    // An absent file loads as an empty one; it is written on the first save.
    file = new File(PersonalPortals.getPlugin().getDataFolder(), "data.yml");
    data = YamlConfiguration.loadConfiguration(file);
  }

  static final YamlConfiguration getData() {
    return data;
  }

  static final void saveData() {
    try {
      data.save(file);
    } catch (IOException e) {
      // Logged, not thrown, so callers go on and the data stays in memory.
      PersonalPortals.getPlugin().getLogger().log(Level.SEVERE, "Could not save " + file, e);
    }
  }
}
