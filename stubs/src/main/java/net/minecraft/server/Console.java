// Stand-in for Minecraft's dedicated server console, with the client's part: the host that the
// launcher (standin.Launcher) starts through the weaving class loader. On the first start it runs
// the mods' main and client entrypoints and builds the creative tabs; every start loads the world
// folder, reads commands one a line, prints what each did, and saves the world on stop.
package net.minecraft.server;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public final class Console {
    private static boolean started;
    private final Path world;
    private final PrintStream out;
    private final MinecraftServer server;
    private final ServerLevel level;
    private final ServerPlayer player;
    private final Map<String, Command> commands = new LinkedHashMap<>();
    private boolean stopped;

    @FunctionalInterface
    interface Command {
        void run(String[] a);
    }

    private Console(Path world, PrintStream out) {
        this.world = world;
        this.out = out;
        JsonObject saved = read(world.resolve("level.json"));
        this.server = new MinecraftServer(0L);
        this.level = server.overworld();
        this.player = new ServerPlayer(level);
        player.setPos(0.5, 64, 0.5);
        load(saved);
        level.addNewPlayer(player);
        Minecraft.getInstance().connect(player);
        registerCommands();
    }

    public static void run(Path world, BufferedReader in, PrintStream out) {
        startGame();
        Console console = new Console(world, out);
        try {
            for (String line; !console.stopped && (line = in.readLine()) != null; ) console.execute(line.trim());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (!console.stopped) console.save();
    }

    /** Once a JVM: vanilla content, then every mod's main entrypoints, then the client ones, then the tabs. */
    private static synchronized void startGame() {
        if (started) return;
        started = true;
        List.of(Blocks.AIR, Items.AIR, BlockEntityType.HOPPER, EntityType.ITEM).forEach(o -> { });
        try {
            for (String name : FabricLoader.getInstance().getEntrypointClasses("main")) {
                ((ModInitializer) Class.forName(name).getDeclaredConstructor().newInstance()).onInitialize();
            }
            for (String name : FabricLoader.getInstance().getEntrypointClasses("client")) {
                ((ClientModInitializer) Class.forName(name).getDeclaredConstructor().newInstance()).onInitializeClient();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot start an entrypoint", e);
        }
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            ResourceKey<CreativeModeTab> key = ResourceKey.create(Registries.CREATIVE_MODE_TAB, BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab));
            tab.buildContents(output -> CreativeModeTabEvents.modifyOutputEvent(key).listeners().forEach(l -> l.modifyOutput(output)));
        }
    }

    private void execute(String line) {
        if (line.isEmpty() || line.startsWith("#")) return;
        String[] a = line.split("\\s+");
        Command command = commands.get(a[0]);
        if (command == null) {
            out.println("Unknown command: " + a[0]);
            return;
        }
        try {
            command.run(a);
        } catch (RuntimeException e) {
            out.println("Error: " + e);
        }
        if (!stopped) Minecraft.getInstance().sync();
    }

    private void registerCommands() {
        commands.put("setblock", a -> out.println(level.setBlock(pos(a, 1), state(a[4]), Block.UPDATE_ALL)
                ? "Changed the block at " + pos(a, 1) : "Could not set the block"));
        // Unlike Minecraft's /fill, there is no cap on the volume, and filling zero blocks still
        // reports success with a count of 0.
        commands.put("fill", a -> {
            BlockState state = state(a[7]);
            int n = 0;
            for (BlockPos p : BlockPos.betweenClosed(pos(a, 1), pos(a, 4))) if (level.setBlock(p, state, Block.UPDATE_ALL)) n++;
            out.println("Successfully filled " + n + " block(s)");
        });
        commands.put("summon", a -> summon(a));
        commands.put("item", a -> {
            // item replace block x y z container.N with id [count]
            Container container = (Container) level.getBlockEntity(pos(a, 3));
            // a[1], a[2] and a[7] are never read, and the first ten characters of a[6] are dropped
            // without checking that they say container., so looser input passes than Minecraft's
            // /item accepts.
            int slot = Integer.parseInt(a[6].substring("container.".length()));
            ItemStack stack = new ItemStack(item(a[8]), a.length > 9 ? Integer.parseInt(a[9]) : 1);
            container.setItem(slot, stack);
            container.setChanged();
            out.println("Replaced a slot at " + pos(a, 3) + " with " + stack);
        });
        commands.put("tick", a -> {
            // Runs all n ticks at once and ignores a[1], unlike Minecraft's /tick step, which
            // steps them over the following game ticks.
            int n = Integer.parseInt(a[2]);
            for (int i = 0; i < n; i++) level.tick();
            out.println("Stepped " + n + " ticks (game time " + level.getGameTime() + ")");
        });
        commands.put("data", a -> {
            // a[1] and a[2] are ignored, so any two words before the position act as Minecraft's
            // data get block.
            BlockEntity be = level.getBlockEntity(pos(a, 3));
            if (be == null) {
                out.println("The target block is not a block entity");
                return;
            }
            ValueOutput data = new ValueOutput();
            be.saveWithId(data);
            out.println(pos(a, 3) + " has the following block data: " + data);
        });
        // execute if block x y z id[props]: the named properties must match, the others may be anything.
        commands.put("execute", a -> {
            // a[1] and a[2] are not read, so this always tests a block, whatever subcommand the
            // line names.
            BlockState actual = level.getBlockState(pos(a, 3));
            BlockState wanted = state(a[6]);
            boolean match = actual.getBlock() == wanted.getBlock();
            int bracket = a[6].indexOf('[');
            for (String pair : bracket < 0 || !match ? new String[0] : a[6].substring(bracket + 1, a[6].length() - 1).split(",")) {
                Property<?> property = wanted.getBlock().getStateDefinition().getProperty(pair.split("=")[0]);
                match &= actual.getValues().get(property).equals(wanted.getValues().get(property));
            }
            out.println(match ? "Test passed" : "Test failed: " + pos(a, 3) + " is " + actual);
        });
        commands.put("give", a -> {
            // Unlike Minecraft's /give, there is no target: a[1] is the item, and the stack always
            // goes to the one player.
            ItemStack stack = new ItemStack(item(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 1);
            String text = stack.toString();
            player.getInventory().add(stack);
            out.println("Gave " + text + " to the player");
        });
        commands.put("select", a -> {
            player.getInventory().setSelectedSlot(Integer.parseInt(a[1]));
            out.println("Holding " + player.getMainHandItem());
        });
        commands.put("gamemode", a -> {
            // Any word but creative gives Survival; Minecraft also has Adventure and Spectator and
            // rejects unknown modes.
            player.setCreative(a[1].equals("creative"));
            out.println("Set own game mode to " + (player.isCreative() ? "Creative" : "Survival") + " Mode");
        });
        commands.put("use", a -> use(pos(a, 1)));
        commands.put("break", a -> {
            BlockPos p = pos(a, 1);
            BlockState state = level.getBlockState(p);
            level.destroyBlock(p, !player.isCreative(), player, player.getMainHandItem());
            out.println("Broke " + state + " at " + p);
        });
        commands.put("inventory", a -> {
            out.println("Inventory (selected slot " + player.getInventory().getSelectedSlot() + ", " + player.totalExperience + " XP):");
            for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                if (!player.getInventory().getItem(i).isEmpty()) out.println("  slot " + i + ": " + player.getInventory().getItem(i));
            }
        });
        commands.put("entities", a -> {
            BlockPos p = pos(a, 1);
            int r = a.length > 4 ? Integer.parseInt(a[4]) : 8;
            List<Entity> found = level.getEntitiesOfClass(Entity.class, new AABB(p).inflate(r), e -> true);
            out.println(found.size() + " entities within " + r + " of " + p);
            for (Entity e : found) out.println("  " + describe(e));
        });
        commands.put("tab", a -> {
            CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(Identifier.parse(a[1]));
            out.println(tab.getDisplayName().getString() + ": " + tab.getDisplayItems().size() + " items");
            for (ItemStack stack : tab.getDisplayItems()) out.println("  " + BuiltInRegistries.ITEM.getKey(stack.getItem()));
        });
        // The player's part on the open screen, in GUI pixels of the 427 by 240 window.
        commands.put("click", a -> {
            String how = a.length > 3 ? a[3] : "left";
            boolean hit = screen().mouseClicked(Integer.parseInt(a[1]), Integer.parseInt(a[2]), how.equals("right") ? 1 : 0, how.equals("shift"));
            out.println((hit ? "Clicked (" : "Nothing to click (") + how + ") at " + a[1] + " " + a[2]);
        });
        commands.put("key", a -> out.println((screen().keyPressed(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]))
                ? "Pressed " : "Nothing to press with ") + a[1] + " at " + a[2] + " " + a[3]));
        commands.put("screen", a -> {
            screen();
            GuiGraphicsExtractor g = Minecraft.getInstance().render(a.length > 3 ? Integer.parseInt(a[2]) : -1, a.length > 3 ? Integer.parseInt(a[3]) : -1, 3);
            try {
                Files.createDirectories(world.resolve(a[1]).toAbsolutePath().getParent());
                javax.imageio.ImageIO.write(g.image(), "png", world.resolve(a[1]).toFile());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            out.println("Rendered the screen to " + world.resolve(a[1]) + "\n  texts: " + g.texts() + "\n  items: " + g.items()
                    + "\n  tooltip: " + (g.tooltip() == null ? "[]" : g.tooltip().stream().map(Component::getString).toList()));
        });
        commands.put("close", a -> {
            Minecraft.getInstance().close();
            out.println("Closed the screen");
        });
        commands.put("backpack", a -> {
            out.println(server.backpacks.size() + " backpack(s)");
            server.backpacks.forEach((id, items) -> out.println("  " + id + ": " + items.stream().filter(s -> !s.isEmpty()).toList()));
        });
        commands.put("stop", a -> {
            save();
            stopped = true;
            out.println("Stopping the server");
        });
    }

    private static AbstractContainerScreen<?> screen() {
        if (Minecraft.getInstance().screen instanceof AbstractContainerScreen<?> screen) return screen;
        throw new IllegalStateException("No screen is open");
    }

    /** Right-click with the held stack: useItemOn, then useWithoutItem when it answers TRY_WITH_EMPTY_HAND. */
    private void use(BlockPos p) {
        player.setPos(p.getX() + 0.5, p.getY() + 1, p.getZ() + 0.5);
        BlockState state = level.getBlockState(p);
        BlockHitResult hit = new BlockHitResult(new Vec3(p.getX() + 0.5, p.getY() + 1, p.getZ() + 0.5), Direction.UP, p, false);
        ItemStack held = player.getMainHandItem();
        InteractionResult result = state.useItemOn(held, level, player, InteractionHand.MAIN_HAND, hit);
        if (result == InteractionResult.TRY_WITH_EMPTY_HAND) result = state.useWithoutItem(level, player, hit);
        // Neither answered: a held block item is placed against the clicked face.
        if (result == InteractionResult.PASS && held.getItem() instanceof net.minecraft.world.item.BlockItem item) {
            result = item.place(level, p.relative(hit.getDirection()), held, player);
        }
        if (held.isEmpty()) player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        out.println("Used " + state + " at " + p + ": " + result);
        for (Component message : player.overlayMessages) out.println("  overlay: " + message.getString());
        player.overlayMessages.clear();
        if (player.containerMenu != null && Minecraft.getInstance().player.containerMenu == null) {
            Component title = level.getBlockEntity(p) instanceof net.minecraft.world.MenuProvider provider ? provider.getDisplayName() : state.getBlock().getName();
            Minecraft.getInstance().openMenu(title);
            Object screen = Minecraft.getInstance().screen;
            out.println("  opened " + (screen == null ? "no screen" : screen.getClass().getSimpleName()) + ": " + title.getString());
        }
    }

    private void summon(String[] a) {
        EntityType<?> type = EntityType.REGISTRY.getValue(Identifier.parse(a[1]));
        Entity e = type == null ? null : type.create(level);
        if (e == null) {
            out.println("Unable to summon entity " + a[1]);
            return;
        }
        e.setPos(Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]));
        for (String option : Arrays.copyOfRange(a, 5, a.length)) SummonOptions.apply(e, option, player);
        level.addFreshEntity(e);
        out.println("Summoned new " + describe(e));
    }

    static String describe(Entity e) {
        String where = String.format(java.util.Locale.ROOT, " at %.1f %.1f %.1f", e.getX(), e.getY(), e.getZ());
        if (e instanceof ItemEntity item) return "item " + item.getItem() + (item.getOwner() != null ? " (dropped by a player)" : "") + where;
        if (e instanceof ExperienceOrb orb) return "experience_orb value " + orb.getValue() + where;
        return SummonOptions.describe(e) + where;
    }

    private BlockPos pos(String[] a, int i) {
        return new BlockPos(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]));
    }

    private static Item item(String id) {
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(id));
        if (item == null) throw new IllegalArgumentException("Unknown item '" + id + "'");
        return item;
    }

    /** Reads a state as commands write it: minecraft:wheat[age=7]. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static BlockState state(String text) {
        int bracket = text.indexOf('[');
        String id = bracket < 0 ? text : text.substring(0, bracket);
        Block block = BuiltInRegistries.BLOCK.getValue(Identifier.parse(id));
        if (block == null) throw new IllegalArgumentException("Unknown block type '" + id + "'");
        BlockState state = block.defaultBlockState();
        if (bracket >= 0) {
            for (String pair : text.substring(bracket + 1, text.length() - 1).split(",")) {
                String[] kv = pair.split("=");
                Property property = block.getStateDefinition().getProperty(kv[0]);
                Comparable value = property == null ? null : property.getValue(kv[1]);
                if (value == null) throw new IllegalArgumentException("Bad property " + pair + " for " + id);
                state = state.setValue(property, value);
            }
        }
        return state;
    }

    private static JsonObject read(Path file) {
        try {
            return Files.exists(file) ? JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject() : new JsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void load(JsonObject saved) {
        ValueInput in = new ValueInput(saved);
        level.setGameTime(in.getLongOr("GameTime", 0));
        for (ValueInput b : in.childrenListOrEmpty("Blocks")) {
            BlockPos p = new BlockPos(b.getIntOr("x", 0), b.getIntOr("y", 0), b.getIntOr("z", 0));
            BlockState state = state(b.getStringOr("state", "minecraft:air"));
            LevelChunk chunk = level.getChunkAt(p);
            chunk.blocks.put(p, state);
            BlockEntity be = b.child("entity").isPresent() && state.getBlock() instanceof net.minecraft.world.level.block.EntityBlock eb
                    ? eb.newBlockEntity(p, state) : null;
            if (be != null) {
                level.setBlockEntity(be);
                be.loadWithComponents(b.child("entity").get());
            }
        }
        for (ValueInput e : in.childrenListOrEmpty("Entities")) {
            EntityType<?> type = EntityType.REGISTRY.getValue(Identifier.parse(e.getStringOr("id", "")));
            Entity entity = type == null ? null : type.create(level);
            if (entity == null) continue;
            entity.load(e);
            level.addFreshEntity(entity);
        }
        in.child("Player").ifPresent(player::load);
        for (ValueInput b : in.childrenListOrEmpty("Backpacks")) {
            net.minecraft.core.NonNullList<ItemStack> items = net.minecraft.core.NonNullList.withSize(b.getIntOr("Size", 27), ItemStack.EMPTY);
            net.minecraft.world.ContainerHelper.loadAllItems(b, items);
            server.backpacks.put(java.util.UUID.fromString(b.getStringOr("id", "")), items);
        }
    }

    private void save() {
        ValueOutput out = new ValueOutput();
        out.putLong("GameTime", level.getGameTime());
        ValueOutput.ValueOutputList blocks = out.childrenList("Blocks");
        for (LevelChunk chunk : level.loadedChunks()) {
            for (Map.Entry<BlockPos, BlockState> e : chunk.blocks.entrySet()) {
                ValueOutput b = blocks.addChild();
                b.putInt("x", e.getKey().getX());
                b.putInt("y", e.getKey().getY());
                b.putInt("z", e.getKey().getZ());
                b.putString("state", e.getValue().toString());
                BlockEntity be = chunk.getBlockEntities().get(e.getKey());
                if (be != null) be.saveWithId(b.child("entity"));
            }
        }
        ValueOutput.ValueOutputList entities = out.childrenList("Entities");
        for (Entity e : level.getAllEntities()) if (e.isAlive()) e.save(entities.addChild());
        player.save(out.child("Player"));
        ValueOutput.ValueOutputList backpacks = out.childrenList("Backpacks");
        server.backpacks.forEach((id, items) -> {
            ValueOutput b = backpacks.addChild();
            b.putString("id", id.toString());
            b.putInt("Size", items.size());
            net.minecraft.world.ContainerHelper.saveAllItems(b, items);
        });
        try {
            Files.createDirectories(world);
            Files.writeString(world.resolve("level.json"), new GsonBuilder().setPrettyPrinting().create().toJson(out.json()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        this.out.println("Saved the world to " + world);
    }
}
