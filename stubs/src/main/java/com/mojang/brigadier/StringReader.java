// Stand-in for Mojang brigadier's StringReader: a cursor over the command line.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Only integers can be read here; Brigadier's StringReader also reads strings, booleans, longs,
 * floats and doubles.
 */
public class StringReader {
    private final String string; private int cursor;
    public StringReader(String string) { this.string = string; }
    public StringReader(StringReader other) { string = other.string; cursor = other.cursor; }
    public String getString() { return string; }
    public int getCursor() { return cursor; }
    public void setCursor(int c) { cursor = c; }
    public boolean canRead(int n) { return cursor + n <= string.length(); }
    public boolean canRead() { return canRead(1); }
    public char peek() { return string.charAt(cursor); }
    public void skip() { cursor++; }
    /** The next space-separated word, without moving the cursor. */
    public String peekWord() { int end = string.indexOf(' ', cursor); return string.substring(cursor, end < 0 ? string.length() : end); }
    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && (Character.isDigit(peek()) || peek() == '-' || peek() == '.')) skip();
        String n = string.substring(start, cursor);
        if (n.isEmpty()) throw new CommandSyntaxException("Expected integer", string, start);
        try { return Integer.parseInt(n); }
        catch (NumberFormatException e) { cursor = start; throw new CommandSyntaxException("Invalid integer '" + n + "'", string, start); }
    }
}
