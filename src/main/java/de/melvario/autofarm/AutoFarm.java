/*
 * Registers the mod's six machine blocks, their block entity types, one shared menu type, the
 * block items, two upgrade items and a creative tab. All of these are static fields that register
 * while the class initializes. Field order carries the dependencies: each block reaches its entity
 * type only through a supplier, because the entity types are built later and need the block
 * instances in their valid-block sets. Items follow the blocks they place. onInitialize then fills
 * the tab through the creative-tab event, and id gives every entry the auto_farm namespace.
 */
package de.melvario.autofarm;

import de.melvario.autofarm.machine.AnimalFarmBlockEntity;
import de.melvario.autofarm.machine.CompostMachineBlockEntity;
import de.melvario.autofarm.machine.FarmMachineBlock;
import de.melvario.autofarm.machine.FarmMachineBlockEntity;
import de.melvario.autofarm.machine.FarmMachineMenu;
import de.melvario.autofarm.machine.HarvesterBlockEntity;
import de.melvario.autofarm.machine.OreGeneratorBlockEntity;
import de.melvario.autofarm.machine.SmelterBlockEntity;
import de.melvario.autofarm.machine.TreeFarmBlockEntity;

import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTab;
import net.fabricmc.fabric.api.menu.v1.ExtendedMenuType;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Auto Farm — Maschinen zum Automatisieren von Farming. */
public class AutoFarm implements ModInitializer {
    public static final String MOD_ID = "auto_farm";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    // ─── Machines ───
    public static final Block HARVESTER = machine("harvester", () -> AutoFarm.HARVESTER_ENTITY);
    /**
     * As with the harvester above, the supplier defers reading the entity-type field, which is
     * still null while these block fields initialize; passing the field directly would hand each
     * block a null type.
     */
    public static final Block ANIMAL_FARM = machine("animal_farm", () -> AutoFarm.ANIMAL_FARM_ENTITY);
    public static final Block TREE_FARM = machine("tree_farm", () -> AutoFarm.TREE_FARM_ENTITY);
    public static final Block COMPOST_MACHINE = machine("compost_machine", () -> AutoFarm.COMPOST_MACHINE_ENTITY);
    public static final Block ORE_GENERATOR = machine("ore_generator", () -> AutoFarm.ORE_GENERATOR_ENTITY);
    public static final Block SMELTER = machine("smelter", () -> AutoFarm.SMELTER_ENTITY);

    // ─── Block entities ───
    public static final BlockEntityType<HarvesterBlockEntity> HARVESTER_ENTITY =
            blockEntity("harvester", new BlockEntityType<>(HarvesterBlockEntity::new, Set.of(HARVESTER)));
    /**
     * Each type lists only its own block, so that entity belongs to that block alone; Set.of
     * throws on a null element, which is why the blocks must be declared above these fields.
     */
    public static final BlockEntityType<AnimalFarmBlockEntity> ANIMAL_FARM_ENTITY =
            blockEntity("animal_farm", new BlockEntityType<>(AnimalFarmBlockEntity::new, Set.of(ANIMAL_FARM)));
    public static final BlockEntityType<TreeFarmBlockEntity> TREE_FARM_ENTITY =
            blockEntity("tree_farm", new BlockEntityType<>(TreeFarmBlockEntity::new, Set.of(TREE_FARM)));
    public static final BlockEntityType<CompostMachineBlockEntity> COMPOST_MACHINE_ENTITY =
            blockEntity("compost_machine", new BlockEntityType<>(CompostMachineBlockEntity::new, Set.of(COMPOST_MACHINE)));
    public static final BlockEntityType<OreGeneratorBlockEntity> ORE_GENERATOR_ENTITY =
            blockEntity("ore_generator", new BlockEntityType<>(OreGeneratorBlockEntity::new, Set.of(ORE_GENERATOR)));
    public static final BlockEntityType<SmelterBlockEntity> SMELTER_ENTITY =
            blockEntity("smelter", new BlockEntityType<>(SmelterBlockEntity::new, Set.of(SMELTER)));

