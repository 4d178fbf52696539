// Stand-in for Forge's ForgeConfigSpec: values with defaults, settable, loadable from a TOML file's sections and key = value lines.
package net.minecraftforge.common;

import java.util.*;
import java.util.function.Function;

public class ForgeConfigSpec {
    private final Map<String, ConfigValue<?>> values; // by dotted path, e.g. "combat.damageMultiplier"
    private ForgeConfigSpec(Map<String, ConfigValue<?>> values) { this.values = values; }
    public Map<String, ConfigValue<?>> getValues() { return Collections.unmodifiableMap(values); }

    /** Applies a TOML text: [section] headers and key = value lines; values out of range or of the wrong form keep the current value. */
    public void load(String toml) {
        String section = "";
        for (String raw : toml.split("\\R")) {
            String line = raw.strip();
            int hash = line.indexOf('#');
            if (hash >= 0 && line.lastIndexOf('"', hash) < 0) line = line.substring(0, hash).strip();
            if (line.isEmpty()) continue;
            if (line.startsWith("[")) { section = line.replaceAll("^\\[+|\\]+$", "").strip(); continue; }
            int eq = line.indexOf('=');
            if (eq < 0) continue;
            String key = line.substring(0, eq).strip(), val = line.substring(eq + 1).strip();
            ConfigValue<?> v = values.get(section.isEmpty() ? key : section + "." + key);
            // An invalid value keeps the current value here. Forge's config correction replaces it
            // with the default.
            if (v != null && !v.parseAndSet(val.replaceAll("^\"|\"$", "")))
                System.err.println("[config] ignored invalid value " + key + " = " + val);
        }
    }

    public static class Builder {
        private final Deque<String> path = new ArrayDeque<>();
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();
        public Builder push(String section) { path.addLast(section); return this; }
        public Builder pop() { path.removeLast(); return this; }
        /**
         * Comment lines are dropped here. Forge's builder attaches them to the next value defined.
         */
        public Builder comment(String... lines) { return this; }
        private <V extends ConfigValue<?>> V add(String key, V v) {
            String full = path.isEmpty() ? key : String.join(".", path) + "." + key;
            if (values.putIfAbsent(full, v) != null) throw new IllegalStateException("Duplicate config value " + full);
            return v;
        }
        public BooleanValue define(String key, boolean def) { return add(key, new BooleanValue(def)); }
        public DoubleValue defineInRange(String key, double def, double min, double max) { return add(key, new DoubleValue(def, min, max)); }
        public IntValue defineInRange(String key, int def, int min, int max) { return add(key, new IntValue(def, min, max)); }
        public ForgeConfigSpec build() { return new ForgeConfigSpec(new LinkedHashMap<>(values)); }
    }

    public static class ConfigValue<T> implements java.util.function.Supplier<T> {
        private final T def; private final Function<String, T> parser; private T value;
        ConfigValue(T def, Function<String, T> parser) { this.def = def; this.parser = parser; value = def; }
        /**
         * Returns the default before any load. Forge's value throws until its config is loaded.
         */
        public T get() { return value; }
        public void set(T v) { if (!valid(v)) throw new IllegalArgumentException("value out of range: " + v); value = v; }
        boolean valid(T v) { return v != null; }
        boolean parseAndSet(String s) {
            try { T v = parser.apply(s); if (!valid(v)) return false; value = v; return true; }
            catch (RuntimeException e) { return false; }
        }
    }
    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean def) { super(def, s -> s.equals("true") ? Boolean.TRUE : s.equals("false") ? Boolean.FALSE : null); }
    }
    public static class DoubleValue extends ConfigValue<Double> {
        private final double min, max;
        DoubleValue(double def, double min, double max) { super(def, Double::valueOf); this.min = min; this.max = max; }
        boolean valid(Double v) { return v != null && v >= min && v <= max; }
    }
    public static class IntValue extends ConfigValue<Integer> {
        private final int min, max;
        IntValue(int def, int min, int max) { super(def, Integer::valueOf); this.min = min; this.max = max; }
        boolean valid(Integer v) { return v != null && v >= min && v <= max; }
    }
}
