package mod.azure.azurelib.platform;

import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLInitializationEvent;

/**
 * The Forge mod: starts the library when FML initializes the mods.
 */
@Mod(modid = "azurelib")
public class ForgeAzureLibMod {

    /**
     * Runs the library's initializer.
     *
     * @param event FML's initialization event
     */
    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        // This makes a fresh initializer for each initialization event FML sends.
        new ForgeAzureLibInitializer().initialize();
    }
}