    // ─── Menu ───
    public static final ExtendedMenuType<FarmMachineMenu, Integer> MACHINE_MENU = Registry.register(BuiltInRegistries.MENU, id("machine"),
            new ExtendedMenuType<>((containerId, inventory, data) -> new FarmMachineMenu(containerId, inventory, data),
                    ByteBufCodecs.VAR_INT));

    // ─── Items ───
    public static final Item HARVESTER_ITEM = blockItem("harvester", HARVESTER);
    /**
     * Block items need the registered Block instance, so they come after the blocks, and each
     * reuses its block's name so item and block ids match.
     */
    public static final Item ANIMAL_FARM_ITEM = blockItem("animal_farm", ANIMAL_FARM);
    public static final Item TREE_FARM_ITEM = blockItem("tree_farm", TREE_FARM);
    public static final Item COMPOST_MACHINE_ITEM = blockItem("compost_machine", COMPOST_MACHINE);
    public static final Item ORE_GENERATOR_ITEM = blockItem("ore_generator", ORE_GENERATOR);
    public static final Item SMELTER_ITEM = blockItem("smelter", SMELTER);

    // ─── Upgrades ───
    public static final Item RANGE_UPGRADE = item("range_upgrade", p -> new Item(p.stacksTo(16)));
    /**
     * Both upgrades stack to 16 per slot.
     */
    public static final Item SPEED_UPGRADE = item("speed_upgrade", p -> new Item(p.stacksTo(16)));

    /**
     * The tab is built with no entries; its contents come from the listener in onInitialize, which
     * finds it by the same id("main"). The icon supplier runs only when the icon is drawn, after
     * the items exist.
     */
    public static final CreativeModeTab TAB = Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, id("main"),
            FabricCreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.auto_farm"))
                    .icon(() -> new ItemStack(HARVESTER_ITEM))
                    .build());

    @Override
    public void onInitialize() {
        // The listener runs whenever this tab's item list is built and appends the items in this
        // order, which is the order they appear in the tab.
        CreativeModeTabEvents.modifyOutputEvent(ResourceKey.create(Registries.CREATIVE_MODE_TAB, id("main")))
                .register(output -> {
                    output.accept(HARVESTER_ITEM);
                    output.accept(ANIMAL_FARM_ITEM);
                    output.accept(TREE_FARM_ITEM);
                    output.accept(COMPOST_MACHINE_ITEM);
                    output.accept(ORE_GENERATOR_ITEM);
                    output.accept(SMELTER_ITEM);
                    output.accept(RANGE_UPGRADE);
                    output.accept(SPEED_UPGRADE);
                });
        LOGGER.info("Auto Farm geladen!");
    }

    /**
     * Every registry entry here goes through this, e.g. id("smelter") gives auto_farm:smelter.
     */
    public static Identifier id(String name) {
        return Identifier.fromNamespaceAndPath(MOD_ID, name);
    }

    /**
     * The one key is both set on the properties and used for registration, so the block's own id
     * and its registry entry agree; strength gives 3.5 hardness and 6.0 explosion resistance, and
     * the block drops only when mined with the right tool.
     */
    private static Block machine(String name, Supplier<BlockEntityType<? extends FarmMachineBlockEntity>> entity) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, id(name));
        BlockBehaviour.Properties props = BlockBehaviour.Properties.of()
                .setId(key)
                .strength(3.5F, 6.0F)
                .sound(SoundType.METAL)
                .requiresCorrectToolForDrops();
        return Registry.register(BuiltInRegistries.BLOCK, key, new FarmMachineBlock(props, entity));
    }

    private static <T extends BlockEntity> BlockEntityType<T> blockEntity(String name, BlockEntityType<T> type) {
        return Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, id(name), type);
    }

    /**
     * useBlockDescriptionPrefix makes the item use the block's translation key, so one name serves
     * both.
     */
    private static Item blockItem(String name, Block block) {
        return item(name, p -> new BlockItem(block, p.useBlockDescriptionPrefix()));
    }

    /**
     * The factory receives properties that already carry the item key, and the item it builds is
     * registered under that same key.
     */
    private static Item item(String name, Function<Item.Properties, Item> factory) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, id(name));
        return Registry.register(BuiltInRegistries.ITEM, key, factory.apply(new Item.Properties().setId(key)));
    }
}
