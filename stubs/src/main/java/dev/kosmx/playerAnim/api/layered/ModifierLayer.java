// Stand-in for the player-animation library's ModifierLayer: a layer holding the animation set on it.
package dev.kosmx.playerAnim.api.layered;

public class ModifierLayer<T extends IAnimation> implements IAnimation {
    private T animation;

    public void setAnimation(T animation) { this.animation = animation; }

    public T getAnimation() { return animation; }

    @Override public String toString() { return animation == null ? "none" : animation.toString(); }
}
