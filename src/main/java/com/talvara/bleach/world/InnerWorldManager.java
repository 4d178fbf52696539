/*
 * Starts two kinds of fight against a zanpakuto spirit for a server player. Both paths use the
 * same steps: look up the Realms.INNER_WORLD level from the player's server, record a return point
 * with Realms.storeReturn, get an anchor from Realms.prepare, place the player there, then spawn a
 * ZanpakutoSpiritEntity nine blocks along +z facing back toward the player, with gold particles
 * and a sound. The Bankai path checks the stack's combat XP and the SpiritData level first, and
 * falls back to the current level when there is no inner world. The name path instead binds the
 * blade at once.
 */
package com.talvara.bleach.world;

import com.talvara.bleach.TalvaraBleachMod;
import com.talvara.bleach.Fx;
import com.talvara.bleach.Powers;
import com.talvara.bleach.SoulBond;
import com.talvara.bleach.SpiritData;
import com.talvara.bleach.progression.ZanpakutoProgression;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/** BANKAI TRIAL + TRUE-NAME TRIAL: both pull the player into their inner realm and spawn a
 *  zanpakuto spirit to fight. The Bankai trial demands 250 trial XP and spirit level 18; without
 *  an inner world it spawns the spirit in front of the player instead. The True-Name trial spawns
 *  a weakened spirit that must be defeated to learn the name. */
public final class InnerWorldManager {
    private InnerWorldManager() {}

    public static void enterBankaiTrial(ServerPlayer player, ItemStack stack) {
        ServerLevel currentLevel = player.m_284548_();
        BlockPos origin = player.m_20183_();
        int trial = ZanpakutoProgression.getCombatXp(stack), level = SpiritData.level(player);
        // Both checks must pass, so 300 XP at level 17 still fails and nothing else runs.
        if (trial < 250 || level < 18) {
            player.m_5661_(Component.m_237113_("\u00a7cYour spirit harmony is insufficient for the Bankai trial (Requires 250 Spirit Trial XP and Spirit Level 18)."), true);
            return;
        }
        player.m_5661_(Component.m_237113_("\u00a7d\u00a7l[JINZEN CONSECRATION] \u00a7fYour soul detaches as you enter your Inner World..."), false);
        currentLevel.m_5594_(null, origin, SoundEvents.f_12287_, SoundSource.PLAYERS, 1.0F, 1.2F);
        Fx.sphere(currentLevel, Powers.SOULWHITE, player.m_20182_().m_82520_(0, 1.0, 0), 4.0, 80);

        // Either the server or the level lookup may yield null, and both cases make inner null.
        // Then layer falls back to the player's current level, so the spirit still spawns.
        ServerLevel inner = player.m_20194_() != null ? player.m_20194_().m_129880_(Realms.INNER_WORLD) : null;
        ServerLevel layer = inner != null ? inner : currentLevel;
        Vec3 spirit;
        float yaw;
        if (inner != null) {
            // Called before the player is moved, so it sees the position in the original level.
            Realms.storeReturn(player);
            BlockPos at = Realms.prepare(inner, Realms.INNER_WORLD);
            player.m_8999_(inner, at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, 0, 0);
            // For an anchor (x, y, z) the player stands at z+0.5 and the spirit at z+9.5, nine
            // blocks away. Yaw 180 faces -z, which turns the spirit toward the player.
            spirit = new Vec3(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 9.5);
            yaw = 180;
        } else {
            // The spirit is placed five blocks along the player's view vector. Adding 180 to the
            // player's yaw makes it face back at them, so yaw 90 gives 270.
            spirit = player.m_20182_().m_82549_(player.m_20154_().m_82490_(5));
            yaw = player.m_146908_() + 180;
        }

        // The owner is configured before the entity is added to the level.
        ZanpakutoSpiritEntity projection = new ZanpakutoSpiritEntity(TalvaraBleachMod.ZANPAKUTO_SPIRIT.get(), layer);
        projection.m_7678_(spirit.f_82479_, spirit.f_82480_, spirit.f_82481_, yaw, 0);
        projection.configureOwner(player, stack);
        layer.m_7967_(projection);
        Fx.cylinder(layer, Powers.GOLD, spirit, 2.0, 4.0, 60);
        layer.m_5594_(null, projection.m_20183_(), SoundEvents.f_12563_, SoundSource.HOSTILE, 1.0F, 1.0F);
    }

    /** TRUE-NAME TRIAL: pulls the player into their inner realm to fight the spirit of the
     *  chosen blade. */
    public static void enterNameTrial(ServerPlayer player, int idx) {
        ServerLevel currentLevel = player.m_284548_();
        ServerLevel inner = player.m_20194_() != null ? player.m_20194_().m_129880_(Realms.INNER_WORLD) : null;
        if (inner == null) { // fallback: no inner world available — just bind it
            // With no fight, the index goes straight into persistent data and the ceremony runs
            // with false.
            player.getPersistentData().m_128405_("bruddableach_chosen_blade", idx);
            SoulBond.ceremony(currentLevel, player, idx, false);
            return;
        }
        player.m_5661_(Component.m_237113_("\u00a76Your spirit pulls you into your Inner World... defeat it to learn its name."), false);
        Fx.sphere(currentLevel, Powers.GOLD, player.m_20182_().m_82520_(0, 1, 0), 3.0, 60);
        Realms.storeReturn(player);
        BlockPos at = Realms.prepare(inner, Realms.INNER_WORLD);
        player.m_8999_(inner, at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, 0, 0);
        ZanpakutoSpiritEntity projection = new ZanpakutoSpiritEntity(TalvaraBleachMod.ZANPAKUTO_SPIRIT.get(), inner);
        projection.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 9.5, 180, 0);
        // The spirit gets the chosen index, and configureOwner receives a new stack of that blade
        // rather than anything the player holds.
        projection.setBondIndex(idx);
        projection.configureOwner(player, new ItemStack(SoulBond.blade(idx)));
        // cap the spirit's health and attack for this trial
        AttributeInstance hp = projection.m_21051_(Attributes.f_22276_);
        // Math.min only ever lowers the value: a base max health of 200 becomes 120, while 80
        // stays 80. The follow-up call then sets the projection's health from the capped maximum.
        if (hp != null) { hp.m_22100_(Math.min(hp.m_22115_(), 120)); projection.m_21153_(projection.m_21233_()); }
        AttributeInstance dmg = projection.m_21051_(Attributes.f_22281_);
        // Attack is capped the same way: 10 becomes 6, while 4 stays 4.
        if (dmg != null) dmg.m_22100_(Math.min(dmg.m_22115_(), 6));
        inner.m_7967_(projection);
        // The effect is drawn at the same z+9.5 point where the spirit was placed.
        Fx.cylinder(inner, Powers.GOLD, new Vec3(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 9.5), 2.0, 4.0, 60);
        inner.m_5594_(null, projection.m_20183_(), SoundEvents.f_12563_, SoundSource.HOSTILE, 1.0F, 1.0F);
    }
}
