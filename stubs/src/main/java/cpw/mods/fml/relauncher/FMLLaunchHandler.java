// Stand-in for the host: FML's FMLLaunchHandler, answering the side the host launched.
package cpw.mods.fml.relauncher;

public class FMLLaunchHandler {

    private static Side side = Side.CLIENT;

    /** Set by the host as it launches. */
    public static void setSide(Side launched) {
        side = launched;
    }

    public static Side side() {
        return side;
    }
}
