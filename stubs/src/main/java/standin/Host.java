// The stand-in host's shared state: the two event buses, player output, entity attributes, commands and the client's player.
package standin;

import java.util.*;
import java.util.function.Consumer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.registries.IForgeRegistry;

public class Host {
    public static final EventBus MOD_BUS = new EventBus(), FORGE_BUS = new EventBus();
    /** Everything the player is shown: "[chat] ...", "[action bar] ...", "[screen] ...". */
    public static Consumer<String> OUT = System.out::println;
    /** Filled by EntityAttributeCreationEvent.put; read when a living entity of the type is created. */
    public static final Map<EntityType<?>, AttributeSupplier> ATTRIBUTES = new HashMap<>();
    /** The server's commands; RegisterCommandsEvent hands out its dispatcher. */
    public static final Commands COMMANDS = new Commands();
    /** The server player of the one client (set by the launcher on join): the receiver of client-bound packets and the sender of server-bound ones. */
    public static ServerPlayer player;

    /** Loads the mod found on the class path (see ModLoader); returns its mod id. */
    public static String loadMod() { return ModLoader.load(); }

    /** Fires RegisterCommandsEvent on the Forge bus with the server's dispatcher. */
    public static void registerCommands() { FORGE_BUS.post(new RegisterCommandsEvent(COMMANDS.getDispatcher())); }

    /** Runs a command line for the source; errors are printed as [chat] lines. Returns the command's result, 0 on failure. */
    public static int runCommand(CommandSourceStack source, String line) { return COMMANDS.performCommand(source, line); }

    /** Number of entries a registry (e.g. ForgeRegistries.ITEMS, ENTITY_TYPES) holds in the namespace. */
    public static long countOf(IForgeRegistry<?> registry, String namespace) {
        return registry.getKeys().stream().filter(k -> k.m_135827_().equals(namespace)).count();
    }

    /** Number of top-level commands registered. */
    public static int commandCount() { return COMMANDS.getDispatcher().getRoot().getChildren().size(); }
}
