// Stand-in for the Bukkit API: only the members that the plug-in, its libraries and bStats call.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A section of a configuration: keys in order, dotted paths into subsections, defaults kept apart. */
public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    protected MemorySection defaults;

    /**
     * Defaults never add keys here, while Bukkit also adds the default section's keys when the
     * root copies defaults.
     */
    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            keys.add(e.getKey());
            if (deep && e.getValue() instanceof MemorySection) {
                for (String sub : ((MemorySection) e.getValue()).getKeys(true)) {
                    keys.add(e.getKey() + "." + sub);
                }
            }
        }
        return keys;
    }

    @Override
    public boolean contains(String path) {
        return get(path) != null;
    }

    /**
     * Defaults never count here, while Bukkit's isSet counts them too when the root copies
     * defaults.
     */
    @Override
    public boolean isSet(String path) {
        return find(path) != null;
    }

    private Object find(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            return map.get(path);
        }
        Object child = map.get(path.substring(0, dot));
        return child instanceof MemorySection ? ((MemorySection) child).find(path.substring(dot + 1)) : null;
    }

    /**
     * An empty path is looked up as an ordinary key here, while Bukkit's get returns the section
     * itself for it.
     */
    @Override
    public Object get(String path) {
        return get(path, defaults == null ? null : defaults.get(path));
    }

    @Override
    public Object get(String path, Object def) {
        Object value = find(path);
        return value == null ? def : value;
    }

    /** A map value becomes a subsection, as it would after a save and load; null removes the key. */
    @Override
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot >= 0) {
            String key = path.substring(0, dot);
            Object child = map.get(key);
            if (!(child instanceof MemorySection)) {
                if (value == null) {
                    return;
                }
                child = new MemorySection();
                map.put(key, child);
            }
            ((MemorySection) child).set(path.substring(dot + 1), value);
        } else if (value == null) {
            map.remove(path);
        } else if (value instanceof Map) {
            MemorySection section = new MemorySection();
            ((Map<?, ?>) value).forEach((k, v) -> section.set(String.valueOf(k), v));
            map.put(path, section);
        } else {
            map.put(path, value);
        }
    }

    /**
     * Each section keeps its own defaults here, while Bukkit's addDefault on a subsection stores
     * the value in the root's defaults under the full path.
     */
    @Override
    public void addDefault(String path, Object value) {
        if (defaults == null) {
            defaults = new MemorySection();
        }
        defaults.set(path, value);
    }

    @Override
    public String getString(String path) {
        return getString(path, defaults == null ? null : defaults.getString(path));
    }

    @Override
    public String getString(String path, String def) {
        Object value = get(path, def);
        return value == null ? null : value.toString();
    }

    @Override
    public int getInt(String path) {
        return getInt(path, defaults == null ? 0 : defaults.getInt(path));
    }

    @Override
    public int getInt(String path, int def) {
        Object value = get(path, def);
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    @Override
    public boolean getBoolean(String path) {
        return getBoolean(path, defaults != null && defaults.getBoolean(path));
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        Object value = get(path, def);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    @Override
    public double getDouble(String path) {
        return getDouble(path, defaults == null ? 0 : defaults.getDouble(path));
    }

    @Override
    public double getDouble(String path, double def) {
        Object value = get(path, def);
        return value instanceof Number ? ((Number) value).doubleValue() : def;
    }

    /**
     * Any non-null element that is not a map becomes text here, nested lists included, while
     * Bukkit keeps only strings and primitive wrappers.
     */
    @Override
    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List) {
            for (Object o : (List<?>) get(path)) {
                if (o != null && !(o instanceof Map)) {
                    list.add(o.toString());
                }
            }
        }
        return list;
    }

    @Override
    public List<Map<?, ?>> getMapList(String path) {
        List<Map<?, ?>> list = new ArrayList<>();
        if (get(path) instanceof List) {
            for (Object o : (List<?>) get(path)) {
                if (o instanceof Map) {
                    list.add((Map<?, ?>) o);
                }
            }
        }
        return list;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
    }

    /** Plain maps and lists of this section's values, for writing. */
    protected Map<String, Object> toMap(boolean withDefaults) {
        Map<String, Object> out = new LinkedHashMap<>();
        if (withDefaults && defaults != null) {
            out.putAll(defaults.toMap(false));
        }
        map.forEach((k, v) -> out.put(k, v instanceof MemorySection ? ((MemorySection) v).toMap(false) : v));
        return out;
    }
}
