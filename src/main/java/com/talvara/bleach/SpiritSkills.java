/*
 * Holds the per-path tables of active spirit skills and turns a player's chosen slot into a cast.
 * forPlayer picks a table from the player's race code and active zanpakuto, and for Soul Reaper
 * and Hollow it returns a copy in which no skill unlocks below level 10. select and next store a
 * slot index in the player's persistent data, and cast reads it back, checks level, cooldown,
 * energy and stamina, then hands the slot to run. run maps the slot to an effect in Arts, Powers,
 * SpiritAvatar or one of the local spells at the bottom. Energy, stamina, cooldown and XP are
 * charged only when run reports success, and each table's slot order must match run's switch
 * cases.
 */
package com.talvara.bleach;

import com.talvara.bleach.progression.StatManager;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/** Active "spirit arts" per path, with their selection and casting. */
public final class SpiritSkills {
    private SpiritSkills() {}

    /**
     * cast compares minLevel with the Spirit level and subtracts cost from energy. cooldown passes
     * through BleachConfig.scaleCooldown and is added to game time. desc is not read in this file.
     * Array position matters: run dispatches by index, and cast treats the last entry of each
     * table as the avatar.
     */
    public record Skill(String name, int minLevel, int cost, int cooldown, String desc) {}

    /**
     * Particle colour for Sokatsui's flight trail and for its impact sphere.
     */
    static final DustParticleOptions BLUE_FIRE = Fx.dust(0.25, 0.55, 1.00, 1.7);
    /**
     * First colour of the three Raikoho beams in run: the Ryujin and Benihime slot 5 and the
     * generic slot 4.
     */
    static final DustParticleOptions YELLOW    = Fx.dust(1.00, 0.95, 0.30, 1.5);

    // ---- Hollow ----
    public static final Skill[] HOLLOW = {
            new Skill("Sonido", 1, 8, 25, "A fast hollow dash that rakes anything in the way."),
            new Skill("Bala", 2, 12, 20, "Five rapid crimson shots."),
            new Skill("Hollow Regeneration", 4, 20, 300, "Knit your wounds back together."),
            new Skill("Cero", 7, 30, 100, "A devastating beam of condensed reiatsu."),
            new Skill("Hollow Roar", 10, 40, 200, "A shockwave that hurls enemies away."),
            new Skill("Garganta", 13, 30, 200, "Tear open a rift and step through."),
            new Skill("Gran Rey Cero", 16, 80, 400, "A massive, charged Cero."),
            new Skill("Spirit Avatar: Resurreccion", 20, 60, 40, "Summon a staged hollow giant. Cast again to grow it, sneak-cast to dismiss.")
    };

    // ---- Quincy ----
    public static final Skill[] QUINCY = {
            new Skill("Hirenkyaku", 1, 8, 25, "Walk on spirit particles: a fast dash."),
            new Skill("Heilig Pfeil", 2, 12, 15, "A fast, piercing blue arrow."),
            new Skill("Blut Vene", 4, 20, 200, "Reiatsu flows through your veins: resistance and strength."),
            new Skill("Sprenger", 7, 25, 60, "An explosive arrow."),
            new Skill("Heilig Bogen: Arrow Fan", 10, 35, 100, "A fan of nine arrows."),
            new Skill("Licht Sturm", 13, 55, 220, "Rain a storm of light arrows on an area."),
            new Skill("Spirit Avatar: Vollstaendig", 18, 60, 40, "Summon a staged winged spirit. Cast again to grow it, sneak-cast to dismiss.")
    };

    // ---- Soul Reaper Zangetsu ----
    public static final Skill[] SOUL_REAPER_ZANGETSU = {
            new Skill("Shunpo", 1, 10, 30, "Flash-step forward, striking foes in your path."),
            new Skill("Getsuga Tensho", 2, 14, 25, "Growing crescent of black and red reiatsu that pierces foes."),
            new Skill("Reiatsu Overflow", 5, 20, 60, "Expanding black/red shockwave rings repelling all nearby."),
            new Skill("Getsuga Jujisho", 9, 32, 80, "Crossed dual Getsuga slashes that tear through enemies."),
            new Skill("Tensa Zangetsu: Burst", 14, 40, 100, "Bankai speed burst stride slicing through all opposition."),
            new Skill("Hado 90: Kurohitsugi", 18, 70, 300, "A black coffin of gravity crushes everything inside."),
            new Skill("Spirit Avatar: Tensa Zangetsu", 22, 60, 40, "Summon the dark moon warrior spirit. Cast again to grow, sneak-cast to dismiss.")
    };

    // ---- Soul Reaper Shirayuki ----
    public static final Skill[] SOUL_REAPER_SHIRAYUKI = {
            new Skill("Shunpo", 1, 10, 30, "Flash-step forward, striking foes in your path."),
            new Skill("Some no Mai: Tsukishiro", 2, 15, 30, "Ice circle spreads on ground, erupting into a freezing light spire."),
            new Skill("Tsugi no Mai: Hakuren", 5, 22, 50, "Avalanche wave of pure snow freezing everything ahead."),
            new Skill("San no Mai: Shirafune", 9, 30, 70, "Reconstitutes blade as spiritual ice, piercing and freezing targets."),
            new Skill("Frozen Aegis", 14, 38, 110, "Mantle of diamond frost granting shields and freezing attackers."),
            new Skill("Bakudo 1: Sai", 18, 15, 60, "Binds a target in golden chains of spiritual energy."),
            new Skill("Spirit Avatar: Hakka no Togame", 22, 60, 40, "Summon the Absolute Zero Maiden spirit. Cast again to grow, sneak-cast to dismiss.")
    };

