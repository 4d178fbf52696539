// Stand-in for Mojang brigadier's ArgumentBuilder: then, executes, requires.
package com.mojang.brigadier.builder;

import java.util.*;
import java.util.function.Predicate;
import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

/**
 * There are no redirect, fork or forward, so then never refuses a child as Brigadier's does after
 * a redirect.
 */
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> arguments = new ArrayList<>();
    protected Command<S> command; protected Predicate<S> requirement = s -> true;
    protected abstract T getThis();
    public T then(ArgumentBuilder<S, ?> argument) { arguments.add(argument); return getThis(); }
    public T executes(Command<S> command) { this.command = command; return getThis(); }
    public T requires(Predicate<S> requirement) { this.requirement = requirement; return getThis(); }
    protected abstract CommandNode<S> node();
    public CommandNode<S> build() {
        CommandNode<S> n = node();
        for (ArgumentBuilder<S, ?> a : arguments) n.addChild(a.build());
        return n;
    }
}
