package com.talvara.bleach;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.util.Lazy;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * <h2>{@code TalvaraBleachKeybinds} — the mod's keyboard bindings.</h2>
 *
 * <p>
 * Owns the {@link KeyMapping}s the player presses and registers them with
 * Forge ({@link #registerKeyMappings}, fired on the mod bus, client only).
 * The clicks are polled every client tick in {@link TalvaraBleachClientTick}.
 * </p>
 *
 * <ul>
 * <li>{@link InputConstants}: {@code Type.KEYSYM} means the integer arguments
 * are GLFW key codes: 82=R, 86=V, 90=Z, 88=X, 71=G, 67=C, 75=K, 77=M.</li>
 * <li>{@link Lazy}: each {@code KeyMapping} is only constructed on the first
 * {@link Lazy#get()} call.</li>
 * <li>All bindings share the category {@code "key.categories.bruddableach"},
 * which groups them together in the controls menu.</li>
 * </ul>
 *
 * @see TalvaraBleachClientTick
 * @see TalvaraBleachNetwork
 */
@Mod.EventBusSubscriber(modid = "bruddableach", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class TalvaraBleachKeybinds {

    /**
     * The lambda only runs on the first get(), so no KeyMapping is built before the registration
     * event asks for it.
     */
    public static final Lazy<KeyMapping> R_POWER = Lazy.of(
            () -> new KeyMapping("key.bruddableach.r_power", InputConstants.Type.KEYSYM, 82,
                    "key.categories.bruddableach"));

    public static final Lazy<KeyMapping> CYCLE_POWER = Lazy.of(
            () -> new KeyMapping("key.bruddableach.cycle_power", InputConstants.Type.KEYSYM, 86,
                    "key.categories.bruddableach"));

    public static final Lazy<KeyMapping> CAST_SKILL = Lazy.of(
            () -> new KeyMapping("key.bruddableach.cast_skill", InputConstants.Type.KEYSYM, 90,
                    "key.categories.bruddableach"));

    public static final Lazy<KeyMapping> NEXT_SKILL = Lazy.of(
            () -> new KeyMapping("key.bruddableach.next_skill", InputConstants.Type.KEYSYM, 88,
                    "key.categories.bruddableach"));

    /**
     * The translation key strings identify each binding in the controls menu, so renaming one
     * changes which entry it is.
     */
    public static final Lazy<KeyMapping> SPIRIT_MENU = Lazy.of(
            () -> new KeyMapping("key.bruddableach.spirit_menu", InputConstants.Type.KEYSYM, 71, "key.categories.bruddableach"));

    public static final Lazy<KeyMapping> TOGGLE_AURA = Lazy.of(
            () -> new KeyMapping("key.bruddableach.toggle_aura", InputConstants.Type.KEYSYM, 67, "key.categories.bruddableach"));

    public static final Lazy<KeyMapping> SKILL_TREE = Lazy.of(
            () -> new KeyMapping("key.bruddableach.skill_tree", InputConstants.Type.KEYSYM, 75, "key.categories.bruddableach"));

    public static final Lazy<KeyMapping> MEDITATION = Lazy.of(
            () -> new KeyMapping("key.bruddableach.meditation", InputConstants.Type.KEYSYM, 77, "key.categories.bruddableach"));

    private TalvaraBleachKeybinds() {
    }

    /**
     * Fired on the mod bus when key mappings are registered. Each
     * {@link Lazy#get()} below constructs the underlying {@link KeyMapping}
     * if it doesn't exist yet.
     */
    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        // Every mapping polled in TalvaraBleachClientTick must be registered here as well, or it
        // never appears in the controls menu.
        event.register(R_POWER.get());
        event.register(CYCLE_POWER.get());
        event.register(CAST_SKILL.get());
        event.register(NEXT_SKILL.get());
        event.register(SPIRIT_MENU.get());
        event.register(TOGGLE_AURA.get());
        event.register(SKILL_TREE.get());
        event.register(MEDITATION.get());
    }
}