    // ---- Soul Reaper Senbonzakura ----
    public static final Skill[] SOUL_REAPER_SENBONZAKURA = {
            new Skill("Shunpo", 1, 10, 30, "Flash-step forward, striking foes in your path."),
            new Skill("Petal Storm", 2, 15, 30, "Three layers of razor cherry blossoms orbit you, shredding close foes."),
            new Skill("Gokei: Petal Prison", 5, 24, 60, "Petal sphere closes in on target and crushes with razor cuts."),
            new Skill("Kageyoshi: Petal Tornado", 9, 34, 90, "Massive twister of razor petals slicing all enemies caught within."),
            new Skill("Shukei: Hakuteiken", 14, 48, 160, "White Imperial Sword: pure white wings and a devastating holy plunge."),
            new Skill("Hado 90: Kurohitsugi", 18, 70, 300, "A black coffin of gravity crushes everything inside."),
            new Skill("Spirit Avatar: Senbonzakura", 22, 60, 40, "Summon the Thousand Petal Blade Emperor. Cast again to grow, sneak-cast to dismiss.")
    };

    // ---- Soul Reaper Zabimaru ----
    public static final Skill[] SOUL_REAPER_ZABIMARU = {
            new Skill("Shunpo", 1, 10, 30, "Flash-step forward, striking foes in your path."),
            new Skill("Hihio Zabimaru: Snake Whip", 2, 15, 30, "Slithering bone-snake whip that poisons and drags target to you."),
            new Skill("Snake Jaw Bite", 5, 22, 50, "Giant skeletal jaws snap shut on the target."),
            new Skill("Hikotsu Taiho", 9, 32, 90, "Fires a blast of dense red spiritual fire from skeletal jaws."),
            new Skill("Sogyo: Serpent Coil", 14, 42, 130, "Segmented bone whip coils around foes, crushing them."),
            new Skill("Hado 33: Sokatsui", 18, 25, 60, "A blue fireball that explodes on impact."),
            new Skill("Spirit Avatar: Hihio Zabimaru", 22, 60, 40, "Summon the Giant Bone Serpent spirit. Cast again to grow, sneak-cast to dismiss.")
    };

    // ---- Soul Reaper Ryujin ----
    public static final Skill[] SOUL_REAPER_RYUJIN = {
            new Skill("Shunpo", 1, 10, 30, "Flash-step forward, striking foes in your path."),
            new Skill("Ryuen: Flame Wave", 2, 16, 25, "Sweeping wave of roaring fire that burns enemies to cinders."),
            new Skill("Jokaku Enjo", 5, 25, 55, "Ring of fire walls that immobilizes and burns targets."),
            new Skill("Tenchi Kaijin", 9, 40, 100, "Heaven and Earth to Ashes: single concentrated slash of incinerating force."),
            new Skill("Ryujin Inferno", 14, 52, 160, "All things in creation turn to ash: volcanic flame pillars erupt."),
            new Skill("Hado 63: Raikoho", 18, 45, 120, "Thunder roar cannon of electrical energy."),
            new Skill("Spirit Avatar: Zanka no Tachi", 22, 60, 40, "Summon the Scorching Sun Avatar cloaked in 15 million degrees.")
    };

    // ---- Soul Reaper Kyoka ----
    public static final Skill[] SOUL_REAPER_KYOKA = {
            new Skill("Shunpo", 1, 10, 30, "Flash-step forward, striking foes in your path."),
            new Skill("Complete Hypnosis", 2, 15, 35, "Blinds and slows the aimed target, distorting their vision."),
            new Skill("Mirror Image Strike", 5, 22, 50, "Mirror-step behind the target and execute a surprise strike."),
            new Skill("Mizu Kagami", 9, 30, 80, "Water mirror that parries and reflects damage back."),
            new Skill("Genso Maze", 14, 42, 140, "Fractures perception and reality into shattered mirror shards."),
            new Skill("Hado 90: Kurohitsugi", 18, 70, 300, "A black coffin of gravity crushes everything inside."),
            new Skill("Spirit Avatar: Kanzen Saimin", 22, 60, 40, "Summon the Illusion Sovereign spirit. Cast again to grow, sneak-cast to dismiss.")
    };

    // ---- Soul Reaper Benihime ----
    public static final Skill[] SOUL_REAPER_BENIHIME = {
            new Skill("Shunpo", 1, 10, 30, "Flash-step forward, striking foes in your path."),
            new Skill("Benihime: Crimson Rain", 2, 15, 30, "Rains sharp crimson energy needles over the battlefield."),
            new Skill("Benihime: Reversal", 5, 22, 50, "Sweeps blood-red cutter waves, piercing enemy defenses."),
            new Skill("Benihime: Raiko Flash", 9, 32, 85, "Charged crimson blood beam blasting in a straight line."),
            new Skill("Benihime: Chikasumi Barrier", 14, 42, 130, "Hexagonal blood shield absorbing attacks and repelling nearby foes."),
            new Skill("Hado 63: Raikoho", 18, 45, 120, "Thunder cannon of golden lightning."),
            new Skill("Spirit Avatar: Crimson Princess", 22, 60, 40, "Summon the Crimson Princess Avatar. Cast again to grow, sneak-cast to dismiss.")
    };

    // ---- Soul Reaper Suzumebachi ----
    public static final Skill[] SOUL_REAPER_SUZUMEBACHI = {
            new Skill("Shunpo", 1, 10, 25, "Flash-step forward, striking foes in your path."),
            new Skill("Nigeki Kessatsu: Mark", 2, 14, 25, "Applies glowing butterfly death crest marks to targets."),
            new Skill("Suzumebachi: Step", 5, 18, 40, "Assassination stride blinking safely behind the marked foe."),
            new Skill("Suzumebachi: Swarm", 9, 28, 75, "Swarm of golden stinging hornets pelting the area."),
            new Skill("Nigeki: Execute", 14, 45, 120, "Death in Two Steps: detonates crest marks for immense critical damage."),
            new Skill("Bakudo 61: Rikujokoro", 18, 35, 100, "Six golden rods of light bind the target in place."),
            new Skill("Spirit Avatar: Jakuho Raikoben", 22, 60, 40, "Summon the Golden Hornet Artillery spirit.")
    };

