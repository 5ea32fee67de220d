/*
 * Checks that getMixins returns three common mixins on the server and appends two client mixins
 * when the client is launched. It also checks that every client-side name loads as a class in the
 * package named by the mixin config JSON on the classpath.
 */
package mod.azure.azurelib.coremod;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonParser;

import cpw.mods.fml.relauncher.FMLLaunchHandler;
import cpw.mods.fml.relauncher.Side;

class AzureLibLoadingPluginTest {

    @Test
    void getMixinsAddsTheLaunchedSidesList() throws Exception {
        AzureLibLoadingPlugin plugin = new AzureLibLoadingPlugin();
        // The side is static launch state read at each call, so the client list is taken first and
        // compared only after the server call.
        FMLLaunchHandler.setSide(Side.CLIENT);
        List<String> client = plugin.getMixins(Collections.emptySet());
        FMLLaunchHandler.setSide(Side.SERVER);
        List<String> common = Arrays.asList("MixinWorld", "MixinEntityLivingBase", "MixinProjectile");
        assertEquals(common, plugin.getMixins(Collections.emptySet()));
        List<String> expected = new ArrayList<>(common);
        expected.addAll(Arrays.asList("MixinEntityRenderer", "MixinPlayerControllerMP"));
        assertEquals(expected, client);
        // The config is on the classpath, and every listed mixin lies in the package it names.
        String pkg = new JsonParser().parse(new InputStreamReader(getClass().getResourceAsStream("/" + plugin.getMixinConfig())))
            .getAsJsonObject().get("package").getAsString();
        for (String name : client) {
            // Class.forName throws if a listed mixin is absent, which fails the test.
            Class.forName(pkg + "." + name);
        }
    }
}
