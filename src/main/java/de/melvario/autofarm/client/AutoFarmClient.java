/*
 * On the client, binds the shared machine menu type to FarmMachineScreen, so every machine opens
 * that screen.
 */
package de.melvario.autofarm.client;

import de.melvario.autofarm.AutoFarm;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.client.gui.screens.MenuScreens;

/** Client-seitig: verknüpft das Menü mit dem Maschinen-Screen. */
public class AutoFarmClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        MenuScreens.register(AutoFarm.MACHINE_MENU, FarmMachineScreen::new);
    }
}
