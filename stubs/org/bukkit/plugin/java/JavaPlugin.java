// Stand-in for Bukkit's JavaPlugin: a plug-in's data folder, config.yml and the resources of its jar.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class JavaPlugin {

  private File dataFolder;
  private YamlConfiguration config;

  public void init(File dataFolder) {
    this.dataFolder = dataFolder;
  }

  public abstract void onEnable();

  public File getDataFolder() {
    return dataFolder;
  }

  public Bukkit getServer() {
    return Bukkit.getPluginManager();
  }

  public Logger getLogger() {
    return Logger.getLogger(dataFolder.getName());
  }

  public InputStream getResource(String name) {
    return getClass().getClassLoader().getResourceAsStream(name);
  }

  public void saveResource(String name, boolean replace) {
    File file = new File(dataFolder, name);
    dataFolder.mkdirs();
    try (InputStream in = getResource(name)) {
      // An existing file is kept without a word; Bukkit's saveResource logs a warning.
      if (replace || !file.exists()) {
        Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public void saveDefaultConfig() {
    saveResource("config.yml", false);
  }

  public YamlConfiguration getConfig() {
    if (config == null) {
      config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
      YamlConfiguration defaults = YamlConfiguration.loadConfiguration(new InputStreamReader(getResource("config.yml"), StandardCharsets.UTF_8));
      for (String key : defaults.getKeys(true)) {
        if (config.get(key) == null) {
          // Missing defaults are copied into the values themselves, so saving writes them; Bukkit
          // keeps jar defaults apart, read through but not saved.
          config.set(key, defaults.get(key));
        }
      }
    }
    return config;
  }
}
