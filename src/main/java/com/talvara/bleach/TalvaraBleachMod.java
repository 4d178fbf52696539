/*
 * Declares the mod's content and wires it into Forge loading. Static fields queue suppliers for
 * entity types, items and one creative tab on three deferred registers. These fields run during
 * class initialisation, which finishes before the constructor attaches the registers to the mod
 * event bus, so every entry is already queued at that point. The suppliers themselves run later,
 * when the registry events fire, and RegistryObject.get() works only from then on. The constructor
 * also registers the common config, hooks attributes() into attribute creation and calls the
 * network setup. The creative tab then lists the queued items except the hollow mask.
 */
package com.talvara.bleach;

import com.talvara.bleach.combat.SpellProjectileEntity;
import com.talvara.bleach.hollow.AdjuchasEntity;
import com.talvara.bleach.hollow.ArrancarEntity;
import com.talvara.bleach.hollow.MenosGrandeEntity;
import com.talvara.bleach.hollow.VastoLordeEntity;
import com.talvara.bleach.hollow.WeakHollowEntity;
import com.talvara.bleach.world.AbilityEntity;
import com.talvara.bleach.world.MirrorCloneEntity;
import com.talvara.bleach.world.Realms;
import com.talvara.bleach.world.ShinigamiGuardEntity;
import com.talvara.bleach.world.ZanpakutoSpiritEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Forge constructs this class while loading the mod. The first use of the class runs all static
 * initialisers, so every register call below has queued its supplier before the constructor body
 * starts.
 */
@Mod(TalvaraBleachMod.MOD_ID)
public class TalvaraBleachMod {
    /**
     * This string is repeated literally in the tab title key of BLEACH_TAB
     * ("itemGroup.bruddableach..."). Changing MOD_ID means changing that key and the matching
     * language entry too.
     */
    public static final String MOD_ID = "bruddableach";

    /**
     * Builds a namespaced location under MOD_ID. For example, id("weak_hollow") gives the location
     * bruddableach:weak_hollow, the same namespace and path that ENTITIES gives the WEAK_HOLLOW
     * entry.
     */
    public static ResourceLocation id(String path) {
        return new ResourceLocation(MOD_ID, path);
    }

