package overlay;

import android.graphics.Color;

import com.ralviza.viewer.OverlayService;

public final class HostStatusRunnable implements Runnable {
    public final int statusCode;
    public final ConscryptSocketAdapter owner;

    /**
     * @param statusCode 0 = offline, 1 = connected, other = disconnected
     */
    public HostStatusRunnable(ConscryptSocketAdapter owner, int statusCode) {
        this.statusCode = statusCode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.statusCode) {
            case 0: {
                ((OverlayService) owner.state).statusView.setStatus(Color.parseColor("#FFA500"), "Host Offline");
                break;
            }
            case 1: {
                ((OverlayService) owner.state).statusView.setStatus(Color.parseColor("#4caf50"), "Connected");
                break;
            }
            default: {
                ((OverlayService) owner.state).statusView.setStatus(Color.parseColor("#f44336"), "Disconnected");
                break;
            }
        }
    }
}
