// Stand-in for Minecraft's Language: the en_us translations of every assets/<ns>/lang/en_us.json on the class path.
package net.minecraft.locale;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.server.MinecraftServer;

public class Language {
    private static Map<String, String> table;
    private static final Pattern PAIR = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    /** The translation of key, or the key itself when no language file has it. */
    public static synchronized String get(String key) {
        if (table == null) {
            table = new HashMap<>();
            for (String r : MinecraftServer.resources("assets/", "/lang/en_us.json")) {
                try (InputStream in = Language.class.getClassLoader().getResourceAsStream(r)) {
                    if (in == null) continue;
                    Matcher m = PAIR.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    while (m.find()) table.put(unescape(m.group(1)), unescape(m.group(2)));
                } catch (Exception ignored) {}
            }
        }
        return table.getOrDefault(key, key);
    }
    private static String unescape(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 >= s.length()) { b.append(c); continue; }
            char n = s.charAt(++i);
            switch (n) {
                case 'n' -> b.append('\n');
                case 't' -> b.append('\t');
                case 'u' -> { b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; }
                default -> b.append(n);
            }
        }
        return b.toString();
    }
}
