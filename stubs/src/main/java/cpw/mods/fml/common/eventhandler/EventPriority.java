// Stand-in for the host: FML's EventPriority, in the order the bus calls handlers.
package cpw.mods.fml.common.eventhandler;

public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
