// Stand-in for Minecraft's Blocks: the vanilla blocks the machines act on and the host needs.
package net.minecraft.world.level.block;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

public final class Blocks {
    public static final Block AIR = register("air", Block::new, Properties.of().air());
    public static final Block STONE = register("stone", Block::new, Properties.of().strength(1.5F, 6F).requiresCorrectToolForDrops());
    public static final Block COBBLESTONE = register("cobblestone", Block::new, Properties.of().strength(2F, 6F).requiresCorrectToolForDrops());
    public static final Block DEEPSLATE = register("deepslate", Block::new, Properties.of().strength(3F, 6F).requiresCorrectToolForDrops());
    public static final Block COBBLED_DEEPSLATE = register("cobbled_deepslate", Block::new, Properties.of().strength(3.5F, 6F).requiresCorrectToolForDrops());
    public static final Block DIRT = register("dirt", Block::new, Properties.of().strength(0.5F).sound(SoundType.GRASS));
    /**
     * A plain Block here, so grass has no snowy state, unlike vanilla's grass block.
     */
    public static final Block GRASS_BLOCK = register("grass_block", Block::new, Properties.of().strength(0.6F).sound(SoundType.GRASS));
    public static final Block FARMLAND = register("farmland", FarmlandBlock::new, Properties.of().strength(0.6F).sound(SoundType.GRASS));
    /**
     * A plain Block, so this sand does not fall as vanilla sand does.
     */
    public static final Block SAND = register("sand", Block::new, Properties.of().strength(0.5F));
    public static final Block GLASS = register("glass", Block::new, Properties.of().strength(0.3F));
    public static final Block SOUL_SAND = register("soul_sand", Block::new, Properties.of().strength(0.5F));
    /**
     * A plain Block, without the axis property that vanilla's bone block has.
     */
    public static final Block BONE_BLOCK = register("bone_block", Block::new, Properties.of().strength(2F).requiresCorrectToolForDrops());
    public static final Block WHITE_WOOL = register("white_wool", Block::new, Properties.of().strength(0.8F));
    public static final Block REDSTONE_BLOCK = register("redstone_block", PoweredBlock::new, Properties.of().strength(5F, 6F).requiresCorrectToolForDrops());
    public static final Block HOPPER = register("hopper", HopperBlock::new, Properties.of().strength(3F, 4.8F).sound(SoundType.METAL).requiresCorrectToolForDrops());
    public static final Block CHEST = register("chest", ChestBlock::new, Properties.of().strength(2.5F).sound(SoundType.WOOD));
    /**
     * A plain Block, so short grass cannot be bone-mealed here, unlike in vanilla.
     */
    public static final Block SHORT_GRASS = register("short_grass", Block::new, Properties.of().replaceable().sound(SoundType.GRASS));

    public static final Block WHEAT = register("wheat", CropBlock::new, Properties.of().sound(SoundType.CROP));
    public static final Block CARROTS = register("carrots", CropBlock::new, Properties.of().sound(SoundType.CROP));
    public static final Block POTATOES = register("potatoes", CropBlock::new, Properties.of().sound(SoundType.CROP));
    public static final Block BEETROOTS = register("beetroots", BeetrootBlock::new, Properties.of().sound(SoundType.CROP));
    public static final Block PUMPKIN = register("pumpkin", Block::new, Properties.of().strength(1F).sound(SoundType.WOOD));
    public static final Block MELON = register("melon", Block::new, Properties.of().strength(1F).sound(SoundType.WOOD));
    public static final Block PUMPKIN_STEM = register("pumpkin_stem", StemBlock::new, Properties.of().sound(SoundType.CROP));
    public static final Block MELON_STEM = register("melon_stem", StemBlock::new, Properties.of().sound(SoundType.CROP));
    public static final Block ATTACHED_PUMPKIN_STEM = register("attached_pumpkin_stem", AttachedStemBlock::new, Properties.of().sound(SoundType.WOOD));
    public static final Block ATTACHED_MELON_STEM = register("attached_melon_stem", AttachedStemBlock::new, Properties.of().sound(SoundType.WOOD));
    public static final Block COCOA = register("cocoa", CocoaBlock::new, Properties.of().strength(0.2F, 3F).sound(SoundType.WOOD));
    public static final Block SWEET_BERRY_BUSH = register("sweet_berry_bush", SweetBerryBushBlock::new, Properties.of().sound(SoundType.GRASS));
    public static final Block CAVE_VINES = register("cave_vines", CaveVinesBlock::new, Properties.of().sound(SoundType.GRASS));
    public static final Block CAVE_VINES_PLANT = register("cave_vines_plant", CaveVinesPlantBlock::new, Properties.of().sound(SoundType.GRASS));
    public static final Block NETHER_WART = register("nether_wart", NetherWartBlock::new, Properties.of().sound(SoundType.CROP));
    public static final Block SUGAR_CANE = register("sugar_cane", SugarCaneBlock::new, Properties.of().sound(SoundType.GRASS));
    public static final Block CACTUS = register("cactus", CactusBlock::new, Properties.of().strength(0.4F));
    public static final Block BAMBOO = register("bamboo", BambooStalkBlock::new, Properties.of().strength(1F).sound(SoundType.WOOD));

    /**
     * The four logs are plain blocks, lacking the axis property of vanilla logs.
     */
    public static final Block OAK_LOG = register("oak_log", Block::new, Properties.of().strength(2F).sound(SoundType.WOOD));
    public static final Block BIRCH_LOG = register("birch_log", Block::new, Properties.of().strength(2F).sound(SoundType.WOOD));
    public static final Block SPRUCE_LOG = register("spruce_log", Block::new, Properties.of().strength(2F).sound(SoundType.WOOD));
    public static final Block JUNGLE_LOG = register("jungle_log", Block::new, Properties.of().strength(2F).sound(SoundType.WOOD));
    public static final Block OAK_LEAVES = register("oak_leaves", LeavesBlock::new, Properties.of().strength(0.2F).sound(SoundType.GRASS));
    public static final Block BIRCH_LEAVES = register("birch_leaves", LeavesBlock::new, Properties.of().strength(0.2F).sound(SoundType.GRASS));
    public static final Block SPRUCE_LEAVES = register("spruce_leaves", LeavesBlock::new, Properties.of().strength(0.2F).sound(SoundType.GRASS));
    public static final Block JUNGLE_LEAVES = register("jungle_leaves", LeavesBlock::new, Properties.of().strength(0.2F).sound(SoundType.GRASS));
    public static final Block OAK_SAPLING = register("oak_sapling", SaplingBlock::new, Properties.of().sound(SoundType.GRASS));
    public static final Block BIRCH_SAPLING = register("birch_sapling", SaplingBlock::new, Properties.of().sound(SoundType.GRASS));
    public static final Block SPRUCE_SAPLING = register("spruce_sapling", SaplingBlock::new, Properties.of().sound(SoundType.GRASS));
    public static final Block JUNGLE_SAPLING = register("jungle_sapling", SaplingBlock::new, Properties.of().sound(SoundType.GRASS));

    private Blocks() {}

    private static Block register(String name, Function<Properties, Block> factory, Properties properties) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(properties.setId(key)));
    }
}
