// Stand-in for Mojang brigadier's LiteralArgumentBuilder: builds a literal node.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.tree.CommandNode;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;
    protected LiteralArgumentBuilder(String literal) { this.literal = literal; }
    public static <S> LiteralArgumentBuilder<S> literal(String name) { return new LiteralArgumentBuilder<>(name); }
    protected LiteralArgumentBuilder<S> getThis() { return this; }
    /**
     * Yields a plain CommandNode with no type, not Brigadier's LiteralCommandNode.
     */
    protected CommandNode<S> node() { return new CommandNode<>(literal, null, command, requirement); }
}
