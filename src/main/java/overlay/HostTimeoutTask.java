package overlay;

import com.ralviza.viewer.OverlayService;

import java.util.TimerTask;

public final class HostTimeoutTask extends TimerTask {
    public final RelayClient watchdog;

    public HostTimeoutTask(RelayClient watchdog) {
        this.watchdog = watchdog;
    }

    @Override
    public final void run() {
        RelayClient watchdog = this.watchdog;
        if (!watchdog.offlineShown
                && System.currentTimeMillis() - watchdog.lastUpdate > 5_000L) {
            watchdog.offlineShown = true;
            ConscryptSocketAdapter listener = watchdog.listener;
            OverlayService overlay = (OverlayService) listener.state;
            overlay.handler.post(new HostStatusRunnable(listener, 0));
        }
    }
}
