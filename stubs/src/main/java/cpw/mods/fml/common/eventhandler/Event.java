// Stand-in for the host: FML's Event. An event that can be cancelled says so through isCancelable().
package cpw.mods.fml.common.eventhandler;

public class Event {

    private boolean canceled;

    public boolean isCancelable() {
        return false;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) throw new IllegalArgumentException("Attempted to cancel an uncancelable event");
        canceled = cancel;
    }
}
