// Stand-in for Mojang brigadier's CommandDispatcher: registers command trees, parses a line and runs the matched command.
package com.mojang.brigadier;

import java.util.*;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

/**
 * Only the matched node's own command runs; redirects, forks and result consumers, which
 * Brigadier's dispatcher handles, do not exist in this stub.
 */
public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, s -> true);
    /** Result of parsing: the deepest node matched (null: none), the arguments, where parsing stopped, the errors met there. */
    private record Parse<S>(CommandNode<S> node, Map<String, Object> args, int cursor, List<CommandSyntaxException> errors) {}

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> n = command.build();
        root.addChild(n);
        return n;
    }
    public CommandNode<S> getRoot() { return root; }

    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> p = parse(root, new StringReader(input), source, new HashMap<>(), null);
        if (p.cursor < input.length()) {
            if (p.errors.size() == 1) throw p.errors.get(0);
            throw new CommandSyntaxException(p.node == null ? "Unknown or incomplete command, see below for error" : "Incorrect argument for command", input, p.cursor);
        }
        if (p.node == null || p.node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command, see below for error", input, p.cursor);
        return p.node.getCommand().run(new CommandContext<>(source, p.args, input));
    }

    private Parse<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> args, CommandNode<S> matched) {
        List<CommandSyntaxException> errors = new ArrayList<>();
        List<Parse<S>> found = new ArrayList<>();
        for (CommandNode<S> child : node.relevant(reader)) {
            if (!child.canUse(source)) continue;
            StringReader r = new StringReader(reader);
            Map<String, Object> a = new HashMap<>(args);
            try {
                child.parse(r, a);
                if (r.canRead() && r.peek() != ' ')
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", r.getString(), r.getCursor());
            } catch (CommandSyntaxException e) { errors.add(e); continue; }
            if (r.canRead(2)) { r.skip(); found.add(parse(child, r, source, a, child)); }
            else found.add(new Parse<>(child, a, r.getCursor(), List.of()));
        }
        if (found.isEmpty()) return new Parse<>(matched, args, reader.getCursor(), errors);
        // prefer a parse that used the whole line, then one without errors
        found.sort(Comparator.comparing((Parse<S> f) -> f.cursor < reader.getString().length()).thenComparing(f -> !f.errors.isEmpty()));
        return found.get(0);
    }
}
