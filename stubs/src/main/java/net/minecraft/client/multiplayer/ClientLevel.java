// Stand-in for Minecraft's ClientLevel: the client's view of the server level it mirrors (same entities, ids, blocks).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    public final Level server;

    public ClientLevel(Level server) {
        super(server.m_46472_(), true);
        this.server = server;
    }

    /** The server's copy of the local player is seen as the local player. */
    private Entity local(Entity e) {
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        return e != null && p != null && e.m_19879_() == p.m_19879_() ? p : e;
    }

    @Override public Entity m_6815_(int id) { return local(server.m_6815_(id)); }

    @Override public List<Entity> allEntities() {
        List<Entity> l = new ArrayList<>();
        for (Entity e : server.allEntities()) l.add(local(e));
        return l;
    }

    @Override public BlockState m_8055_(BlockPos p) { return server.m_8055_(p); }

    @Override public long m_46467_() { return server.m_46467_(); }

    @Override public long m_46468_() { return server.m_46468_(); }
}
