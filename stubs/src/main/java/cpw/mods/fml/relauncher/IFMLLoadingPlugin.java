// Stand-in for the host: FML's IFMLLoadingPlugin, the coremod contract.
package cpw.mods.fml.relauncher;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

public interface IFMLLoadingPlugin {

    String[] getASMTransformerClass();

    String getModContainerClass();

    String getSetupClass();

    void injectData(Map<String, Object> data);

    String getAccessTransformerClass();

    @Retention(RetentionPolicy.RUNTIME)
    @interface MCVersion {
        String value();
    }

    @Retention(RetentionPolicy.RUNTIME)
    @interface Name {
        String value();
    }
}
