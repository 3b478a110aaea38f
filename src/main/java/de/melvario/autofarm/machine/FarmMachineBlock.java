/*
 * Ties a block to a machine block entity whose type arrives as a supplier and is resolved only
 * when needed. On the server it ticks matching block entities through
 * FarmMachineBlockEntity.serverTick. A click on a smelter with a backpack links the two, and a
 * click with a range or speed upgrade installs it. Any other item falls through to useWithoutItem,
 * which opens the machine's menu.
 */
package de.melvario.autofarm.machine;

import com.mojang.serialization.MapCodec;

import de.melvario.autofarm.AutoFarm;
import de.melvario.autofarm.compat.BackpackBridge;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class FarmMachineBlock extends BaseEntityBlock {
    /**
     * Read through get() at each use instead of once in the constructor.
     */
    private final Supplier<BlockEntityType<? extends FarmMachineBlockEntity>> type;

    public FarmMachineBlock(BlockBehaviour.Properties properties,
                            Supplier<BlockEntityType<? extends FarmMachineBlockEntity>> type) {
        super(properties);
        this.type = type;
    }

    /**
     * MapCodec.unit stores no fields and always decodes to this same block instance.
     */
    private final MapCodec<FarmMachineBlock> codec = MapCodec.unit(this);

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return codec;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return type.get().create(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> blockEntityType) {
        // Returning null on the client means no ticker runs there, so all machine logic ticks on
        // the server.
        if (level.isClientSide()) return null;
        // Identity check against the supplied type; any other type gets no ticker, so the cast in
        // the lambda only meets this block's entities.
        return blockEntityType == type.get()
                ? (lvl, pos, st, be) -> FarmMachineBlockEntity.serverTick(lvl, pos, st, (FarmMachineBlockEntity) be)
                : null;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        if (level.getBlockEntity(pos) instanceof SmelterBlockEntity smelter) {
            if (BackpackBridge.isBackpack(stack)) {
                // The client reports success without linking, and the link and feedback happen on
                // the server.
                if (level.isClientSide()) return InteractionResult.SUCCESS;
                UUID id = BackpackBridge.link(level.getServer(), stack);
                // A null id leaves the smelter unchanged, and PASS lets the interaction continue
                // elsewhere.
                if (id == null) return InteractionResult.PASS;
                smelter.link(id, stack.getHoverName());
                player.sendOverlayMessage(Component.translatable("message.auto_farm.smelter.linked", stack.getHoverName()));
                level.playSound(null, pos, SoundEvents.ARMOR_EQUIP_LEATHER.value(), SoundSource.BLOCKS, 0.8F, 1.2F);
                return InteractionResult.SUCCESS;
            }
        }
        // A backpack used on a block that is not a smelter reaches this check and is not an
        // upgrade.
        boolean isUpgrade = stack.is(AutoFarm.RANGE_UPGRADE) || stack.is(AutoFarm.SPEED_UPGRADE);
        if (!isUpgrade) {
            // TRY_WITH_EMPTY_HAND makes the game retry as useWithoutItem, so clicking with an
            // ordinary item still opens the menu.
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        if (level.getBlockEntity(pos) instanceof FarmMachineBlockEntity machine) {
            if (level.isClientSide()) return InteractionResult.SUCCESS;
            if (machine.addUpgrade(stack)) {
                // Each accepted upgrade uses up one item, while creative players keep their stack.
                if (!player.isCreative()) stack.shrink(1);
                player.sendOverlayMessage(machine.statusText(getName()));
            } else {
                player.sendOverlayMessage(Component.translatable("message.auto_farm.upgrade_full"));
            }
            // SUCCESS even when the upgrade is refused, so the click is consumed and no menu
            // opens.
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // Only the server opens the menu, though both sides return SUCCESS below.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof FarmMachineBlockEntity machine) {
            player.openMenu(machine);
        }
        return InteractionResult.SUCCESS;
    }
}
