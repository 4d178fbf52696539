// Stand-in for Mojang brigadier's CommandSyntaxException: a parse/run error with the input and the cursor where it happened.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final String input; private final int cursor;
    public CommandSyntaxException(String message) { this(message, null, -1); }
    /**
     * getMessage lacks brigadier's position context.
     */
    public CommandSyntaxException(String message, String input, int cursor) { super(message, null, false, false); this.input = input; this.cursor = cursor; }
    public String getRawMessage() { return super.getMessage(); }
    public String getInput() { return input; }
    public int getCursor() { return cursor; }
}