    // ---- Soul Reaper Katen ----
    public static final Skill[] SOUL_REAPER_KATEN = {
            new Skill("Shunpo", 1, 10, 30, "Flash-step forward, striking foes in your path."),
            new Skill("Katen: Black Flame", 2, 15, 30, "Whirlwind of dark flame and razor air cutting foes."),
            new Skill("Katen: Shadow Stride", 5, 22, 50, "Shadow stepping strike dealing critical damage from darkness."),
            new Skill("Flower Gale", 9, 32, 85, "Dual blade cherry wind slashing through ranks of enemies."),
            new Skill("Katen: Bankai Act", 14, 46, 140, "Plays an act of shared despair, binding and wounding enemies."),
            new Skill("Hado 90: Kurohitsugi", 18, 70, 300, "A black coffin of gravity crushes everything inside."),
            new Skill("Spirit Avatar: Katen Kyokotsu", 22, 60, 40, "Summon the Dual Shadow Playwright spirit.")
    };

    // ---- Soul Reaper Minazuki ----
    public static final Skill[] SOUL_REAPER_MINAZUKI = {
            new Skill("Shunpo", 1, 10, 30, "Flash-step forward, striking foes in your path."),
            new Skill("Minazuki: Healing Water", 2, 15, 30, "Soothing spiritual waters healing user and allies."),
            new Skill("Minazuki: Cleave", 5, 20, 45, "Sweeping arterial cleave that siphons vitality."),
            new Skill("Minazuki: Blood Wave", 9, 32, 80, "Surging wave of restorative blood and razor pressure."),
            new Skill("Minazuki: Acid Sea", 14, 48, 140, "Boiling acidic blood vortex melting enemies and healing the user."),
            new Skill("Bakudo 1: Sai", 18, 15, 60, "Binds a target in golden chains."),
            new Skill("Spirit Avatar: Minazuki", 22, 60, 40, "Summon the Blood Cauldron Empress spirit.")
    };

    // ---- Soul Reaper Hyorinmaru ----
    public static final Skill[] SOUL_REAPER_HYORINMARU = {
            new Skill("Shunpo", 1, 10, 30, "Flash-step forward, striking foes in your path."),
            new Skill("Guncho Tsurara", 2, 15, 30, "Flurry of razor-sharp icicle daggers flying forward."),
            new Skill("Ryusenka: Frozen Lotus", 5, 22, 50, "Ice dragon dash freezing the target into a burst of ice petals."),
            new Skill("Hyoryu Senbi", 9, 30, 75, "Sweeps an ice dragon tail arc that encases foes in frost."),
            new Skill("Sennen Hyoro", 14, 48, 140, "Thousand-Year Ice Prison: towering ice columns crush enemies."),
            new Skill("Bakudo 61: Rikujokoro", 18, 35, 100, "Six golden rods of light pin the target."),
            new Skill("Spirit Avatar: Daiguren Hyorinmaru", 22, 60, 40, "Summon the Winged Ice Dragon Sovereign.")
    };

    // ---- Soul Reaper Haineko ----
    public static final Skill[] SOUL_REAPER_HAINEKO = {
            new Skill("Shunpo", 1, 10, 30, "Flash-step forward, striking foes in your path."),
            new Skill("Haineko: Ash Cloud", 2, 14, 25, "Blade turns to sharp ash blinding and cutting foes."),
            new Skill("Haineko: Ash Veil", 5, 20, 50, "Protective ash cloak deflecting incoming projectiles and strikes."),
            new Skill("Haineko: Ash Spiral", 9, 32, 85, "Twisting ash vortex dragging enemies inward."),
            new Skill("Haineko: Ash Cradle", 14, 44, 130, "Suffocating dense ash cage shredding targets."),
            new Skill("Hado 33: Sokatsui", 18, 25, 60, "A blue fireball that explodes on impact."),
            new Skill("Spirit Avatar: Haineko", 22, 60, 40, "Summon the Ash Leopard Empress spirit.")
    };

    // ---- Soul Reaper Shinso ----
    public static final Skill[] SOUL_REAPER_SHINSO = {
            new Skill("Shunpo", 1, 10, 30, "Flash-step forward, striking foes in your path."),
            new Skill("Ikorose Shinso", 2, 14, 25, "Supersonic blade extension piercing enemies in a line."),
            new Skill("Shinso: Triple Thrust", 5, 20, 45, "Rapid-fire machine thrusts breaking armor and staggering."),
            new Skill("Kamishini no Yari: Skewer", 9, 32, 85, "Supersonic blade extension while dashing forward."),
            new Skill("Shinso: Venom Dissolve", 14, 44, 130, "Injects deadly cellular poison melting target over time."),
            new Skill("Hado 4: Byakurai", 18, 15, 20, "A thin bolt of white lightning."),
            new Skill("Spirit Avatar: Shinso", 22, 60, 40, "Summon the Silver Viper Sovereign spirit.")
    };

    // ---- Soul Reaper Asauchi ----
    public static final Skill[] SOUL_REAPER_ASAUCHI = {
            new Skill("Shunpo", 1, 10, 30, "Flash-step forward, striking foes in your path."),
            new Skill("Konso: Soul Burial", 2, 12, 20, "Rune circle draws on the ground, then a soul pillar erupts."),
            new Skill("Zanjutsu Guard", 4, 15, 60, "Grants absorption and emits a shockwave ring."),
            new Skill("Hado 33: Sokatsui", 7, 25, 60, "A blue fireball that explodes on impact."),
            new Skill("Hado 63: Raikoho", 11, 40, 120, "A charged, wide thunder cannon."),
            new Skill("Hado 90: Kurohitsugi", 16, 70, 300, "A black coffin of gravity crushes everything inside."),
            new Skill("Spirit Avatar: Kokujo Tengen Myoo", 20, 60, 40, "Summon the Armored Giant Samurai spirit.")
    };



