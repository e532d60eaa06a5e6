// Stand-in for Bukkit's Configuration: values kept under dotted paths, a section being the values below its path.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Configuration {

  protected final Map<String, Object> values = new LinkedHashMap<>();

  public Object get(String path) {
    // Only a value's own path gives it here; a path above values gives null, where Bukkit gives
    // the ConfigurationSection.
    return values.get(path);
  }

  public String getString(String path) {
    Object value = values.get(path);
    return value == null ? null : value.toString();
  }

  public int getInt(String path) {
    Object value = values.get(path);
    return value instanceof Number ? ((Number) value).intValue() : 0;
  }

  @SuppressWarnings("unchecked")
  public List<String> getStringList(String path) {
    return values.get(path) instanceof List ? (List<String>) values.get(path) : new ArrayList<>();
  }

  public Set<String> getKeys(boolean deep) {
    // Deep keys are the paths of the values alone, which is all that copying a configuration needs.
    Set<String> keys = new LinkedHashSet<>();
    for (String key : values.keySet()) {
      keys.add(deep ? key : key.split("\\.")[0]);
    }
    return keys;
  }

  public Configuration getConfigurationSection(String path) {
    Configuration section = new Configuration();
    values.forEach((key, value) -> {
      if (key.startsWith(path + ".")) {
        section.values.put(key.substring(path.length() + 1), value);
      }
    });
    return section.values.isEmpty() ? null : section;
  }

  public void set(String path, Object value) {
    values.keySet().removeIf(key -> key.equals(path) || key.startsWith(path + "."));
    if (value != null) {
      values.put(path, value);
    }
  }
}
