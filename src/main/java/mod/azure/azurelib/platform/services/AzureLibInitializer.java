package mod.azure.azurelib.platform.services;

/**
 * Sets the library going once the loader starts the mod.
 */
public interface AzureLibInitializer {

    /**
     * Registers the library's packets and event handlers.
     */
    void initialize();
}
