// Stand-in for Mojang brigadier's CommandContext: the source and the parsed arguments of a command run.
package com.mojang.brigadier.context;

import java.util.Map;

public class CommandContext<S> {
    private final S source; private final Map<String, Object> arguments; private final String input;
    public CommandContext(S source, Map<String, Object> arguments, String input) { this.source = source; this.arguments = arguments; this.input = input; }
    public S getSource() { return source; }
    public String getInput() { return input; }
    /**
     * Unlike Brigadier, int.class is not mapped to Integer here, so asking with int.class throws.
     */
    public <V> V getArgument(String name, Class<V> type) {
        Object v = arguments.get(name);
        if (v == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        if (type.isInstance(v)) return type.cast(v);
        throw new IllegalArgumentException("Argument '" + name + "' is defined as " + v.getClass().getSimpleName() + ", not " + type);
    }
}
