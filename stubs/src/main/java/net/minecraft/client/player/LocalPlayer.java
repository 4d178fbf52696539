// Stand-in for Minecraft's LocalPlayer: only the members this mod calls.
package net.minecraft.client.player;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** The client's own player: its own object with the server player's id, mirroring its held items, sneaking, item use and position. */
public class LocalPlayer extends AbstractClientPlayer {
    public final ServerPlayer server;
    public LocalPlayer(Level clientLevel, ServerPlayer server) {
        super(clientLevel, server.playerName());
        this.server = server;
        setId(server.m_19879_()); setUUID(server.m_20148_());
        sync();
    }
    /** Copies position, rotation, motion and health from the server player. */
    public void sync() {
        m_6034_(server.m_20185_(), server.m_20186_(), server.m_20189_());
        m_146922_(server.m_146908_()); setXRot(server.m_146909_()); m_20256_(server.m_20184_());
        m_21153_(server.m_21223_()); f_36078_ = server.f_36078_;
    }
    /**
     * Copies the server player's state every tick; the game's LocalPlayer gets it from network
     * packets instead.
     */
    @Override public void m_8119_() { sync(); tickCount = ++f_19797_; }
    @Override public ItemStack m_6844_(EquipmentSlot s) { return server.m_6844_(s); }
    @Override public boolean m_6144_() { return server.m_6144_(); }
    @Override public boolean m_6117_() { return server.m_6117_(); }
    @Override public ItemStack m_21211_() { return server.m_21211_(); }
    @Override public ItemCooldowns m_36335_() { return server.m_36335_(); }
}