    /**
     * Each register only collects name and supplier pairs here. Nothing is constructed until the
     * register is attached to the bus and the registry event runs the suppliers.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.f_256913_, MOD_ID);
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(Registries.f_256939_, MOD_ID);
    public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.f_279569_, MOD_ID);

    /**
     * Attaching the three registers to the mod bus is what makes the queued suppliers run. An
     * entry that is queued but never attached would never exist, and its RegistryObject.get()
     * would fail.
     */
    public TalvaraBleachMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ITEMS.register(modBus);
        ENTITIES.register(modBus);
        TABS.register(modBus);
        // The spec is registered as COMMON, so the same config type is loaded on both client and
        // server sides.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, BleachConfig.SPEC);
        // attributes() is added as a mod-bus listener because EntityAttributeCreationEvent is
        // posted on that bus. A listener on the game bus would not receive it.
        modBus.addListener(this::attributes);
        TalvaraBleachNetwork.register();
    }

    /**
     * Builds item properties from the durability argument alone. The key argument does not affect
     * the result, so two weapons with equal durability get identical properties.
     */
    private static Item.Properties weaponProperties(String key, int durability) {
        return new Item.Properties().m_41503_(durability);
    }

    /**
     * Queues weak_hollow through a helper, while the other entity types register inline. The
     * string passed to the final builder call repeats the registry path, and the same holds for
     * every entity below, so a rename has to change both strings.
     */
    private static RegistryObject<EntityType<WeakHollowEntity>> entityWeak() {
        return ENTITIES.register("weak_hollow", () -> EntityType.Builder.m_20704_(WeakHollowEntity::new, MobCategory.MONSTER).m_20699_(0.6f, 1.95f).m_20712_("weak_hollow"));
    }

    /**
     * Static finals initialise in textual order. ITEMS, ENTITIES and TABS above must come
     * before any field that calls register on them, or class initialisation fails with a
     * NullPointerException. Keep new registries above the entries that use them.
     */
    public static final RegistryObject<EntityType<WeakHollowEntity>> WEAK_HOLLOW = entityWeak();
    /**
     * Same pattern as WEAK_HOLLOW. Only the two float arguments differ between these monster
     * types; ARRANCAR and ZANPAKUTO_SPIRIT reuse the same pair as WEAK_HOLLOW.
     */
    public static final RegistryObject<EntityType<MenosGrandeEntity>> MENOS_GRANDE = ENTITIES.register("menos_grande", () -> EntityType.Builder.m_20704_(MenosGrandeEntity::new, MobCategory.MONSTER).m_20699_(1.4f, 3.9f).m_20712_("menos_grande"));
    public static final RegistryObject<EntityType<AdjuchasEntity>> ADJUCHAS = ENTITIES.register("adjuchas", () -> EntityType.Builder.m_20704_(AdjuchasEntity::new, MobCategory.MONSTER).m_20699_(0.9f, 2.4f).m_20712_("adjuchas"));
    /**
     * VASTO_LORDE is the only MONSTER entry with an extra no-argument builder call. ABILITY also
     * uses that call.
     */
    public static final RegistryObject<EntityType<VastoLordeEntity>> VASTO_LORDE = ENTITIES.register("vasto_lorde", () -> EntityType.Builder.m_20704_(VastoLordeEntity::new, MobCategory.MONSTER).m_20699_(1.2f, 2.9f).m_20719_().m_20712_("vasto_lorde"));
    public static final RegistryObject<EntityType<ArrancarEntity>> ARRANCAR = ENTITIES.register("arrancar", () -> EntityType.Builder.m_20704_(ArrancarEntity::new, MobCategory.MONSTER).m_20699_(0.6f, 1.95f).m_20712_("arrancar"));
    public static final RegistryObject<EntityType<ZanpakutoSpiritEntity>> ZANPAKUTO_SPIRIT = ENTITIES.register("zanpakuto_spirit", () -> EntityType.Builder.m_20704_(ZanpakutoSpiritEntity::new, MobCategory.MONSTER).m_20699_(0.6f, 1.95f).m_20712_("zanpakuto_spirit"));
    /**
     * The projectile is the only MISC entity with extra numeric builder settings, 64 and 1.
     * ABILITY further down uses 10 and 1 in the same two calls.
     */
    public static final RegistryObject<EntityType<SpellProjectileEntity>> SPELL_PROJECTILE = ENTITIES.register("spell_projectile", () -> EntityType.Builder.m_20704_(SpellProjectileEntity::new, MobCategory.MISC).m_20699_(0.5f, 0.5f).m_20702_(64).m_20717_(1).m_20712_("spell_projectile"));

    /**
     * Each weapon pairs a moves class's MOVES and ON_HIT with a durability. Because the
     * constructor sits inside a supplier, those moves classes are first touched when the item
     * registry event runs, not when this class loads.
     */
    public static final RegistryObject<Item> SOUL_REAPER_BLADE = ITEMS.register("soul_reaper_blade", () -> new BleachWeaponItem(weaponProperties("soul_reaper_blade", 1200), SoulReaperBladeMoves.MOVES, SoulReaperBladeMoves.ON_HIT));
    public static final RegistryObject<Item> ZANGETSU = ITEMS.register("zangetsu", () -> new BleachWeaponItem(weaponProperties("zangetsu", 1800), ZangetsuMoves.MOVES, ZangetsuMoves.ON_HIT));
    public static final RegistryObject<Item> SODE_NO_SHIRAYUKI = ITEMS.register("sode_no_shirayuki", () -> new BleachWeaponItem(weaponProperties("sode_no_shirayuki", 1500), ShirayukiMoves.MOVES, ShirayukiMoves.ON_HIT));
    public static final RegistryObject<Item> SENBONZAKURA = ITEMS.register("senbonzakura", () -> new BleachWeaponItem(weaponProperties("senbonzakura", 1600), SenbonzakuraMoves.MOVES, SenbonzakuraMoves.ON_HIT));
    public static final RegistryObject<Item> ZABIMARU = ITEMS.register("zabimaru", () -> new BleachWeaponItem(weaponProperties("zabimaru", 1600), ZabimaruMoves.MOVES, ZabimaruMoves.ON_HIT));
    /**
     * Durabilities across the weapons range from 800 for SPIRITUAL_DAGGER to 2300 for HYORINMARU.
     * RYUJIN_JAKKA at 2200 is second highest.
     */
    public static final RegistryObject<Item> RYUJIN_JAKKA = ITEMS.register("ryujin_jakka", () -> new BleachWeaponItem(weaponProperties("ryujin_jakka", 2200), RyujinJakkaMoves.MOVES, RyujinJakkaMoves.ON_HIT));
    public static final RegistryObject<Item> KYOKA_SUIGETSU = ITEMS.register("kyoka_suigetsu", () -> new BleachWeaponItem(weaponProperties("kyoka_suigetsu", 1900), KyokaSuigetsuMoves.MOVES, KyokaSuigetsuMoves.ON_HIT));
    public static final RegistryObject<Item> BENIHIME = ITEMS.register("benihime", () -> new BleachWeaponItem(weaponProperties("benihime", 1700), BenihimeMoves.MOVES, BenihimeMoves.ON_HIT));
    public static final RegistryObject<Item> SUZUMEBACHI = ITEMS.register("suzumebachi", () -> new BleachWeaponItem(weaponProperties("suzumebachi", 1400), SuzumebachiMoves.MOVES, SuzumebachiMoves.ON_HIT));
    public static final RegistryObject<Item> KATEN_KYOKOTSU = ITEMS.register("katen_kyokotsu", () -> new BleachWeaponItem(weaponProperties("katen_kyokotsu", 1900), KatenKyokotsuMoves.MOVES, KatenKyokotsuMoves.ON_HIT));
    public static final RegistryObject<Item> MINAZUKI = ITEMS.register("minazuki", () -> new BleachWeaponItem(weaponProperties("minazuki", 2100), MinazukiMoves.MOVES, MinazukiMoves.ON_HIT));
    public static final RegistryObject<Item> SEELE_SCHNEIDER = ITEMS.register("seele_schneider", () -> new BleachWeaponItem(weaponProperties("seele_schneider", 900), SeeleSchneiderMoves.MOVES, SeeleSchneiderMoves.ON_HIT));
    public static final RegistryObject<Item> HYORINMARU = ITEMS.register("hyorinmaru", () -> new BleachWeaponItem(weaponProperties("hyorinmaru", 2300), HyorinmaruMoves.MOVES, HyorinmaruMoves.ON_HIT));
    public static final RegistryObject<Item> HAINEKO = ITEMS.register("haineko", () -> new BleachWeaponItem(weaponProperties("haineko", 1500), HainekoMoves.MOVES, HainekoMoves.ON_HIT));
    public static final RegistryObject<Item> SHINSO = ITEMS.register("shinso", () -> new BleachWeaponItem(weaponProperties("shinso", 1400), ShinsoMoves.MOVES, ShinsoMoves.ON_HIT));
    public static final RegistryObject<Item> GINREI_KOJAKU = ITEMS.register("ginrei_kojaku", () -> new BleachWeaponItem(weaponProperties("ginrei_kojaku", 1300), GinreiKojakuMoves.MOVES, GinreiKojakuMoves.ON_HIT));

    /**
     * Every armor entry takes a BleachArmorItem.Kind constant and fresh default properties. The
     * Kind argument is the only thing that tells these entries apart, so adding a piece needs a
     * new Kind constant as well as a line here.
     */
    public static final RegistryObject<Item> SHIHAKUSHO = ITEMS.register("shihakusho", () -> new BleachArmorItem(BleachArmorItem.Kind.ROBE, new Item.Properties()));
    public static final RegistryObject<Item> HAKAMA = ITEMS.register("hakama", () -> new BleachArmorItem(BleachArmorItem.Kind.HAKAMA, new Item.Properties()));
    public static final RegistryObject<Item> CAPTAIN_HAORI = ITEMS.register("captain_haori", () -> new BleachArmorItem(BleachArmorItem.Kind.HAORI, new Item.Properties()));
    public static final RegistryObject<Item> ICHIGO_SHIHAKUSHO = ITEMS.register("ichigo_shihakusho", () -> new BleachArmorItem(BleachArmorItem.Kind.ICHIGO, new Item.Properties()));
    public static final RegistryObject<Item> RUKIA_SHIHAKUSHO = ITEMS.register("rukia_shihakusho", () -> new BleachArmorItem(BleachArmorItem.Kind.RUKIA, new Item.Properties()));
    public static final RegistryObject<Item> BYAKUYA_HAORI = ITEMS.register("byakuya_haori", () -> new BleachArmorItem(BleachArmorItem.Kind.BYAKUYA, new Item.Properties()));
    public static final RegistryObject<Item> RENJI_SHIHAKUSHO = ITEMS.register("renji_shihakusho", () -> new BleachArmorItem(BleachArmorItem.Kind.RENJI, new Item.Properties()));
    public static final RegistryObject<Item> YAMAMOTO_HAORI = ITEMS.register("yamamoto_haori", () -> new BleachArmorItem(BleachArmorItem.Kind.YAMAMOTO, new Item.Properties()));
    public static final RegistryObject<Item> AIZEN_HAORI = ITEMS.register("aizen_haori", () -> new BleachArmorItem(BleachArmorItem.Kind.AIZEN, new Item.Properties()));
    public static final RegistryObject<Item> KISUKE_HAORI = ITEMS.register("kisuke_haori", () -> new BleachArmorItem(BleachArmorItem.Kind.KISUKE, new Item.Properties()));
    public static final RegistryObject<Item> SOI_FON_HAORI = ITEMS.register("soi_fon_haori", () -> new BleachArmorItem(BleachArmorItem.Kind.SOI_FON, new Item.Properties()));
    public static final RegistryObject<Item> SHUNSUI_HAORI = ITEMS.register("shunsui_haori", () -> new BleachArmorItem(BleachArmorItem.Kind.SHUNSUI, new Item.Properties()));
    public static final RegistryObject<Item> UNOHANA_HAORI = ITEMS.register("unohana_haori", () -> new BleachArmorItem(BleachArmorItem.Kind.UNOHANA, new Item.Properties()));
    public static final RegistryObject<Item> HITSUGAYA_HAORI = ITEMS.register("hitsugaya_haori", () -> new BleachArmorItem(BleachArmorItem.Kind.HITSUGAYA, new Item.Properties()));
    public static final RegistryObject<Item> RANGIKU_HAORI = ITEMS.register("rangiku_haori", () -> new BleachArmorItem(BleachArmorItem.Kind.RANGIKU, new Item.Properties()));
    public static final RegistryObject<Item> GIN_HAORI = ITEMS.register("gin_haori", () -> new BleachArmorItem(BleachArmorItem.Kind.GIN, new Item.Properties()));
    /**
     * The footwear and headwear kinds (TABI, KENSEIKAN, HEADBAND, GLASSES) follow the same
     * one-argument pattern as the robes and haori.
     */
    public static final RegistryObject<Item> TABI_SANDALS = ITEMS.register("tabi_sandals", () -> new BleachArmorItem(BleachArmorItem.Kind.TABI, new Item.Properties()));
    public static final RegistryObject<Item> KENSEIKAN = ITEMS.register("kenseikan", () -> new BleachArmorItem(BleachArmorItem.Kind.KENSEIKAN, new Item.Properties()));
    public static final RegistryObject<Item> SOUL_REAPER_HEADBAND = ITEMS.register("soul_reaper_headband", () -> new BleachArmorItem(BleachArmorItem.Kind.HEADBAND, new Item.Properties()));
    public static final RegistryObject<Item> AIZEN_GLASSES = ITEMS.register("aizen_glasses", () -> new BleachArmorItem(BleachArmorItem.Kind.GLASSES, new Item.Properties()));
    public static final RegistryObject<Item> QUINCY_UNIFORM = ITEMS.register("quincy_uniform", () -> new BleachArmorItem(BleachArmorItem.Kind.QUINCY_UNIFORM, new Item.Properties()));
    public static final RegistryObject<Item> QUINCY_TROUSERS = ITEMS.register("quincy_trousers", () -> new BleachArmorItem(BleachArmorItem.Kind.QUINCY_TROUSERS, new Item.Properties()));
    public static final RegistryObject<Item> QUINCY_BOOTS = ITEMS.register("quincy_boots", () -> new BleachArmorItem(BleachArmorItem.Kind.QUINCY_BOOTS, new Item.Properties()));
    public static final RegistryObject<Item> ARRANCAR_JACKET = ITEMS.register("arrancar_jacket", () -> new BleachArmorItem(BleachArmorItem.Kind.ARRANCAR_JACKET, new Item.Properties()));
    public static final RegistryObject<Item> ARRANCAR_HAKAMA = ITEMS.register("arrancar_hakama", () -> new BleachArmorItem(BleachArmorItem.Kind.ARRANCAR_HAKAMA, new Item.Properties()));
    public static final RegistryObject<Item> ARRANCAR_BOOTS = ITEMS.register("arrancar_boots", () -> new BleachArmorItem(BleachArmorItem.Kind.ARRANCAR_BOOTS, new Item.Properties()));

    /**
     * Consumable stack of up to 16 with two powers and an empty third slot. SOUL_CANDY further down
     * follows the same pattern with one power.
     */
    public static final RegistryObject<Item> GINTO_TUBE = ITEMS.register("ginto_tube", () -> new BleachAbilityItem(new Item.Properties().m_41487_(16), Powers.SHAKKAHO, Powers.RIKUJOKORO, null).consumable());
    /**
     * Takes 1 in the same properties call where GINTO_TUBE passes 16, and uses FactionSigilItem
     * instead of an ability item.
     */
    public static final RegistryObject<Item> FACTION_SIGIL = ITEMS.register("faction_sigil", () -> new FactionSigilItem(new Item.Properties().m_41487_(1)));
    /**
     * A weapon registered among the ability items rather than with the other blades. Its 900
     * durability matches SEELE_SCHNEIDER.
     */
    public static final RegistryObject<Item> HOLLOW_CLAW = ITEMS.register("hollow_claw", () -> new BleachWeaponItem(weaponProperties("hollow_claw", 900), HollowClawMoves.MOVES, HollowClawMoves.ON_HIT));
    /**
     * One power with two null slots, and no consumable() call, so unlike GINTO_TUBE and SOUL_CANDY
     * it is not built as a consumable. Its properties use both the 1 and 12 calls that HOLLOW_MASK
     * uses with 1 and 256.
     */
    public static final RegistryObject<Item> BANKAI_SEAL = ITEMS.register("bankai_seal", () -> new BleachAbilityItem(new Item.Properties().m_41487_(1).m_41503_(12), Powers.BANKAI, null, null));
    /**
     * Same single-power shape as BANKAI_SEAL, but without the second properties call.
     */
    public static final RegistryObject<Item> KIDO_CHARM = ITEMS.register("kido_charm", () -> new BleachAbilityItem(new Item.Properties().m_41487_(1), Powers.HEALING_LIGHT, null, null));
    /**
     * Only durability is set here, with no stack limit, like KIDO_STAFF further down.
     */
    public static final RegistryObject<Item> SHUNPO_SANDALS = ITEMS.register("shunpo_sandals", () -> new BleachAbilityItem(new Item.Properties().m_41503_(500), Powers.SHUNPO, Powers.SHUNKO, null));
    /**
     * Plain Item with default properties and no subclass, so it has only the base item behaviour.
     */
    public static final RegistryObject<Item> REIATSU_CRYSTAL = ITEMS.register("reiatsu_crystal", () -> new Item(new Item.Properties()));
    /**
     * Single stack with 256 durability. It is still registered, but BLEACH_TAB's item list keeps it out of the
     * creative tab.
     */
    public static final RegistryObject<Item> HOLLOW_MASK = ITEMS.register("hollow_mask", () -> new HollowMaskItem(new Item.Properties().m_41487_(1).m_41503_(256)));
    /**
     * Same consumable pattern as GINTO_TUBE, with 16 in the properties and SOUL_CANDY as the only
     * power.
     */
    public static final RegistryObject<Item> SOUL_CANDY = ITEMS.register("soul_candy", () -> new BleachAbilityItem(new Item.Properties().m_41487_(16), Powers.SOUL_CANDY, null, null).consumable());
    public static final RegistryObject<Item> QUINCY_SPIRIT_BLADE = ITEMS.register("quincy_spirit_blade", () -> new BleachWeaponItem(weaponProperties("quincy_spirit_blade", 1000), QuincySpiritBladeMoves.MOVES, QuincySpiritBladeMoves.ON_HIT));
    /**
     * Uses the six-argument constructor. The moves fill the first two slots, the third is null,
     * and MOVES[2] to MOVES[4] fill the last three. MOVES therefore needs at least five entries,
     * or the supplier throws ArrayIndexOutOfBoundsException when the item registry event runs it.
     */
    public static final RegistryObject<Item> KIDO_STAFF = ITEMS.register("kido_staff", () -> new BleachAbilityItem(new Item.Properties().m_41503_(700), KidoStaffMoves.MOVES[0], KidoStaffMoves.MOVES[1], null, KidoStaffMoves.MOVES[2], KidoStaffMoves.MOVES[3], KidoStaffMoves.MOVES[4]));
    public static final RegistryObject<Item> SPIRITUAL_DAGGER = ITEMS.register("spiritual_dagger", () -> new BleachWeaponItem(weaponProperties("spiritual_dagger", 800), SpiritualDaggerMoves.MOVES, SpiritualDaggerMoves.ON_HIT));
    /**
     * Each egg takes the entity's get method reference instead of the EntityType itself. This
     * defers the lookup until the egg asks for it, since calling get() before the entity registry
     * has filled fails. Only the five hollow types have eggs; ZANPAKUTO_SPIRIT, SHINIGAMI_GUARD
     * and MIRROR_CLONE have none.
     */
    public static final RegistryObject<Item> WEAK_HOLLOW_SPAWN_EGG = ITEMS.register("weak_hollow_spawn_egg", () -> new HollowSpawnEggItem(WEAK_HOLLOW::get, new Item.Properties()));
    public static final RegistryObject<Item> MENOS_GRANDE_SPAWN_EGG = ITEMS.register("menos_grande_spawn_egg", () -> new HollowSpawnEggItem(MENOS_GRANDE::get, new Item.Properties()));
    public static final RegistryObject<Item> ADJUCHAS_SPAWN_EGG = ITEMS.register("adjuchas_spawn_egg", () -> new HollowSpawnEggItem(ADJUCHAS::get, new Item.Properties()));
    public static final RegistryObject<Item> ARRANCAR_SPAWN_EGG = ITEMS.register("arrancar_spawn_egg", () -> new HollowSpawnEggItem(ARRANCAR::get, new Item.Properties()));
    public static final RegistryObject<Item> VASTO_LORDE_SPAWN_EGG = ITEMS.register("vasto_lorde_spawn_egg", () -> new HollowSpawnEggItem(VASTO_LORDE::get, new Item.Properties()));

    /**
     * SHINIGAMI_GUARD and MIRROR_CLONE use MobCategory.MISC, yet both still receive attribute
     * suppliers in attributes().
     */
    public static final RegistryObject<EntityType<ShinigamiGuardEntity>> SHINIGAMI_GUARD = ENTITIES.register("shinigami_guard", () -> EntityType.Builder.m_20704_(ShinigamiGuardEntity::new, MobCategory.MISC).m_20699_(0.6f, 1.95f).m_20712_("shinigami_guard"));
    public static final RegistryObject<EntityType<MirrorCloneEntity>> MIRROR_CLONE = ENTITIES.register("mirror_clone", () -> EntityType.Builder.m_20704_(MirrorCloneEntity::new, MobCategory.MISC).m_20699_(0.6f, 1.95f).m_20712_("mirror_clone"));
    /**
     * ABILITY chains more builder calls than any other entity here, adding two no-argument calls
     * after the 10 and 1 settings. It has no entry in attributes(), just like SPELL_PROJECTILE.
     */
    public static final RegistryObject<EntityType<AbilityEntity>> ABILITY = ENTITIES.register("ability", () -> EntityType.Builder.m_20704_(AbilityEntity::new, MobCategory.MISC).m_20699_(1.0f, 1.0f).m_20702_(10).m_20717_(1).m_20719_().m_20716_().m_20712_("ability"));
    /**
     * HOGYOKU is the only item given a Rarity, EPIC, and it takes 1 in the same properties call as
     * the other single-slot items.
     */
    public static final RegistryObject<Item> HOGYOKU = ITEMS.register("hogyoku", () -> new HogyokuItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));
    /**
     * The two dimension keys differ only in the Realms constant passed in. GARGANTA_CORE targets
     * HUECO_MUNDO and SENKAIMON_KEY targets SOUL_SOCIETY.
     */
    public static final RegistryObject<Item> GARGANTA_CORE = ITEMS.register("garganta_core", () -> new DimensionKeyItem(new Item.Properties().m_41487_(1), Realms.HUECO_MUNDO));
    public static final RegistryObject<Item> SENKAIMON_KEY = ITEMS.register("senkaimon_key", () -> new DimensionKeyItem(new Item.Properties().m_41487_(1), Realms.SOUL_SOCIETY));
    /**
     * The title key must stay in step with MOD_ID, as the MOD_ID note says. The icon is built in a
     * supplier because ZANGETSU.get() works only after item registration, while this tab entry
     * sits on a separate register.
     */
    public static final RegistryObject<CreativeModeTab> BLEACH_TAB = TABS.register("bleach_items", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.bruddableach.bleach_items"))
            .m_257737_(() -> new ItemStack(ZANGETSU.get()))
            .m_257501_((parameters, output) -> ITEMS.getEntries().forEach(item -> {
                // Entries are compared by reference with !=. This works because getEntries yields
                // the RegistryObject instances that register returned, HOLLOW_MASK among them.
                // Every other queued item, including the spawn eggs and REIATSU_CRYSTAL, is added
                // to the tab.
                if (item != HOLLOW_MASK) output.m_246326_(item.get());
            }))
            .m_257652_());

    /**
     * Supplies attributes for eight entity types. Each call finishes an attribute builder with the
     * same final call before handing it to event.put. The get() calls are valid because this event
     * fires after entity types are registered. SPELL_PROJECTILE and ABILITY get no entry here.
     */
    private void attributes(EntityAttributeCreationEvent event) {
        event.put(WEAK_HOLLOW.get(), WeakHollowEntity.createAttributes().m_22265_());
        event.put(MENOS_GRANDE.get(), MenosGrandeEntity.createAttributes().m_22265_());
        event.put(ADJUCHAS.get(), AdjuchasEntity.createAttributes().m_22265_());
        event.put(VASTO_LORDE.get(), VastoLordeEntity.createAttributes().m_22265_());
        event.put(ARRANCAR.get(), ArrancarEntity.createAttributes().m_22265_());
        // ZANPAKUTO_SPIRIT is the only type whose attributes come from a method other than its own
        // createAttributes. Its builder still ends with the same final call as the rest.
        event.put(ZANPAKUTO_SPIRIT.get(), ZanpakutoSpiritEntity.m_34328_().m_22265_());
        event.put(SHINIGAMI_GUARD.get(), ShinigamiGuardEntity.createAttributes().m_22265_());
        event.put(MIRROR_CLONE.get(), MirrorCloneEntity.createAttributes().m_22265_());
    }
}
