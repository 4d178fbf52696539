// Stand-in for the player-animation library's IAnimation: something a player layer can play.
package dev.kosmx.playerAnim.api.layered;

public interface IAnimation {
}
