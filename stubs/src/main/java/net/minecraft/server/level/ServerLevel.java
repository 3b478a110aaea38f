// Stand-in for Minecraft's ServerLevel: the level the server ticks.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public ServerLevel(MinecraftServer server, long seed) {
        super(seed);
        this.server = server;
    }

    @Override public boolean isClientSide() { return false; }

    @Override public MinecraftServer getServer() { return server; }

    public void setGameTime(long time) { gameTime = time; }

    public void addNewPlayer(ServerPlayer player) { players.add(player); }

    /** Players are found by their id too (the owner of a dropped item). */
    @Override public Entity getEntity(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return super.getEntity(id);
    }

    /** One game tick: time moves on, block entities with a ticker tick, then entities. */
    public void tick() {
        gameTime++;
        List<BlockEntity> all = new ArrayList<>();
        for (LevelChunk chunk : chunks.values()) all.addAll(chunk.getBlockEntities().values());
        for (BlockEntity be : all) {
            if (be.isRemoved() || !(be.getBlockState().getBlock() instanceof EntityBlock block)) continue;
            tickBlockEntity(block, be);
        }
        for (Entity e : new ArrayList<>(entities)) if (e.isAlive()) e.tick();
        entities.removeIf(e -> !e.isAlive());
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(EntityBlock block, T be) {
        BlockEntityTicker<T> ticker = block.getTicker(this, be.getBlockState(), (net.minecraft.world.level.block.entity.BlockEntityType<T>) be.getType());
        if (ticker != null) ticker.tick(this, be.getBlockPos(), be.getBlockState(), be);
    }

    /** Particles show nowhere here. */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        // Sends no particles and returns 0, where Minecraft's ServerLevel sends them to players in
        // range and returns how many players it reached.
        return 0;
    }
}
