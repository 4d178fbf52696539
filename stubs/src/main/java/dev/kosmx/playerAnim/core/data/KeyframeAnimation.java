// Stand-in for the player-animation library's KeyframeAnimation: an animation loaded from the mod's resources.
package dev.kosmx.playerAnim.core.data;

public class KeyframeAnimation {
    public final String name;
    /** The file's JSON text. */
    public final String json;

    public KeyframeAnimation(String name, String json) { this.name = name; this.json = json; }

    @Override public String toString() { return name; }
}
