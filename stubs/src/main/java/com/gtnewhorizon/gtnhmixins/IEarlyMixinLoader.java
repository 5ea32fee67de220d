// Stand-in for the host: GTNH's early mixin loader contract, implemented by coremods.
package com.gtnewhorizon.gtnhmixins;

import java.util.List;
import java.util.Set;

public interface IEarlyMixinLoader {

    String getMixinConfig();

    List<String> getMixins(Set<String> loadedCoreMods);
}
