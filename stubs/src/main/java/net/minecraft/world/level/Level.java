// Stand-in for Minecraft's Level: blocks in chunks, block entities, entities, time and randomness.
// Unset blocks are air; a chunk is loaded once anything has been set in it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;

public abstract class Level {
    protected final Map<Long, LevelChunk> chunks = new LinkedHashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected final RandomSource random;
    private final DamageSources damageSources = new DamageSources();
    protected long gameTime;

    protected Level(long seed) { this.random = RandomSource.create(seed); }

    public abstract boolean isClientSide();

    public abstract MinecraftServer getServer();

    public long getGameTime() { return gameTime; }
    public RandomSource getRandom() { return random; }
    public DamageSources damageSources() { return damageSources; }

    private static long key(int cx, int cz) { return ((long) cx << 32) ^ (cz & 0xFFFFFFFFL); }

    public LevelChunk getChunk(int cx, int cz) { return chunks.computeIfAbsent(key(cx, cz), k -> new LevelChunk()); }

    public LevelChunk getChunkAt(BlockPos pos) { return getChunk(pos.getX() >> 4, pos.getZ() >> 4); }

    public boolean isLoaded(BlockPos pos) { return chunks.containsKey(key(pos.getX() >> 4, pos.getZ() >> 4)); }

    public Iterable<LevelChunk> loadedChunks() { return chunks.values(); }

    public BlockState getBlockState(BlockPos pos) {
        LevelChunk chunk = chunks.get(key(pos.getX() >> 4, pos.getZ() >> 4));
        BlockState state = chunk == null ? null : chunk.blocks.get(pos);
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        LevelChunk chunk = chunks.get(key(pos.getX() >> 4, pos.getZ() >> 4));
        return chunk == null ? null : chunk.getBlockEntities().get(pos);
    }

    /** Puts the block entity into its chunk, replacing any old one there. */
    public void setBlockEntity(BlockEntity be) {
        be.setLevel(this);
        be.clearRemoved();
        getChunkAt(be.getBlockPos()).getBlockEntities().put(be.getBlockPos(), be);
    }

    /**
     * Sets the state. A changed block first lets its old block entity run its removal effects, then
     * gets a new block entity if it has one. With UPDATE_NEIGHBORS, neighbours that can no longer
     * stand break and drop, and the others update their shape.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old.equals(state)) return false;
        LevelChunk chunk = getChunkAt(pos);
        BlockEntity oldBe = chunk.getBlockEntities().get(pos);
        boolean blockChanged = old.getBlock() != state.getBlock();
        if (oldBe != null && blockChanged) {
            oldBe.preRemoveSideEffects(pos, old);
            chunk.getBlockEntities().remove(pos);
            oldBe.setRemoved();
        }
        if (state.isAir()) chunk.blocks.remove(pos);
        else chunk.blocks.put(pos, state);
        if (blockChanged && state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity be = entityBlock.newBlockEntity(pos, state);
            if (be != null) setBlockEntity(be);
        } else if (oldBe != null && !blockChanged) {
            oldBe.setBlockState(state);
        }
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) {
            for (Direction dir : Direction.values()) {
                BlockPos n = pos.relative(dir);
                BlockState ns = getBlockState(n);
                if (!ns.isAir() && !ns.canSurvive(this, n)) destroyBlock(n, true);
                else if (!ns.updateShape(this, n).equals(ns)) setBlock(n, ns.updateShape(this, n), Block.UPDATE_ALL);
            }
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean moving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    public boolean destroyBlock(BlockPos pos, boolean drop) { return destroyBlock(pos, drop, null, ItemStack.EMPTY); }

    /** Breaks the block as the breaker would with the tool: its drops fall, then it turns to air. */
    public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker, ItemStack tool) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (drop && this instanceof net.minecraft.server.level.ServerLevel server) {
            for (ItemStack stack : Block.getDrops(state, server, pos, getBlockEntity(pos), breaker, tool)) {
                Block.popResource(this, pos, stack);
            }
        }
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** True when a neighbour gives redstone power. */
    public boolean hasNeighborSignal(BlockPos pos) {
        for (Direction dir : Direction.values()) {
            BlockState n = getBlockState(pos.relative(dir));
            if (n.getBlock().getSignal(n) > 0) return true;
        }
        return false;
    }

    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        return true;
    }

    public List<Entity> getAllEntities() { return entities; }

    public Entity getEntity(UUID id) {
        for (Entity e : entities) if (e.getUUID().equals(id) && !e.isRemoved()) return e;
        return null;
    }

    /** Entities of the class whose box meets the area and that pass the filter. */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities) {
            if (e.isRemoved() || !type.isInstance(e)) continue;
            AABB box = e.getBoundingBox();
            boolean meets = box.minX() < area.maxX() && box.maxX() > area.minX() && box.minY() < area.maxY()
                    && box.maxY() > area.minY() && box.minZ() < area.maxZ() && box.maxZ() > area.minZ();
            if (meets && filter.test(type.cast(e))) found.add(type.cast(e));
        }
        return found;
    }

    /** Sounds play nowhere here. */
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /** Level events (particles and sounds for the client) show nowhere here. */
    public void levelEvent(int type, BlockPos pos, int data) {
    }
}