    /**
     * Resolves a skill table from the race code (1 Soul Reaper, 2 Hollow, 3 Quincy) and a
     * zanpakuto id. The id only matters for race 1.
     */
    public static Skill[] forRaceAndZanpakuto(int race, int zanId) {
        // Hollow ignores zanId and always gets the gated copy of its eight-entry table.
        if (race == 2) return gateWeaponSkills(HOLLOW);
        // Quincy is returned ungated, as the shared static array, so its unlock levels stay as
        // listed. For example, Hirenkyaku unlocks at 1.
        if (race == 3) return QUINCY;
        if (race == 1) {
            // The ids 0 to 12 must stay in step with the outer switch in run. Any other id,
            // including a negative one, falls to Asauchi, which lines up with run's generic
            // branch.
            Skill[] s = switch (zanId) {
                case 0 -> SOUL_REAPER_ZANGETSU;
                case 1 -> SOUL_REAPER_SHIRAYUKI;
                case 2 -> SOUL_REAPER_SENBONZAKURA;
                case 3 -> SOUL_REAPER_ZABIMARU;
                case 4 -> SOUL_REAPER_RYUJIN;
                case 5 -> SOUL_REAPER_KYOKA;
                case 6 -> SOUL_REAPER_BENIHIME;
                case 7 -> SOUL_REAPER_SUZUMEBACHI;
                case 8 -> SOUL_REAPER_KATEN;
                case 9 -> SOUL_REAPER_MINAZUKI;
                case 10 -> SOUL_REAPER_HYORINMARU;
                case 11 -> SOUL_REAPER_HAINEKO;
                case 12 -> SOUL_REAPER_SHINSO;
                default -> SOUL_REAPER_ASAUCHI;
            };
            return gateWeaponSkills(s);
        }
        // Any other race code gives an empty array, which next and cast report as "choose your
        // path".
        return new Skill[0];
    }

    /** Copy of the list where every skill unlocks at Spirit level 10 at the earliest. */
    private static Skill[] gateWeaponSkills(Skill[] skills) {
        // The clone is only a fresh array to write into. Every slot is then replaced with a new
        // record, so the static tables keep their listed levels.
        Skill[] gated = skills.clone();
        for (int i = 0; i < gated.length; i++) {
            Skill skill = gated[i];
            // Only minLevel changes. For example, Sonido goes from 1 to 10, Cero from 7 to 10, and
            // Gran Rey Cero stays at 16. Several low skills therefore unlock together at level 10.
            gated[i] = new Skill(skill.name(), Math.max(10, skill.minLevel()), skill.cost(), skill.cooldown(), skill.desc());
        }
        return gated;
    }

    /**
     * Passes zanId 0, so a Soul Reaper gets the Zangetsu table here, not the one for their active
     * blade.
     */
    public static Skill[] forRace(int r) {
        return forRaceAndZanpakuto(r, 0);
    }
    /**
     * For Soul Reaper and Hollow, every call builds a new gated array from the current race and
     * active zanpakuto.
     */
    public static Skill[] forPlayer(ServerPlayer p) {
        return forRaceAndZanpakuto(SpiritData.race(p), SoulBond.getActiveZanpakuto(p));
    }
    public static String raceName(int r) { return switch (r) { case 1 -> "Soul Reaper"; case 2 -> "Hollow"; case 3 -> "Quincy"; default -> "No path"; }; }

    /**
     * Stores slot i as the active skill if it exists in the player's current table and is
     * unlocked, then reports the name and energy cost.
     */
    public static void select(ServerPlayer p, int i) {
        Skill[] list = forPlayer(p);
        // An out-of-range index is dropped without a message, and the stored selection stays
        // unchanged.
        if (i < 0 || i >= list.length) return;
        // Compares against the gated level, so a Soul Reaper's Shunpo is refused below level 10.
        if (list[i].minLevel() > SpiritData.level(p)) {
            Arts.msg(p, "§c" + list[i].name() + " unlocks at Spirit level " + list[i].minLevel());
            return;
        }
        // The stored index is a position in whichever table forPlayer returned at this moment. It
        // is shared with next and cast under this one key.
        p.getPersistentData().m_128405_("bruddableach_skill_sel", i);
        Arts.msg(p, "§bSkill: §f" + list[i].name() + " §7(" + list[i].cost() + " energy)");
        // Sends the new selection to the client right after it is saved.
        SpiritData.sync(p);
    }

    /**
     * Moves the selection to the next unlocked slot, wrapping past the end.
     */
    public static void next(ServerPlayer p) {
        Skill[] l = forPlayer(p);
        // Without a path there is no table to cycle through, so the player is told to pick one.
        if (l.length == 0) { Arts.msg(p, "§7Choose your path first."); return; }
        // The stored index may come from an earlier, longer table. The modulo below keeps it in
        // range anyway.
        int s = p.getPersistentData().m_128451_("bruddableach_skill_sel");
        // Candidates start one past the current slot and end on the current slot itself at k ==
        // length. For example, with 7 slots and s = 5 the order is 6, 0, 1, ..., 5. If nothing is
        // unlocked, the method ends with no message.
        for (int k = 1; k <= l.length; k++) {
            int c = (s + k) % l.length;
            // select checks bounds and level again, then stores, messages and syncs the choice.
            if (l[c].minLevel() <= SpiritData.level(p)) { select(p, c); return; }
        }
    }

