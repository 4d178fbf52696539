// Stand-in for Mojang brigadier's CommandNode: a literal or argument node with children, requirement and command.
package com.mojang.brigadier.tree;

import java.util.*;
import java.util.function.Predicate;
import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandNode<S> {
    private final String name; private final ArgumentType<?> type; // type null: a literal
    private Command<S> command; private final Predicate<S> requirement;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    public CommandNode(String name, ArgumentType<?> type, Command<S> command, Predicate<S> requirement) {
        this.name = name; this.type = type; this.command = command; this.requirement = requirement;
    }
    public String getName() { return name; }
    public boolean isLiteral() { return type == null; }
    public Command<S> getCommand() { return command; }
    public boolean canUse(S source) { return requirement.test(source); }
    public Collection<CommandNode<S>> getChildren() { return children.values(); }

    /** Adds a child; a child with the same name is merged into the existing one. */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> old = children.get(node.name);
        if (old == null) { children.put(node.name, node); return; }
        if (node.command != null) old.command = node.command;
        for (CommandNode<S> c : node.children.values()) old.addChild(c);
    }

    /** The children to try at the reader: the literal matching the next word, else the argument children. */
    public List<CommandNode<S>> relevant(StringReader r) {
        CommandNode<S> lit = children.get(r.peekWord());
        if (lit != null && lit.isLiteral()) return List.of(lit);
        return children.values().stream().filter(c -> !c.isLiteral()).toList();
    }

    /** Consumes this node's text; arguments store their value under the node's name. */
    public void parse(StringReader r, Map<String, Object> args) throws CommandSyntaxException {
        // The literal is skipped without checking its text, whereas brigadier throws when the text
        // differs; relevant() only offers a literal whose name is the next word.
        if (type == null) { r.setCursor(r.getCursor() + name.length()); return; }
        args.put(name, type.parse(r));
    }
}
