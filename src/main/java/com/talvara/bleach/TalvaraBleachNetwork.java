/*
 * Sets up the mod's one network channel, registers sixteen message types on it and offers static
 * helpers that build and send them. Messages bound for the server carry player input (power use,
 * power cycling, race choice, skill actions, aura toggle, skill unlocks, meditation), and their
 * handlers act on the sending player on the server thread. Messages bound for the client carry
 * stats, skill sets, screen shake, animations and a request to open the race screen, and their
 * handlers reach client classes only through DistExecutor. register() has to run before the send
 * helpers are used. The power handlers keep the selected mask power and tick-based ready times in
 * the player's persistent data.
 */
package com.talvara.bleach;

import com.talvara.bleach.client.ClientHudState;
import com.talvara.bleach.client.ClientScreens;
import com.talvara.bleach.progression.BleachSkillTree;
import com.talvara.bleach.progression.StatManager;
import com.talvara.bleach.progression.ZanpakutoProgression;
import com.talvara.bleach.progression.ZanpakutoSkillTree;
import com.talvara.bleach.world.InnerWorldManager;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class TalvaraBleachNetwork {
    /**
     * Both acceptance predicates below compare against this exact string, so a peer reporting any
     * other version is refused; any change to an id or a wire layout below should come with a new
     * value here.
     */
    private static final String PROTOCOL_VERSION = "5";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            TalvaraBleachMod.id("main"),
            () -> PROTOCOL_VERSION,
            version -> PROTOCOL_VERSION.equals(version),
            version -> PROTOCOL_VERSION.equals(version)
    );
    /**
     * Guard that makes register() idempotent: the first call registers every message and sets it,
     * and later calls return at once.
     */
    private static boolean registered = false;

    private TalvaraBleachNetwork() {}

    /**
     * Each message class gets a fixed index, an encoder, a decoder built on its constructor, a
     * handler, and one allowed direction. The encoder and decoder of a message must write and read
     * the same fields in the same order, or every later field of that packet is misread.
     */
    public static void register() {
        if (registered) return;
        // Empty messages write nothing, and the decoder just makes a new instance, so only the
        // index tells the server what was pressed.
        CHANNEL.registerMessage(0, RPowerPacket.class, (m, b) -> {}, b -> new RPowerPacket(), RPowerPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(1, CyclePowerPacket.class, (m, b) -> {}, b -> new CyclePowerPacket(), CyclePowerPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // The decoder goes back through the constructor, so the 0..100 clamp in ReiatsuSyncPacket
        // also applies to received values.
        CHANNEL.registerMessage(2, ReiatsuSyncPacket.class, (m, b) -> b.m_130130_(m.value), b -> new ReiatsuSyncPacket(b.m_130242_()), ReiatsuSyncPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(3, OpenRacePacket.class, (m, b) -> {}, b -> new OpenRacePacket(), OpenRacePacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(4, ChooseRacePacket.class, (m, b) -> b.m_130130_(m.race), b -> new ChooseRacePacket(b.m_130242_()), ChooseRacePacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(5, SkillPacket.class, (m, b) -> { b.m_130130_(m.action); b.m_130130_(m.value); }, b -> new SkillPacket(b.m_130242_(), b.m_130242_()), SkillPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // Length-prefixed int array: the count goes first, then each element, and the decoder
        // allocates an array of that count before reading.
        CHANNEL.registerMessage(6, StatsPacket.class, (m, b) -> { b.m_130130_(m.v.length); for (int x : m.v) b.m_130130_(x); }, b -> { int n=b.m_130242_(); int[] a=new int[n]; for(int i=0;i<n;i++) a[i]=b.m_130242_(); return new StatsPacket(a); }, StatsPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(7, ToggleAuraPacket.class, (m, b) -> {}, b -> new ToggleAuraPacket(), ToggleAuraPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(8, UnlockSkillPacket.class, (m, b) -> b.m_130070_(m.skillId), b -> new UnlockSkillPacket(b.m_130277_()), UnlockSkillPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // Three floats, then aura state and skill points, read back in the same five-field order
        // the constructor expects.
        CHANNEL.registerMessage(9, ExtendedStatsPacket.class, (m, b) -> { b.writeFloat(m.stamina); b.writeFloat(m.maxStamina); b.writeFloat(m.mentalStability); b.m_130130_(m.auraState); b.m_130130_(m.skillPoints); }, b -> new ExtendedStatsPacket(b.readFloat(), b.readFloat(), b.readFloat(), b.m_130242_(), b.m_130242_()), ExtendedStatsPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(10, MeditationPacket.class, (m, b) -> {}, b -> new MeditationPacket(), MeditationPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // Writes the zanpakuto id, then the set size, then each skill string; the decoder rebuilds
        // a HashSet presized to that count.
        CHANNEL.registerMessage(11, SyncSkillsPacket.class,
                (m, b) -> { b.m_130130_(m.zanpakutoId); b.m_130130_(m.skills.size()); for (String s : m.skills) b.m_130070_(s); },
                b -> { int zid=b.m_130242_(); int count=b.m_130242_(); Set<String> set=new HashSet<>(count); for(int i=0;i<count;i++) set.add(b.m_130277_()); return new SyncSkillsPacket(zid, set); },
                SyncSkillsPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(12, UnlockZanSkillPacket.class, (m, b) -> b.m_130070_(m.skillId), b -> new UnlockZanSkillPacket(b.m_130277_()), UnlockZanSkillPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(13, SyncZanSkillsPacket.class,
                (m, b) -> { b.m_130130_(m.skills.size()); for (String s : m.skills) b.m_130070_(s); },
                b -> { int count=b.m_130242_(); Set<String> set=new HashSet<>(count); for(int i=0;i<count;i++) set.add(b.m_130277_()); return new SyncZanSkillsPacket(set); },
                SyncZanSkillsPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(14, ShakePacket.class,
                (m, b) -> { b.m_130130_(m.ticks); b.m_130130_(m.intensity); b.m_130130_(m.flash); },
                b -> new ShakePacket(b.m_130242_(), b.m_130242_(), b.m_130242_()),
                ShakePacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // The animation name is capped at 32 characters on both the write and the read side, so
        // the two limits must stay equal.
        CHANNEL.registerMessage(15, AnimPacket.class, (m,b) -> { b.m_130130_(m.entityId); b.m_130072_(m.name, 32); }, b -> new AnimPacket(b.m_130242_(), b.m_130136_(32)), AnimPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        registered = true;
    }

    /**
     * Goes to p and to every player tracking p, naming the entity by p.m_19879_() so each client
     * can find it.
     */
    public static void playAnim(ServerPlayer p, String name) {
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> p), new AnimPacket(p.m_19879_(), name));
    }

    /**
     * Intensity is sent in hundredths: 1.5 becomes 150. Flash is 0 here, so this is a shake with
     * no flash.
     */
    public static void shake(ServerPlayer target, int ticks, float intensity) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> target), new ShakePacket(ticks, Math.round(intensity * 100f), 0));
    }

    /**
     * Same as shake but with a flash length; ShakePacket clamps it to 0..10.
     */
    public static void shakeFlash(ServerPlayer target, int ticks, float intensity, int flashTicks) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> target), new ShakePacket(ticks, Math.round(intensity * 100f), flashTicks));
    }

    /**
     * Only players in this level within radius of pos get a packet, each with its own scaled
     * intensity.
     */
    public static void shakeFlashNear(ServerLevel level, Vec3 pos, double radius, int ticks, float intensity, int flashTicks) {
        for (ServerPlayer sp : level.m_6907_()) {
            double d = sp.m_20182_().m_82554_(pos);
            if (d > radius) continue;
            // intensity falls off with distance, never fully to zero inside the radius
            float scaled = (float) (intensity * (1.0 - d / (radius * 1.3)));
            shakeFlash(sp, ticks, scaled, flashTicks);
        }
    }

    public static void shakeNear(ServerLevel level, Vec3 pos, double radius, int ticks, float intensity) {
        for (ServerPlayer sp : level.m_6907_()) {
            double d = sp.m_20182_().m_82554_(pos);
            if (d > radius) continue;
            // intensity falls off with distance, never fully to zero inside the radius
            float scaled = (float) (intensity * (1.0 - d / (radius * 1.3)));
            shake(sp, ticks, scaled);
        }
    }

    public static void openRaceScreen(ServerPlayer player) { CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenRacePacket()); }
    /**
     * Array order is race, level, xp, energy, selected, avatar, zanpakutoId; the client receives
     * it as a bare int[], so it has to read the same positions.
     */
    public static void syncStats(ServerPlayer player, int race, int level, int xp, int energy, int selected, int avatar, int zanpakutoId) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new StatsPacket(new int[]{race, level, xp, energy, selected, avatar, zanpakutoId}));
    }
    /**
     * Fills the seventh stat from SoulBond.getActiveZanpakuto for callers that do not pass it.
     */
    public static void syncStats(ServerPlayer player, int race, int level, int xp, int energy, int selected, int avatar) {
        syncStats(player, race, level, xp, energy, selected, avatar, SoulBond.getActiveZanpakuto(player));
    }
    /**
     * Sends the active zanpakuto id and the BleachSkillTree unlocked set together, so the client
     * updates both in one message.
     */
    public static void syncSkillsToClient(ServerPlayer player) {
        int zanId = SoulBond.getActiveZanpakuto(player);
        java.util.Set<String> unlocked = BleachSkillTree.getUnlockedSkills(player);
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SyncSkillsPacket(zanId, unlocked));
    }
    public static void syncZanSkillsToClient(ServerPlayer player) {
        java.util.Set<String> zanUnlocked = ZanpakutoSkillTree.getUnlockedSkills(player);
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SyncZanSkillsPacket(zanUnlocked));
    }
    /**
     * Goes to the server like the helpers below; sendToServer and PacketDistributor.SERVER both
     * target the server connection.
     */
    public static void sendUnlockZanSkill(String skillId) {
        CHANNEL.sendToServer(new UnlockZanSkillPacket(skillId));
    }
    public static void syncExtendedStats(ServerPlayer player, float stamina, float maxStamina, float stability, int aura, int sp) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ExtendedStatsPacket(stamina, maxStamina, stability, aura, sp));
    }
    public static void sendChooseRace(int race) { CHANNEL.send(PacketDistributor.SERVER.noArg(), new ChooseRacePacket(race)); }
    public static void sendSkill(int action, int value) { CHANNEL.send(PacketDistributor.SERVER.noArg(), new SkillPacket(action, value)); }
    public static void sendToggleAura() { CHANNEL.send(PacketDistributor.SERVER.noArg(), new ToggleAuraPacket()); }
    public static void sendUnlockSkill(String skillId) { CHANNEL.send(PacketDistributor.SERVER.noArg(), new UnlockSkillPacket(skillId)); }
    public static void sendMeditation() { CHANNEL.send(PacketDistributor.SERVER.noArg(), new MeditationPacket()); }
    public static void sendRPowerToServer() { CHANNEL.send(PacketDistributor.SERVER.noArg(), new RPowerPacket()); }
    public static void sendCyclePowerToServer() { CHANNEL.send(PacketDistributor.SERVER.noArg(), new CyclePowerPacket()); }
    /**
     * The value is clamped to 0..100 when the packet is built.
     */
    public static void syncReiatsu(ServerPlayer player, int value) { CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ReiatsuSyncPacket(value)); }

    public static final class RPowerPacket {
        /**
         * getSender() is null-checked before useRPower, which then does all checks on the server
         * thread.
         */
        private static void handle(RPowerPacket m, Supplier<NetworkEvent.Context> c) { NetworkEvent.Context ctx=c.get(); ctx.enqueueWork(() -> { ServerPlayer p=ctx.getSender(); if (p != null) useRPower(p); }); ctx.setPacketHandled(true); }
    }

    public static final class CyclePowerPacket {
        /**
         * When the mask is worn and p.m_6144_() is true, the mask power cycles at once. Otherwise
         * BleachAbilityItem.cycleHeld runs first, and the mask cycles only if that returns false
         * while the mask is worn. Without the mask, only cycleHeld runs.
         */
        private static void handle(CyclePowerPacket m, Supplier<NetworkEvent.Context> c) {
            NetworkEvent.Context ctx=c.get();
            ctx.enqueueWork(() -> {
                ServerPlayer p=ctx.getSender(); if (p == null) return;
                // Mask check compares the item in the head slot against the registered HOLLOW_MASK
                // item.
                boolean maskWorn=p.m_6844_(net.minecraft.world.entity.EquipmentSlot.HEAD).m_150930_(TalvaraBleachMod.HOLLOW_MASK.get());
                if (maskWorn && p.m_6144_()) {
                    cycleMask(p);
                } else if (!BleachAbilityItem.cycleHeld(p) && maskWorn) {
                    cycleMask(p);
                }
            });
            ctx.setPacketHandled(true);
        }

        /**
         * Advances the stored mask power through 0..3 and shows the new slot as 1..4 with its move
         * name, so a stored 3 wraps to 0 and shows "1/4: Cero".
         */
        private static void cycleMask(ServerPlayer p) {
            int next=(p.getPersistentData().m_128451_("bruddableach_mask_power") + 1) % 4;
            p.getPersistentData().m_128405_("bruddableach_mask_power", next);
            String[] moves={"Cero", "Garganta", "Bala Barrage", "Hollow Roar"};
            p.m_5661_(Component.m_237113_("§4Hollow Mask power " + (next + 1) + "/4: " + moves[next]), true);
        }
    }

    /**
     * Checks run in a fixed order, and the first that applies returns: with p.m_6144_() a race
     * form, then the worn mask's selected power, then the arrancar flag, then the bankai flash
     * step. When none applies, nothing happens.
     */
    private static void useRPower(ServerPlayer p) {
        if (!(p.m_9236_() instanceof ServerLevel sl)) return;
        int race=SpiritData.race(p);
        // Only races 1, 3 and 2 have a form here; race 1 also needs the bankai-unlocked flag, and
        // any other case falls through to the checks below.
        if (p.m_6144_()) {
            if (race == 1 && p.getPersistentData().m_128471_("bruddableach_bankai_unlocked")) { ZanpakutoProgression.activateBankai(p); return; }
            if (race == 3) { boolean voll = BleachSkillTree.hasSkill(p, "quincy_vollstandig"); ZanpakutoProgression.activateQuincyForm(p, voll); return; }
            if (race == 2) { boolean segunda = BleachSkillTree.hasSkill(p, "hollow_segunda"); ZanpakutoProgression.activateResurreccion(p, segunda); return; }
        }
        // Mask power 1 (Garganta) keeps its own ready tick in persistent data, while powers 0, 2
        // and 3 share the player's item cooldown on the mask.
        if (p.m_6844_(EquipmentSlot.HEAD).m_150930_(TalvaraBleachMod.HOLLOW_MASK.get())) {
            int pow=p.getPersistentData().m_128451_("bruddableach_mask_power") % 4;
            // Remaining seconds round up from ticks: 21 ticks left gives (21 + 19) / 20 = 2. The
            // ready time is stored only when Powers.garganta returns a cooldown above zero.
            if (pow == 1) { long now=sl.m_46467_(); long ready=p.getPersistentData().m_128454_("bruddableach_garganta_ready"); if (now < ready) { p.m_5661_(Component.m_237113_("§5Garganta recharging: " + ((ready-now+19)/20) + "s"), true); return; } int cd = Powers.garganta(sl, p); if (cd > 0) p.getPersistentData().m_128356_("bruddableach_garganta_ready", now + BleachConfig.scaleCooldown(cd)); return; }
            // Garganta has already returned above, so only the other mask powers are blocked by
            // this item cooldown.
            if (p.m_36335_().m_41519_(TalvaraBleachMod.HOLLOW_MASK.get())) return;
            int cd;
            // Power 2 and power 3 take their cooldown from the Powers call; power 0 fires Cero
            // with a fixed 80 ticks during bankai or 120 otherwise.
            if (pow == 2) cd = Powers.maskBala(sl, p, p.m_6844_(EquipmentSlot.HEAD));
            else if (pow == 3) cd = Powers.maskRoar(sl, p);
            else { boolean bankai=BleachAbilityItem.isBankaiActive(p); Powers.cero(sl, p, bankai); cd=bankai?80:120; }
            // Every mask cooldown goes through BleachConfig.scaleCooldown before it is applied to
            // the mask item.
            p.m_36335_().m_41524_(TalvaraBleachMod.HOLLOW_MASK.get(), BleachConfig.scaleCooldown(cd));
            return;
        }
        // An arrancar-flagged player uses sonido, and the flash step below is never reached.
        if (p.getPersistentData().m_128471_("bruddableach_arrancar")) { ArrancarForm.sonido(p); return; }
        long now=sl.m_46467_();
        long flashReady=p.getPersistentData().m_128454_("bruddableach_flash_step_ready");
        // The flash step needs an active bankai and the stored ready tick to have passed, then
        // sets the next ready time to the current tick plus the scaled 45-tick cooldown.
        if (BleachAbilityItem.isBankaiActive(p) && now >= flashReady) {
            flashStep(sl, p);
            p.getPersistentData().m_128356_("bruddableach_flash_step_ready", now + BleachConfig.scaleCooldown(45));
            p.m_5661_(Component.m_237113_("§4Bankai Flash Step!"), true);
        }
    }

    /**
     * Throws the player along dir and draws a particle trail with a sound at their position.
     */
    private static void flashStep(ServerLevel sl, ServerPlayer p) {
        Vec3 dir=p.m_20154_().m_82541_();
        double boost=2.3;
        // The two horizontal parts are multiplied by 2.3, and the vertical part is 0.8 of dir's y
        // but never below 0.35, so a flat or downward dir still lifts the player.
        p.m_20334_(dir.f_82479_ * boost, Math.max(0.35, dir.f_82480_ * 0.8), dir.f_82481_ * boost);
        p.f_19864_ = true;
        p.f_19812_ = true;
        // The trail starts at half of p.m_20206_() above the player's position.
        Vec3 origin=p.m_20182_().m_82520_(0, p.m_20206_() * 0.5, 0);
        // Sixteen points spaced 0.35 apart, so the last lies 15 × 0.35 = 5.25 times dir from the
        // origin.
        for (int i = 0; i < 16; i++) {
            Vec3 point=origin.m_82549_(dir.m_82490_(i * 0.35));
            sl.m_8767_(ParticleTypes.f_123796_, point.f_82479_, point.f_82480_, point.f_82481_, 2, 0.15, 0.15, 0.15, 0.01);
            sl.m_8767_(ParticleTypes.f_123810_, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.12, 0.12, 0.12, 0.015);
        }
        sl.m_5594_(null, p.m_20183_(), SoundEvents.f_12317_, SoundSource.PLAYERS, 0.45F, 1.8F);
    }

    /**
     * DistExecutor keeps the client screen class from being touched on a dedicated server.
     */
    public static final class OpenRacePacket { private static void handle(OpenRacePacket m, Supplier<NetworkEvent.Context> c) { NetworkEvent.Context ctx=c.get(); ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> ClientScreens::openRace)); ctx.setPacketHandled(true); } }
    /**
     * The race int comes straight from the client and goes to RaceKits.choose unchanged.
     */
    public static final class ChooseRacePacket { private final int race; public ChooseRacePacket(int race){this.race=race;} private static void handle(ChooseRacePacket m, Supplier<NetworkEvent.Context> c){NetworkEvent.Context ctx=c.get();ctx.enqueueWork(() -> { ServerPlayer p=ctx.getSender(); if(p!=null) RaceKits.choose(p,m.race); });ctx.setPacketHandled(true);} }
    /**
     * Action 0 casts, 1 moves to the next skill, 2 selects the skill given by value; value is used
     * only by action 2, and any other action does nothing.
     */
    public static final class SkillPacket { private final int action,value; public SkillPacket(int action,int value){this.action=action;this.value=value;} private static void handle(SkillPacket m, Supplier<NetworkEvent.Context> c){NetworkEvent.Context ctx=c.get();ctx.enqueueWork(() -> { ServerPlayer p=ctx.getSender(); if(p==null) return; if(m.action==0) SpiritSkills.cast(p); else if(m.action==1) SpiritSkills.next(p); else if(m.action==2) SpiritSkills.select(p,m.value); });ctx.setPacketHandled(true);} }
    public static final class ToggleAuraPacket { private static void handle(ToggleAuraPacket m, Supplier<NetworkEvent.Context> c){NetworkEvent.Context ctx=c.get();ctx.enqueueWork(() -> { ServerPlayer p=ctx.getSender(); if(p!=null) StatManager.cycleAura(p); });ctx.setPacketHandled(true);} }
    public static final class UnlockSkillPacket { private final String skillId; public UnlockSkillPacket(String skillId){this.skillId=skillId;} private static void handle(UnlockSkillPacket m, Supplier<NetworkEvent.Context> c){NetworkEvent.Context ctx=c.get();ctx.enqueueWork(() -> { ServerPlayer p=ctx.getSender(); if(p!=null) BleachSkillTree.unlockSkill(p, m.skillId); });ctx.setPacketHandled(true);} }
    /**
     * Acts only when the item from p.m_21205_() is a BleachAbilityItem; with p.m_6144_() it starts
     * the bankai trial, otherwise it activates shikai.
     */
    public static final class MeditationPacket { private static void handle(MeditationPacket m, Supplier<NetworkEvent.Context> c){NetworkEvent.Context ctx=c.get();ctx.enqueueWork(() -> { ServerPlayer p=ctx.getSender(); if(p==null) return; ItemStack st=p.m_21205_(); if(st.m_41720_() instanceof BleachAbilityItem) { if(p.m_6144_()) InnerWorldManager.enterBankaiTrial(p, st); else ZanpakutoProgression.activateShikai(p, st); } });ctx.setPacketHandled(true);} }

    /**
     * Carries shake length, intensity in hundredths, and flash length.
     */
    public static final class ShakePacket {
        private final int ticks, intensity, flash;
        /**
         * Clamps ticks to 0..100, intensity to 0..400 and flash to 0..10. Because the decoder also
         * calls this constructor, a sent intensity of 5.0 (500) reaches the client as 4.0.
         */
        public ShakePacket(int ticks,int intensity, int flash){this.ticks=Math.max(0,Math.min(100,ticks)); this.intensity=Math.max(0,Math.min(400,intensity)); this.flash=Math.max(0,Math.min(10,flash));}
        /**
         * The client divides by 100f to get the float intensity back.
         */
        private static void handle(ShakePacket m, Supplier<NetworkEvent.Context> c){NetworkEvent.Context ctx=c.get();ctx.enqueueWork(()-> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> com.talvara.bleach.client.ClientShake.start(m.ticks, m.intensity/100f, m.flash)));ctx.setPacketHandled(true);} }
    public static final class AnimPacket {
        private final int entityId; private final String name;
        /**
         * A null name becomes an empty string, so the 32-character encoder always has a value to
         * write.
         */
        public AnimPacket(int entityId, String name){this.entityId=entityId; this.name=name==null?"":name;}
        private static void handle(AnimPacket m, Supplier<NetworkEvent.Context> c){NetworkEvent.Context ctx=c.get();ctx.enqueueWork(()-> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> com.talvara.bleach.client.AnimClient.play(m.entityId, m.name)));ctx.setPacketHandled(true);} }

    /**
     * The client is re-sent its zanpakuto skill set only when unlockSkill returns true, so a
     * refused unlock changes nothing on screen.
     */
    public static final class UnlockZanSkillPacket { private final String skillId; public UnlockZanSkillPacket(String s){skillId=s;} private static void handle(UnlockZanSkillPacket m, Supplier<NetworkEvent.Context> c){NetworkEvent.Context ctx=c.get();ctx.enqueueWork(() -> { ServerPlayer p=ctx.getSender(); if(p==null) return; boolean ok = com.talvara.bleach.progression.ZanpakutoSkillTree.unlockSkill(p, m.skillId); if (ok) TalvaraBleachNetwork.syncZanSkillsToClient(p); });ctx.setPacketHandled(true);} }
    /**
     * Replaces the client's whole unlocked zanpakuto skill set with the received one.
     */
    public static final class SyncZanSkillsPacket { private final java.util.Set<String> skills; public SyncZanSkillsPacket(java.util.Set<String> s){skills=s;} private static void handle(SyncZanSkillsPacket m, Supplier<NetworkEvent.Context> c){NetworkEvent.Context ctx=c.get();ctx.enqueueWork(()-> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHudState.setUnlockedZanSkills(m.skills)));ctx.setPacketHandled(true);} }

    /**
     * Sets the zanpakuto id before the skill set, both in one client task.
     */
    public static final class SyncSkillsPacket { private final int zanpakutoId; private final java.util.Set<String> skills; public SyncSkillsPacket(int zid, java.util.Set<String> s){zanpakutoId=zid;skills=s;} private static void handle(SyncSkillsPacket m, Supplier<NetworkEvent.Context> c){NetworkEvent.Context ctx=c.get();ctx.enqueueWork(()-> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> { ClientHudState.setZanpakutoId(m.zanpakutoId); ClientHudState.setUnlockedSkills(m.skills); }));ctx.setPacketHandled(true);} }
    /**
     * The five values are handed to ClientHudState.setExtendedStats in constructor order.
     */
    public static final class ExtendedStatsPacket { private final float stamina, maxStamina, mentalStability; private final int auraState,skillPoints; public ExtendedStatsPacket(float s,float ms,float ment,int aura,int sp){stamina=s;maxStamina=ms;mentalStability=ment;auraState=aura;skillPoints=sp;} private static void handle(ExtendedStatsPacket m, Supplier<NetworkEvent.Context> c){NetworkEvent.Context ctx=c.get();ctx.enqueueWork(()-> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHudState.setExtendedStats(m.stamina,m.maxStamina,m.mentalStability,m.auraState,m.skillPoints)));ctx.setPacketHandled(true);} }
    /**
     * The array from the decoder is passed to ClientHudState.setStats as-is, so its positions
     * follow the order used in syncStats.
     */
    public static final class StatsPacket { private final int[] v; public StatsPacket(int[] v){this.v=v;} private static void handle(StatsPacket m, Supplier<NetworkEvent.Context> c){NetworkEvent.Context ctx=c.get();ctx.enqueueWork(()-> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHudState.setStats(m.v)));ctx.setPacketHandled(true);} }
    /**
     * The clamp runs both when the server builds the packet and when the client decodes it.
     */
    public static final class ReiatsuSyncPacket { private final int value; public ReiatsuSyncPacket(int value){ this.value=Math.max(0,Math.min(100,value)); } private static void handle(ReiatsuSyncPacket m, Supplier<NetworkEvent.Context> c){NetworkEvent.Context ctx=c.get();ctx.enqueueWork(()-> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHudState.setReiatsu(m.value)));ctx.setPacketHandled(true);} }
}