    /**
     * Casts the stored skill. The checks run in this order: avatar dismiss, level, cooldown,
     * energy, dash stamina. Nothing is charged until run returns true.
     */
    public static void cast(ServerPlayer p) {
        // Casting needs a ServerLevel, for game time and for the effects.
        if (!(p.m_9236_() instanceof ServerLevel l)) return;
        int race = SpiritData.race(p);
        // Race and zanId are read once and reused for the table, the cooldown key and run, so all
        // three refer to the same loadout.
        int zanId = SoulBond.getActiveZanpakuto(p);
        Skill[] list = forRaceAndZanpakuto(race, zanId);
        if (list.length == 0) { Arts.msg(p, "§7Choose your path first (/bleach reset reopens the choice)."); return; }
        CompoundTag d = p.getPersistentData();
        // Clamps a stale index into range. For example, index 7 stored from the eight-slot Hollow
        // table becomes 6 in a seven-slot table, which is that table's avatar.
        int sel = Math.max(0, Math.min(list.length - 1, d.m_128451_("bruddableach_skill_sel")));
        Skill s = list[sel];
        // Each table ends with its avatar, so the last slot is the one that can be dismissed.
        boolean avatar = (sel == list.length - 1);

        // Sneak-casting the avatar while it is active dismisses it
        if (avatar && p.m_6144_() && SpiritAvatar.stage(p) > 0) {
            // This comes before the level, cooldown and energy checks. Dismissing therefore works
            // while recharging, costs nothing and sets no cooldown or XP.
            SpiritAvatar.off(p);
            SpiritData.sync(p);
            return;
        }

        // Uses the table's minLevel, which for Soul Reaper and Hollow is already raised to at
        // least 10.
        if (SpiritData.level(p) < s.minLevel()) { Arts.msg(p, "§c" + s.name() + " unlocks at Spirit level " + s.minLevel()); return; }

        // Current game time in ticks. Cooldowns are stored as the absolute tick at which the skill
        // is ready again.
        long now = l.m_46467_();
        // Each race, zanpakuto and slot gets its own cooldown. For example, Ryujin's Tenchi Kaijin
        // uses "bruddableach_cd_1_4_3". zanId is in the key for every race, so Shunpo on two
        // blades recharges separately.
        String key = "bruddableach_cd_" + race + "_" + zanId + "_" + sel;
        // Game time is in ticks at 20 per second. The remainder is rounded up: 21 ticks left
        // shows 2s, and 20 or 1 tick left shows 1s.
        if (now < d.m_128454_(key)) { Arts.msg(p, "§6" + s.name() + " recharging: " + ((d.m_128454_(key) - now + 19) / 20) + "s"); return; }
        // Energy is checked here but only subtracted after run succeeds.
        if (SpiritData.energy(p) < s.cost()) { Arts.msg(p, "§cNot enough Spirit Energy (" + s.cost() + " needed)"); return; }

        // The first skill (the dash) costs stamina
        if (sel == 0 && StatManager.stamina(p) < 12f) {
            // Slot 0 is the dash for every path. The same 12f is spent below, and only after a
            // successful run.
            Arts.msg(p, "§cToo exhausted to flash step!"); return;
        }

        // A failed cast (no target, blocked dash, effect returning 0) exits here, so energy,
        // stamina, cooldown and XP are all untouched.
        if (!run(l, p, race, zanId, sel)) return;
        if (sel == 0) StatManager.consumeStamina(p, 12f);
        SpiritData.setEnergy(p, SpiritData.energy(p) - s.cost());
        // If scaleCooldown returns 100 and now is 5000, the stored ready time is 5100. The check
        // above blocks casts until the game time reaches 5100.
        d.m_128356_(key, now + BleachConfig.scaleCooldown(s.cooldown()));
        // Every successful cast grants 2 XP, whatever its cost.
        SpiritData.addXp(p, 2);
        // A single sync after energy, cooldown and XP have all changed.
        SpiritData.sync(p);
    }

