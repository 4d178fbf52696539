/*
 * Turns a server player into an Arrancar when the item is used. It first checks a persistent flag
 * and that the Hollow Mask is worn on the head. It then clears the helmet, shrinks the held stack
 * by one, sets the flag and stores a random release style. Next it plays particle spheres, two
 * sounds and a screen shake through Fx and TalvaraBleachNetwork, and sends chat messages naming
 * the style. Both refusals return a fail result without consuming anything.
 */
package com.talvara.bleach;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Right-click to become an Arrancar. Requires the {@link HollowMaskItem} worn as
 * a helmet. Consumes both items and assigns a random Release style.
 */
public class HogyokuItem extends Item {

    /**
     * Persistent boolean key. Once it is true, later uses are refused, so the conversion happens
     * at most once per player's data.
     */
    public static final String ARRANCAR = "bruddableach_arrancar";

    public HogyokuItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player user, InteractionHand hand) {
        ItemStack stack = user.m_21120_(hand);
        // Everything runs on the server. On the client, or for a player that is not a server
        // player, control falls through to the sided result at the end.
        if (level instanceof ServerLevel server && user instanceof ServerPlayer player) {
            if (player.getPersistentData().m_128471_(ARRANCAR)) {
                player.m_5661_(Component.m_237113_("§7You are already an Arrancar."), true);
                return InteractionResultHolder.m_19100_(stack);
            }
            // Requires the Hollow mask on the head.
            if (!player.m_6844_(EquipmentSlot.HEAD).m_150930_(TalvaraBleachMod.HOLLOW_MASK.get())) {
                player.m_5661_(Component.m_237113_(
                        "§cThe Hogyoku only answers to a Hollow wearing its mask."), true);
                return InteractionResultHolder.m_19100_(stack);
            }
            // Consume mask
            player.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
            // Shrinks only the held Hogyoku, and only after both checks have passed, so the mask
            // and the Hogyoku are always consumed together.
            stack.m_41774_(1);

            player.getPersistentData().m_128379_(ARRANCAR, true);

            // Picks an index from 0 to length-1 of ArrancarForm.STYLE_NAMES. The same index is
            // used in the message below, so the stored style and the name shown always match.
            int style = server.f_46441_.m_188503_(ArrancarForm.STYLE_NAMES.length);
            player.getPersistentData().m_128405_("bruddableach_release_style", style);

            // Transform VFX.
            Fx.sphere(server, Powers.SOULWHITE, player.m_20182_().m_82520_(0, 1, 0), 3.5, 90);
            Fx.sphere(server, Powers.CERO, player.m_20182_().m_82520_(0, 1, 0), 2.0, 60);
            server.m_5594_(null, player.m_20183_(), SoundEvents.f_11983_,
                    SoundSource.PLAYERS, 1.2f, 0.6f);
            server.m_5594_(null, player.m_20183_(), SoundEvents.f_12563_,
                    SoundSource.PLAYERS, 0.8f, 1.4f);
            TalvaraBleachNetwork.shakeNear(server, player.m_20182_(), 32.0, 24, 1.8f);

            // Passing false sends these two lines to chat rather than the action bar, unlike the
            // refusal messages above.
            player.m_5661_(Component.m_237113_(
                    "§f§lThe mask shatters. You are an ARRANCAR."), false);
            player.m_5661_(Component.m_237113_(
                    "§7Your Resurreccion takes the form of the §f" + ArrancarForm.STYLE_NAMES[style]
                            + "§7. Press R for Sonido."), false);
            return InteractionResultHolder.m_19096_(stack);
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}
