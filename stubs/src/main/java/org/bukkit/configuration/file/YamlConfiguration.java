// Stand-in of the Bukkit server API for running Dbwoyfd here: configuration with Bukkit's path,
// section and default rules, read and written by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

@SuppressWarnings("unchecked")
public class YamlConfiguration {

    private final Map<String, Object> values;
    private final Options options;
    private YamlConfiguration defaults;

    private YamlConfiguration(Map<String, Object> values, Options options) {
        this.values = values;
        this.options = options;
    }

    /** An empty text gives an empty configuration. */
    public static YamlConfiguration load(Reader reader) {
        Map<String, Object> loaded = new Yaml().load(reader);
        return new YamlConfiguration(loaded == null ? new LinkedHashMap<>() : loaded, new Options());
    }

    /** With copyDefaults set, the defaults are written under the values held. */
    public void save(File file) throws IOException {
        DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = new FileWriter(file, StandardCharsets.UTF_8)) {
            new Yaml(dumperOptions).dump(options.copyDefaults && defaults != null
                    ? merged(defaults.values, values) : values, writer);
        }
    }

    private static Map<String, Object> merged(Map<String, Object> under, Map<String, Object> over) {
        Map<String, Object> result = new LinkedHashMap<>(under);
        over.forEach((key, value) -> result.put(key, value instanceof Map && result.get(key) instanceof Map
                ? merged((Map<String, Object>) result.get(key), (Map<String, Object>) value) : value));
        return result;
    }

    public void setDefaults(YamlConfiguration defaults) {
        this.defaults = defaults;
    }

    public Options options() {
        return options;
    }

    private String[] keys(String path) {
        return path.split(Pattern.quote(String.valueOf(options.pathSeparator())), -1);
    }

    private Object get(String path) {
        Object value = values;
        for (String key : keys(path)) {
            value = value instanceof Map<?, ?> section ? section.get(key) : null;
        }
        return value;
    }

    /** Makes the sections on the way; a null value removes the key. */
    public void set(String path, Object value) {
        String[] keys = keys(path);
        Map<String, Object> section = values;
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = section.get(keys[i]);
            if (!(next instanceof Map)) {
                if (value == null) {
                    return;
                }
                section.put(keys[i], next = new LinkedHashMap<String, Object>());
            }
            section = (Map<String, Object>) next;
        }
        if (value == null) {
            section.remove(keys[keys.length - 1]);
        } else {
            section.put(keys[keys.length - 1], value);
        }
    }

    /** Null unless the value at the path is a section. */
    public YamlConfiguration getConfigurationSection(String path) {
        // Looks only at the values held and gives the section no defaults, whereas Bukkit sections
        // fall back to the matching default section.
        return get(path) instanceof Map<?, ?> section
                ? new YamlConfiguration((Map<String, Object>) section, options) : null;
    }

    /** This section's own keys, in order; the stand-in lists no deeper keys. */
    public Set<String> getKeys(boolean deep) {
        // Ignores deep; with true, Bukkit also lists every nested path joined by dots.
        return new LinkedHashSet<>(values.keySet());
    }

    public String getString(String path) {
        Object value = get(path);
        if (value == null) {
            return defaults == null ? null : defaults.getString(path);
        }
        return value.toString();
    }

    public int getInt(String path) {
        if (get(path) instanceof Number number) {
            return number.intValue();
        }
        return defaults == null ? 0 : defaults.getInt(path);
    }

    public static class Options {

        private boolean copyDefaults;

        public Options copyDefaults(boolean copyDefaults) {
            this.copyDefaults = copyDefaults;
            return this;
        }

        public char pathSeparator() {
            // Always '.' here, with no setter; Bukkit also defaults to '.' but lets it be changed.
            return '.';
        }
    }
}