    /**
     * Maps race, zanpakuto and slot index i to an effect. It returns true only when the effect
     * happened. Most helpers return a number, and a value above 0 counts as success.
     */
    private static boolean run(ServerLevel l, ServerPlayer p, int race, int zanId, int i) {
        // The Quincy arts take an item argument but have no blade, so they get this stack.
        ItemStack EMPTY = ItemStack.f_41583_;
        if (race == 1) {
            // A new stack built from the blade for zanId, not the item the player holds. The
            // Powers and Arts helpers receive it as the weapon.
            ItemStack weapon = new ItemStack(SoulBond.blade(zanId));
            // Slot 0 is the same dash for every Soul Reaper blade, so it is handled before the
            // per-blade switch.
            if (i == 0) return Arts.dash(l, p, 12.0, 4f, Powers.SOULWHITE, Powers.GOLD) > 0;

            // Outer cases use the same ids as forRaceAndZanpakuto. Each inner case number is the
            // slot in that blade's table, and the inner default is slot 6, the avatar, called with
            // race code 1.
            return switch (zanId) {
                case 0 -> switch (i) { // Zangetsu (Getsuga)
                    case 1 -> Powers.getsuga(l, p, weapon) > 0;
                    case 2 -> Powers.overflow(l, p, weapon) > 0;
                    case 3 -> Arts.jujisho(l, p, weapon) > 0;
                    case 4 -> Arts.tensaBurst(l, p, weapon) > 0;
                    case 5 -> kurohitsugi(l, p);
                    default -> SpiritAvatar.use(l, p, 1);
                };
                case 1 -> switch (i) { // Shirayuki (Freezing)
                    case 1 -> Powers.tsukishiro(l, p, weapon) > 0;
                    case 2 -> Powers.frostNova(l, p, weapon) > 0;
                    case 3 -> Arts.shirafune(l, p, weapon) > 0;
                    case 4 -> Arts.frozenAegis(l, p, weapon) > 0;
                    case 5 -> sai(l, p);
                    default -> SpiritAvatar.use(l, p, 1);
                };
                case 2 -> switch (i) { // Senbonzakura (Petals)
                    case 1 -> Powers.petalStorm(l, p, weapon) > 0;
                    case 2 -> Powers.gokei(l, p, weapon) > 0;
                    case 3 -> Arts.petalTornado(l, p, weapon) > 0;
                    case 4 -> Arts.hakuteiken(l, p, weapon) > 0;
                    case 5 -> kurohitsugi(l, p);
                    default -> SpiritAvatar.use(l, p, 1);
                };
                case 3 -> switch (i) { // Zabimaru (Serpent)
                    case 1 -> Powers.hihio(l, p, weapon) > 0;
                    case 2 -> Powers.snakeBite(l, p, weapon) > 0;
                    case 3 -> Arts.baboonCannon(l, p, weapon) > 0;
                    case 4 -> Arts.sogyo(l, p, weapon) > 0;
                    case 5 -> sokatsui(l, p);
                    default -> SpiritAvatar.use(l, p, 1);
                };
                case 4 -> switch (i) { // Ryujin Jakka (Fire)
                    case 1 -> Powers.ryuen(l, p, weapon) > 0;
                    case 2 -> Powers.jokaku(l, p, weapon) > 0;
                    case 3 -> Powers.tenchiKaijin(l, p, weapon) > 0;
                    case 4 -> Powers.ryujinInferno(l, p, weapon) > 0;
                    // Raikoho plays a message, a sound and a beam and yields true without a target
                    // check. The same block appears in the Benihime slot 5 and the generic slot 4.
                    case 5 -> { Arts.msg(p, "§e§lHado 63: Raikoho"); Fx.snd(l, p.m_20182_(), SoundEvents.f_12090_, 0.8f, 1.4f); Arts.bigBeam(l, p, 12, 26, 1.8, 24, YELLOW, Powers.SOULWHITE); yield true; }
                    default -> SpiritAvatar.use(l, p, 1);
                };
                case 5 -> switch (i) { // Kyoka Suigetsu (Mirror)
                    case 1 -> Powers.kanshi(l, p, weapon) > 0;
                    case 2 -> Powers.sakashima(l, p, weapon) > 0;
                    case 3 -> Powers.mizuKagami(l, p, weapon) > 0;
                    case 4 -> Powers.genso(l, p, weapon) > 0;
                    case 5 -> kurohitsugi(l, p);
                    default -> SpiritAvatar.use(l, p, 1);
                };
                case 6 -> switch (i) { // Benihime (Scarlet)
                    case 1 -> Arts.crimsonRain(l, p, weapon) > 0;
                    case 2 -> Arts.reversal(l, p, weapon) > 0;
                    // Benihime's Raiko Flash goes through the cast method of a power held in
                    // Powers.BENIHIME_RAIKO, not a direct helper.
                    case 3 -> Powers.BENIHIME_RAIKO.power().cast(l, p, weapon) > 0;
                    case 4 -> Powers.benihimeBarrier(l, p, weapon) > 0;
                    case 5 -> { Arts.msg(p, "§e§lHado 63: Raikoho"); Fx.snd(l, p.m_20182_(), SoundEvents.f_12090_, 0.8f, 1.4f); Arts.bigBeam(l, p, 12, 26, 1.8, 24, YELLOW, Powers.SOULWHITE); yield true; }
                    default -> SpiritAvatar.use(l, p, 1);
                };
                case 7 -> switch (i) { // Suzumebachi (Hornet)
                    case 1 -> Powers.suzumebachiMark(l, p, weapon) > 0;
                    case 2 -> Powers.suzumebachiStep(l, p, weapon) > 0;
                    case 3 -> Powers.suzumebachiSwarm(l, p, weapon) > 0;
                    case 4 -> Powers.suzumebachiExecute(l, p, weapon) > 0;
                    case 5 -> Powers.rikujokoro(l, p, weapon) > 0;
                    default -> SpiritAvatar.use(l, p, 1);
                };
                case 8 -> switch (i) { // Katen Kyokotsu (Shadow)
                    case 1 -> Powers.katenFlame(l, p, weapon) > 0;
                    case 2 -> Powers.katenShadow(l, p, weapon) > 0;
                    case 3 -> Arts.flowerGale(l, p, weapon) > 0;
                    case 4 -> Powers.katenBankai(l, p, weapon) > 0;
                    case 5 -> kurohitsugi(l, p);
                    default -> SpiritAvatar.use(l, p, 1);
                };
                case 9 -> switch (i) { // Minazuki (Blood)
                    case 1 -> Powers.minazukiHeal(l, p, weapon) > 0;
                    case 2 -> Powers.minazukiCleave(l, p, weapon) > 0;
                    case 3 -> Powers.minazukiBlood(l, p, weapon) > 0;
                    case 4 -> Powers.minazukiFinal(l, p, weapon) > 0;
                    case 5 -> sai(l, p);
                    default -> SpiritAvatar.use(l, p, 1);
                };
                case 10 -> switch (i) { // Hyorinmaru (Ice Dragon)
                    case 1 -> Arts.icicles(l, p, weapon) > 0;
                    case 2 -> Arts.ryusenka(l, p, weapon) > 0;
                    case 3 -> Arts.dragonTail(l, p, weapon) > 0;
                    case 4 -> Arts.thousandYear(l, p, weapon) > 0;
                    case 5 -> Powers.rikujokoro(l, p, weapon) > 0;
                    default -> SpiritAvatar.use(l, p, 1);
                };
                case 11 -> switch (i) { // Haineko (Ash)
                    case 1 -> Arts.ashCloud(l, p, weapon) > 0;
                    case 2 -> Arts.ashVeil(l, p, weapon) > 0;
                    case 3 -> Arts.ashSpiral(l, p, weapon) > 0;
                    case 4 -> Arts.ashCradle(l, p, weapon) > 0;
                    case 5 -> sokatsui(l, p);
                    default -> SpiritAvatar.use(l, p, 1);
                };
                case 12 -> switch (i) { // Shinso (Machine)
                    case 1 -> Arts.extendStab(l, p, weapon) > 0;
                    case 2 -> Arts.tripleThrust(l, p, weapon) > 0;
                    case 3 -> Arts.skewer(l, p, weapon) > 0;
                    case 4 -> Arts.dissolve(l, p, weapon) > 0;
                    // Byakurai calls the same beam helper as Raikoho with smaller numeric
                    // arguments and no sound. It also always yields true.
                    case 5 -> { Arts.msg(p, "§f§lHado 4: Byakurai"); Arts.bigBeam(l, p, 2, 26, 0.7, 10, Powers.QUINCY, Powers.SOULWHITE); yield true; }
                    default -> SpiritAvatar.use(l, p, 1);
                };
                // Any zanId above 12 or below 0 lands here. The slots follow the Asauchi table:
                // Konso, Zanjutsu Guard, Sokatsui, Raikoho, Kurohitsugi, avatar.
                default -> switch (i) { // Generic Zanpakuto
                    case 1 -> Powers.konso(l, p, weapon) > 0;
                    case 2 -> Powers.guard(l, p, weapon) > 0;
                    case 3 -> sokatsui(l, p);
                    // Raikoho sits at slot 4 here because the Asauchi table lists it fourth, while
                    // the other blades put their kido at slot 5.
                    case 4 -> { Arts.msg(p, "§e§lHado 63: Raikoho"); Fx.snd(l, p.m_20182_(), SoundEvents.f_12090_, 0.8f, 1.4f); Arts.bigBeam(l, p, 12, 26, 1.8, 24, YELLOW, Powers.SOULWHITE); yield true; }
                    case 5 -> kurohitsugi(l, p);
                    default -> SpiritAvatar.use(l, p, 1);
                };
            };
        }

        // Hollow slots 0 to 6 match the HOLLOW table. The default is slot 7, the avatar, called
        // with race code 2.
        if (race == 2) return switch (i) {
            // Hollow dash with its own colours and a 6f argument where the Soul Reaper dash passes
            // 4f.
            case 0 -> Arts.dash(l, p, 12.0, 6f, Arts.ASH, Powers.SHADOW) > 0;
            case 1 -> bala(l, p);
            case 2 -> {
                // Regeneration has no failure path. It applies the 8f call, a 100-tick (5 s)
                // effect at amplifier 1 and a crimson helix, then yields true.
                p.m_5634_(8f);
                p.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 100, 1));
                Fx.helix(l, Powers.CRIMSON, p.m_20182_(), 2, 1, 2, 20, 0);
                Arts.msg(p, "§c§lHollow Regeneration"); yield true;
            }
            // Cero yields true whatever Powers.cero does.
            case 3 -> { Powers.cero(l, p, false); yield true; }
            case 4 -> Powers.maskRoar(l, p) > 0;
            case 5 -> Powers.garganta(l, p) > 0;
            case 6 -> {
                Arts.msg(p, "§4§lGran Rey Cero");
                // Gran Rey Cero always succeeds. It uses the largest bigBeam arguments in this
                // file.
                Fx.snd(l, p.m_20182_(), SoundEvents.f_215771_, 1f, 0.8f);
                Arts.bigBeam(l, p, 30, 40, 3.0, 45, Powers.CERO, Powers.CERO_DARK); yield true;
            }
            default -> SpiritAvatar.use(l, p, 2);
        };
        if (race == 3) return switch (i) {
            case 0 -> {
                // The 40-tick (2 s) effect is applied only after a successful dash. A failed dash
                // yields false, so cast charges nothing.
                if (Arts.dash(l, p, 12.0, 0f, Powers.QUINCY, Powers.SOULWHITE) <= 0) yield false;
                p.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 40, 1));
                yield true;
            }
            // Quincy slots 1 to 5 pass the empty stack. The default is slot 6, the avatar, called
            // with race code 3.
            case 1 -> Arts.blueArrow(l, p, EMPTY) > 0;
            case 2 -> Arts.blutArterie(l, p, EMPTY) > 0;
            case 3 -> Arts.sprenger(l, p, EMPTY) > 0;
            case 4 -> Arts.arrowFan(l, p, EMPTY) > 0;
            case 5 -> Arts.reishiStorm(l, p, EMPTY) > 0;
            default -> SpiritAvatar.use(l, p, 3);
        };
        // Other race codes cast nothing. cast has already returned for them because their table is
        // empty.
        return false;
    }

    // ---- bespoke ----

    /** Bakudo 1: Sai, binds the target for 4s. */
    private static boolean sai(ServerLevel l, ServerPlayer p) {
        // Fx.pick with range 16 chooses the target. The spell only works on a LivingEntity it
        // returns.
        LivingEntity t = Fx.pick(p, 16);
        // Returning false with no target lets cast skip the energy and cooldown charge.
        if (t == null) {
            Arts.msg(p, "§7No target");
            return false;
        }
        Arts.msg(p, "§e§lBakudo 1: Sai");
        // Both effects last 80 ticks (4 s at 20 per second), at amplifiers 6 and 1.
        t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 6));
        t.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 80, 1));
        Fx.snd(l, t.m_20182_(), SoundEvents.f_11745_, 1f, 0.7f);
        // The lambda returns false once the check on t fails, and true otherwise. The helix phase
        // advances by 0.5 per iteration index, so the chains appear to turn.
        Sched.loop(20, i -> {
            if (!t.m_6084_()) return false;
            Fx.helix(l, Powers.GOLD, t.m_20182_(), t.m_20206_() + 0.2, 0.9, 2, 12, i * 0.5);
            return true;
        });
        return true;
    }

    /**
     * Fires a projectile along the look direction that bursts into a blue explosion on impact. It
     * always reports success.
     */
    private static boolean sokatsui(ServerLevel l, ServerPlayer p) {
        // The direction is normalised before scaling, so the projectile starts exactly 1 unit
        // ahead along the look vector.
        Vec3 look = p.m_20154_().m_82541_();
        Vec3 start = p.m_146892_().m_82549_(look.m_82490_(1.0));
        Arts.msg(p, "§9§lHado 33: Sokatsui");
        Fx.snd(l, start, SoundEvents.f_11874_, 1f, 0.7f);
        // The first callback draws the trail at each point c. The second runs at the impact point
        // c and deals the damage.
        Arts.shot(l, p, start, look, 1.1, 30, 1.0,
                c -> {
                    Fx.p(l, BLUE_FIRE, c, 4, 0.12, 0);
                    Fx.p(l, ParticleTypes.f_123745_, c, 1, 0.05, 0);
                },
                c -> {
                    Fx.sphere(l, BLUE_FIRE, c, 3.2, 50);
                    Fx.p(l, ParticleTypes.f_123813_, c, 1, 0, 0);
                    Fx.snd(l, c, SoundEvents.f_11913_, 0.8f, 1.2f);
                    // Impact damage covers radius 4.2, wider than the 3.2 visual sphere.
                    Arts.aoe(l, p, c, 4.2, 14, 1.2, 0.4);
                });
        // True even if the shot hits nothing, so energy and cooldown are spent on a miss.
        return true;
    }

    /**
     * Builds a growing dark box at the aimed point that damages everything inside at intervals and
     * ends with a final blast. It always succeeds, even on empty ground.
     */
    private static boolean kurohitsugi(ServerLevel l, ServerPlayer p) {
        // The centre c is fixed once, from Fx.aim with range 18, so moving afterwards does not
        // move the coffin.
        Vec3 c = Fx.aim(p, 18);
        Arts.msg(p, "§8§lHado 90: Kurohitsugi");
        Fx.snd(l, c, SoundEvents.f_12563_, 0.7f, 0.6f);
        // The callback gets the iteration index i. The code treats 43 as the last of the 44 steps.
        Sched.loop(44, i -> {
            // Wall height grows by 0.4 per step up to 5. For example, i = 5 gives 2.0 and i = 12
            // gives 4.8, and from i = 13 on it is capped at 5.
            double h = Math.min(5.0, i * 0.4), r = 3.5;
            for (int k = 0; k < 4; k++) {
                // The corners sit at 45°, 135°, 225° and 315° on a circle of radius 3.5, a square
                // with sides of about 4.95. a2 is the next corner, so each pass draws one vertical
                // edge plus the top and bottom edges toward the next corner.
                double a = k * Math.PI / 2 + Math.PI / 4, a2 = a + Math.PI / 2;
                Vec3 b = c.m_82520_(Math.cos(a) * r, 0, Math.sin(a) * r);
                Vec3 b2 = c.m_82520_(Math.cos(a2) * r, 0, Math.sin(a2) * r);
                // Particle count follows height, at 3 per unit with a minimum of 2, so short
                // pillars still show.
                Fx.line(l, Powers.BLACK, b, b.m_82520_(0, h, 0), Math.max(2, (int) (h * 3)));
                Fx.line(l, Powers.SHADOW, b.m_82520_(0, h, 0), b2.m_82520_(0, h, 0), 10);
                Fx.line(l, Powers.SHADOW, b, b2, 10);
            }
            Fx.p(l, Powers.BLACK, c.m_82520_(0, h * 0.5, 0), 8, 2.0, 0.05);
            // Damage ticks hit at i = 8, 14, 20, 26, 32 and 38. That is six hits of 6f, each with
            // a 30-tick effect at amplifier 3, inside radius 4.2 around a point 1.5 above the
            // centre.
            if (i >= 8 && i % 6 == 2)
                for (LivingEntity t : Fx.near(l, p, c.m_82520_(0, 1.5, 0), 4.2)) {
                    // The direction argument is measured from the centre c to each target.
                    Fx.hit(l, p, t, 6f, t.m_20182_().m_82546_(c), 0, 0);
                    t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 30, 3));
                }
            // On the final step an area burst of 12f at radius 5 closes the coffin.
            if (i == 43) {
                Arts.aoe(l, p, c.m_82520_(0, 1, 0), 5.0, 12f, 0.8, 0.5);
                Fx.p(l, ParticleTypes.f_123813_, c.m_82520_(0, 1, 0), 1, 0, 0);
            }
            return true;
        });
        return true;
    }

    /**
     * Fires five crimson shots in a staggered fan. It returns true as soon as they are scheduled.
     */
    private static boolean bala(ServerLevel l, ServerPlayer p) {
        Arts.msg(p, "§c§lBala");
        for (int k = 0; k < 5; k++) {
            final int kk = k;
            // Shot k is delayed by 2k: 0, 2, 4, 6 and 8.
            Sched.later(kk * 2, () -> {
                // Each delayed shot checks the player first and is skipped if that check fails.
                if (!p.m_6084_())
                    return;
                // Look direction and eye point are read when each shot fires, so turning during
                // the burst spreads the shots.
                Vec3 lk = p.m_20154_().m_82541_();
                // The sideways offset is (k - 2) × 0.35 along the right vector: -0.7, -0.35, 0,
                // 0.35 and 0.7, centred on the aim line.
                Vec3 st = p.m_146892_().m_82549_(lk.m_82490_(0.8))
                        .m_82549_(Fx.right(lk).m_82490_((kk - 2) * 0.35));
                Arts.shot(l, p, st, lk, 1.5, 20, 0.8, c -> Fx.p(l, Powers.CRIMSON, c, 2, 0.03, 0),
                        c -> {
                            Fx.p(l, Powers.CRIMSON, c, 8, 0.25, 0.04);
                            // Each impact hits radius 1.6 for 4 damage, for up to 20 if all five
                            // land on one target.
                            Arts.aoe(l, p, c, 1.6, 4, 0.3, 0.1);
                        });
            });
        }
        // Returns before any shot has flown, so the cost and cooldown apply even if later shots
        // are skipped.
        return true;
    }

}
