package overlay;

import android.graphics.Color;

import com.ralviza.viewer.OverlayService;

import org.json.JSONObject;

public final class ConnectedRunnable implements Runnable {
    public final String message;
    public final JSONObject gameData;
    public final ConscryptSocketAdapter service;

    public ConnectedRunnable(ConscryptSocketAdapter service, String message, JSONObject gameData) {
        this.service = service;
        this.message = message;
        this.gameData = gameData;
    }

    @Override
    public final void run() {
        OverlayService overlayService = (OverlayService) this.service.state;
        overlayService.statusView.setStatus(Color.parseColor("#4caf50"), this.message);
        if (overlayService.showMinimap) {
            overlayService.minimapView.setGameData(this.gameData);
        }
    }
}
