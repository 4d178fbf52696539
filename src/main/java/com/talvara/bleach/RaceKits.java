/*
 * Handles a player's race choice and the later mastery rewards, keeping all progress as flags and
 * numbers in the player's persistent data. choose sets the faction once, refills spirit energy and
 * hands out the race's starting items; for a player with an awakening pending it also clears
 * effects and heals. tick later grants one reward item per race, the first time a maxed weapon of
 * that race is found. Items go to the inventory through give, which drops them when the inventory
 * cannot take them.
 */
package com.talvara.bleach;

import com.talvara.bleach.world.Realms;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/**
 * Race selection: faction tag, starting kit and armour, plus the one-time mastery rewards.
 */
public final class RaceKits {
    private RaceKits() {}

    private static void give(ServerPlayer p, ItemStack st) {
        if (!p.getInventory().add(st)) p.drop(st, false);
    }

    /**
     * Equips the item only into an empty slot; armour already worn stays, and the new piece goes
     * to the inventory instead.
     */
    private static void wear(ServerPlayer p, EquipmentSlot slot, net.minecraft.world.item.Item item) {
        ItemStack st = new ItemStack(item);
        if (p.getItemBySlot(slot).isEmpty()) p.setItemSlot(slot, st);
        else give(p, st);
    }

    private static void say(ServerPlayer p, String s) {
        p.displayClientMessage(Component.literal(s), false);
    }

    /** 1 = Soul Reaper, 2 = Hollow, 3 = Quincy. One-time: ignored once a race is chosen. */
    public static void choose(ServerPlayer p, int race) {
        CompoundTag d = p.getPersistentData();
        // Out-of-range values return before the chosen flag is set, so the player can still choose
        // later; any call after a valid choice does nothing.
        if (d.getBoolean("bruddableach_race_chosen") || race < 1 || race > 3) return;
        if (!(p.level() instanceof ServerLevel level)) return;

        d.putBoolean("bruddableach_race_chosen", true);
        // The pending flag is read and cleared together, so the heal and travel below happen at
        // most once.
        boolean awakened = d.getBoolean("bruddableach_awakening_pending");
        d.putBoolean("bruddableach_awakening_pending", false);
        d.putInt("bruddableach_faction", race);

        d.putInt("bruddableach_skill_sel", 0);
        // Refills energy to the maximum for the player's current level.
        SpiritData.setEnergy(p, SpiritData.maxEnergy(SpiritData.level(p)));

        switch (race) {
            case 1 -> {
                give(p, new ItemStack(TalvaraBleachMod.SOUL_REAPER_BLADE.get()));
                give(p, new ItemStack(TalvaraBleachMod.SOUL_CANDY.get(), 1));
                say(p, "§f§lYou are a Soul Reaper. §7Use your Soul Candy: a random zanpakuto will choose you and you will be clothed as its wielder. Master Kido with Z / X.");
            }
            case 2 -> {
                d.putInt("bruddableach_hollow_rank", 1);
                give(p, new ItemStack(TalvaraBleachMod.HOLLOW_CLAW.get()));
                say(p, "§4§lYou are a Hollow. §7Feed on kills, grow your Hollow Claw to its final technique, and you will earn your Hollow Mask.");
            }
            // Only race 3 reaches here, because of the range check above.
            default -> {
                give(p, new ItemStack(TalvaraBleachMod.GINREI_KOJAKU.get()));
                wear(p, EquipmentSlot.CHEST, TalvaraBleachMod.QUINCY_UNIFORM.get());
                wear(p, EquipmentSlot.LEGS, TalvaraBleachMod.QUINCY_TROUSERS.get());
                wear(p, EquipmentSlot.FEET, TalvaraBleachMod.QUINCY_BOOTS.get());
                say(p, "§b§lYou are a Quincy. §7Master the Ginrei Kojaku bow. Unlock all of its techniques and you will earn the Quincy Spirit Blade.");
            }
        }

        // An awakening choice clears every effect and restores full health; Hollows are also sent
        // to Hueco Mundo.
        if (awakened) {
            p.removeAllEffects();
            p.setHealth(p.getMaxHealth());
            if (race == 2) Realms.travel(p, Realms.HUECO_MUNDO);
        }
        say(p, "§8Keys: Z cast skill, X next skill, G spirit menu, V cycle weapon power, R special. Sneak and stay still to meditate (recover energy).");
        SpiritData.sync(p);
    }

    /**
     * Scans the main inventory and the offhand, but not the armour slots, for a stack of the item
     * that BleachAbilityItem reports as maxed.
     */
    private static boolean hasMaxed(ServerPlayer p, net.minecraft.world.item.Item item) {
        for (ItemStack st : p.getInventory().items)
            if (st.is(item) && BleachAbilityItem.maxed(st)) return true;
        for (ItemStack st : p.getInventory().offhand)
            if (st.is(item) && BleachAbilityItem.maxed(st)) return true;
        return false;
    }

    /** Mastery milestones: Quincy earns the spirit blade from the mastered bow, Hollow earns its mask. */
    public static void tick(ServerPlayer p) {
        CompoundTag d = p.getPersistentData();
        int race = SpiritData.race(p);
        // The reward flag is tested before the inventory scan, so once the blade has been given
        // the scan is skipped and the blade is never granted again.
        if (race == 3 && !d.getBoolean("bruddableach_got_quincy_sword")
                && hasMaxed(p, TalvaraBleachMod.GINREI_KOJAKU.get())) {
            d.putBoolean("bruddableach_got_quincy_sword", true);
            give(p, new ItemStack(TalvaraBleachMod.QUINCY_SPIRIT_BLADE.get()));
            say(p, "§b§lYou have mastered the Ginrei Kojaku. §fThe Quincy Spirit Blade is yours.");
        }
        // Same one-time pattern for Hollows: the mask is given once a maxed Hollow Claw is held.
        if (race == 2 && !d.getBoolean("bruddableach_got_hollow_mask")
                && hasMaxed(p, TalvaraBleachMod.HOLLOW_CLAW.get())) {
            d.putBoolean("bruddableach_got_hollow_mask", true);
            give(p, new ItemStack(TalvaraBleachMod.HOLLOW_MASK.get()));
            say(p, "§4§lYou have mastered the Hollow Claw. §cYour Hollow Mask forms.");
        }
    }
}
