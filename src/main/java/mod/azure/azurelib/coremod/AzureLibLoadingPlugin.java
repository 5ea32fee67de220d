/*
 * Registers an FML loading plugin that supplies early mixins. getMixins reads a JSON resource from
 * the classpath and returns the class names listed under "mixins" plus either "client" or
 * "server", depending on the side the game launched on. A missing or unreadable resource stops
 * loading with a RuntimeException. The other plugin hooks return an empty array or null.
 */
package mod.azure.azurelib.coremod;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.gtnewhorizon.gtnhmixins.IEarlyMixinLoader;

import cpw.mods.fml.relauncher.FMLLaunchHandler;
import cpw.mods.fml.relauncher.IFMLLoadingPlugin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@IFMLLoadingPlugin.MCVersion("1.7.10")
@IFMLLoadingPlugin.Name("AzureLib")
public class AzureLibLoadingPlugin implements IFMLLoadingPlugin, IEarlyMixinLoader {

    /**
     * The leading slash makes getResourceAsStream resolve from the classpath root, not this
     * class's package.
     */
    private static final String MIXIN_LIST = "/azurelib.mixins.json";

    @Override
    public String getMixinConfig() {
        return "azurelib.early.mixins.json";
    }

    @Override
    public List<String> getMixins(Set<String> loadedCoreMods) {
        List<String> mixins = new ArrayList<>();
        try (InputStream stream = AzureLibLoadingPlugin.class.getResourceAsStream(MIXIN_LIST)) {
            // The exception thrown here is caught below and rewrapped, so callers always see a
            // RuntimeException.
            if (stream == null) {
                throw new IllegalStateException("Missing " + MIXIN_LIST);
            }

            // Common mixins plus the list for the current side
            JsonObject json = new JsonParser().parse(new InputStreamReader(stream, StandardCharsets.UTF_8))
                .getAsJsonObject();
            addAll(json, "mixins", mixins);
            // Only one side list is added; on a dedicated server, "client" entries are never
            // returned.
            if (FMLLaunchHandler.side().isClient()) {
                addAll(json, "client", mixins);
            } else {
                addAll(json, "server", mixins);
            }
            return mixins;
        } catch (Exception e) {
            throw new RuntimeException("Failed to read " + MIXIN_LIST, e);
        }
    }

    private static void addAll(JsonObject json, String key, List<String> out) {
        // A missing key or a non-array value adds nothing, while an entry that is not a string
        // primitive makes getAsString throw, failing getMixins.
        if (!json.has(key) || !json.get(key)
            .isJsonArray()) return;
        JsonArray array = json.getAsJsonArray(key);
        for (JsonElement element : array) {
            out.add(element.getAsString());
        }
    }

    @Override
    public String[] getASMTransformerClass() {
        // An empty array registers no ASM transformers.
        return new String[] {};
    }

    @Override
    public String getModContainerClass() {
        return null;
    }

    @Override
    public String getSetupClass() {
        return null;
    }

    @Override
    public void injectData(Map<String, Object> data) {}

    @Override
    public String getAccessTransformerClass() {
        return null;
    }
}
