package mod.azure.azurelib.platform;

import mod.azure.azurelib.platform.services.AzureLibNetwork;

/**
 * The platform's implementations of the library's services.
 */
public final class Services {

    /**
     * The library's packet channel.
     */
    public static final AzureLibNetwork NETWORK = new ForgeAzureLibNetwork();

    private Services() {
        // Throwing here keeps even a reflective call from making an instance.
        throw new UnsupportedOperationException();
    }
}
