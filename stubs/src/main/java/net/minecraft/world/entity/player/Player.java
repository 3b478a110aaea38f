// Stand-in for Minecraft's Player: inventory, game mode, experience, overlay messages and menus.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.ContainerHelper;

public abstract class Player extends LivingEntity {
    public static final EntityType<Player> TYPE = EntityType.register("player", (t, l) -> null, 0.6f, 1.8f);
    private final Inventory inventory = new Inventory(this);
    /** The menu that is open, or null. */
    public AbstractContainerMenu containerMenu;
    private boolean creative;
    public int totalExperience;
    /** Overlay (action bar) messages since the host last read them. */
    public final List<Component> overlayMessages = new ArrayList<>();

    protected Player(Level level) { super(TYPE, level); }

    public Inventory getInventory() { return inventory; }

    public boolean isCreative() { return creative; }
    public void setCreative(boolean creative) { this.creative = creative; }

    /**
     * The off hand is always empty here and setItemInHand ignores it; Minecraft keeps an off-hand
     * slot.
     */
    public ItemStack getItemInHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? inventory.getSelectedItem() : ItemStack.EMPTY; }
    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.setItem(inventory.getSelectedSlot(), stack);
    }

    public void sendOverlayMessage(Component message) { overlayMessages.add(message); }

    public void giveExperiencePoints(int points) {
        // Only the total changes and it is not clamped at 0; Minecraft also updates the level and
        // progress.
        totalExperience = (int) Math.min(Integer.MAX_VALUE, (long) totalExperience + points);
    }

    public abstract OptionalInt openMenu(MenuProvider provider);

    public void closeContainer() {
        if (containerMenu != null) containerMenu.removed(this);
        // Minecraft falls back to the player's inventory menu instead of null.
        containerMenu = null;
    }

    @Override protected void addAdditionalSaveData(ValueOutput out) {
        ContainerHelper.saveAllItems(out, inventory.getNonEquipmentItems());
        out.putInt("SelectedItemSlot", inventory.getSelectedSlot());
        out.putInt("XpTotal", totalExperience);
        out.putBoolean("Creative", creative);
    }

    @Override protected void readAdditionalSaveData(ValueInput in) {
        inventory.clearContent();
        ContainerHelper.loadAllItems(in, inventory.getNonEquipmentItems());
        inventory.setSelectedSlot(in.getIntOr("SelectedItemSlot", 0));
        totalExperience = in.getIntOr("XpTotal", 0);
        creative = in.getBooleanOr("Creative", false);
    }
}
