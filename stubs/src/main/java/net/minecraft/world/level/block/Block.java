// Stand-in for Minecraft's Block: a block type with its states, name, item and drops.
package net.minecraft.world.level.block;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = 3;

    protected final StateDefinition stateDefinition;
    private BlockState defaultState;

    public Block(Properties properties) {
        super(properties);
        StateDefinition.Builder builder = new StateDefinition.Builder(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create();
        this.defaultState = stateDefinition.any();
    }

    protected void createBlockStateDefinition(StateDefinition.Builder builder) {
    }

    protected final void registerDefaultState(BlockState state) { this.defaultState = state; }

    public final BlockState defaultBlockState() { return defaultState; }

    /** The state a player places (vanilla reads the placing context; nothing here needs it). */
    public BlockState getStateForPlacement() { return defaultBlockState(); }

    public StateDefinition getStateDefinition() { return stateDefinition; }

    public boolean isAirBlock() { return properties.air; }

    public String getDescriptionId() {
        Identifier id = properties.id != null ? properties.id.location() : BuiltInRegistries.BLOCK.getKey(this);
        return id == null ? "block.unnamed" : "block." + id.getNamespace() + "." + id.getPath();
    }

    public Component getName() { return Component.translatable(getDescriptionId()); }

    @Override public Item asItem() { return Item.BY_BLOCK.getOrDefault(this, Items.AIR); }

    /** What the block drops when broken without a tool. */
    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity) {
        return getDrops(state, level, pos, blockEntity, null, ItemStack.EMPTY);
    }

    /** Blocks that require the correct tool drop nothing unless the tool mines them (pickaxes here). */
    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity,
                                           Entity breaker, ItemStack tool) {
        Block block = state.getBlock();
        // The breaker argument is never read here, while vanilla hands it to the loot context.
        if (block.properties.requiresCorrectTool && !(state.is(BlockTags.MINEABLE_WITH_PICKAXE) && tool.is(ItemTags.PICKAXES))) {
            return new ArrayList<>();
        }
        return new ArrayList<>(block.getDrops(state, level, pos, tool));
    }

    /** The drops of data/<ns>/loot_table/blocks/<path>.json (item entries), or else the block's own item. */
    public List<ItemStack> lootTableDrops(ServerLevel level) {
        List<ItemStack> drops = new ArrayList<>();
        Identifier id = BuiltInRegistries.BLOCK.getKey(this);
        String file = "data/" + id.getNamespace() + "/loot_table/blocks/" + id.getPath() + ".json";
        try (InputStream in = Block.class.getClassLoader().getResourceAsStream(file)) {
            // Without a loot table file the block's own item drops, whereas vanilla drops nothing
            // for a missing table.
            if (in == null) {
                if (asItem() != Items.AIR) drops.add(new ItemStack(asItem()));
                return drops;
            }
            JsonObject table = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            if (!table.has("pools")) return drops;
            // Every item entry of every pool is taken once, with no rolls, conditions or other
            // entry types, all of which vanilla loot tables honour.
            for (JsonElement pool : table.getAsJsonArray("pools")) {
                for (JsonElement entry : pool.getAsJsonObject().getAsJsonArray("entries")) {
                    JsonObject e = entry.getAsJsonObject();
                    if (e.get("type").getAsString().equals("minecraft:item")) {
                        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(e.get("name").getAsString()));
                        if (item != null) drops.add(new ItemStack(item, count(e, level)));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return drops;
    }

    /** The entry's minecraft:set_count: a number, or a "min" to "max" range drawn evenly; else 1. */
    private static int count(JsonObject entry, ServerLevel level) {
        if (!entry.has("functions")) return 1;
        for (JsonElement f : entry.getAsJsonArray("functions")) {
            JsonElement c = f.getAsJsonObject().get("count");
            if (!f.getAsJsonObject().get("function").getAsString().equals("minecraft:set_count")) continue;
            if (c.isJsonPrimitive()) return c.getAsInt();
            int min = c.getAsJsonObject().get("min").getAsInt();
            return min + level.getRandom().nextInt(c.getAsJsonObject().get("max").getAsInt() - min + 1);
        }
        return 1;
    }

    /** Drops the stack as an item entity at the block's centre. */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        if (level.isClientSide() || stack.isEmpty()) return;
        // The item spawns at the exact centre with no drop game-rule check, while vanilla jitters
        // the spawn point randomly.
        level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
    }

    @Override public String toString() { return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}"; }
}
