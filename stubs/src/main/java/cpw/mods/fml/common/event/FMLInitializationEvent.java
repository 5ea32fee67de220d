// Stand-in for the host: FML's FMLInitializationEvent, handed to a mod's init handler.
package cpw.mods.fml.common.event;

public class FMLInitializationEvent {
}
