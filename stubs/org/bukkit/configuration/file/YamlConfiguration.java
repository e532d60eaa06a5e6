// Stand-in for Bukkit's YamlConfiguration: a Configuration read from and written to YAML by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.Configuration;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends Configuration {

  public static YamlConfiguration loadConfiguration(File file) {
    try (Reader reader = Files.newBufferedReader(file.toPath())) {
      return loadConfiguration(reader);
    } catch (IOException e) {
      return new YamlConfiguration();
    }
  }

  public static YamlConfiguration loadConfiguration(Reader reader) {
    YamlConfiguration conf = new YamlConfiguration();
    conf.read("", new Yaml().load(reader));
    return conf;
  }

  private void read(String path, Object node) {
    if (node instanceof Map) {
      for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
        read(path.isEmpty() ? String.valueOf(entry.getKey()) : path + "." + entry.getKey(), entry.getValue());
      }
    } else if (node != null) {
      values.put(path, node);
    }
  }

  @SuppressWarnings("unchecked")
  public void save(File file) throws IOException {
    Map<String, Object> root = new LinkedHashMap<>();
    for (Map.Entry<String, Object> entry : values.entrySet()) {
      Map<String, Object> map = root;
      String[] keys = entry.getKey().split("\\.");
      for (int i = 0; i < keys.length - 1; i++) {
        map = (Map<String, Object>) map.computeIfAbsent(keys[i], key -> new LinkedHashMap<String, Object>());
      }
      map.put(keys[keys.length - 1], entry.getValue());
    }
    DumperOptions options = new DumperOptions();
    options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
    // Parent folders are not made here, unlike Bukkit's save, which creates them first.
    try (Writer writer = Files.newBufferedWriter(file.toPath())) {
      new Yaml(options).dump(root, writer);
    }
  }
}
