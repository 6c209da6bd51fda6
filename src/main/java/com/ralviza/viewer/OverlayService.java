/*
 * Draws over other apps: the minimap window, which takes no touches, the floating OverlayMenu and
 * a status line. START_SERVICE adds the three windows and links a RelayClient to the relay for the
 * ROOM_CODE extra; STOP_SERVICE, like onDestroy, ends the link with no reconnect and removes them.
 */
package com.ralviza.viewer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import okhttp3.OkHttpClient;
import overlay.ConscryptSocketAdapter;
import overlay.DisplayCutoutHelper;
import overlay.HostStatusRunnable;
import overlay.MinimapView;
import overlay.OverlayMenu;
import overlay.RelayClient;

public class OverlayService extends Service {
    public static boolean isRunning;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public StatusView statusView;
    public MinimapView minimapView;
    /**
     * True while the minimap window is shown; ConnectedRunnable passes frames on only then.
     */
    public boolean showMinimap;
    public WindowManager windowManager;
    public WindowManager.LayoutParams minimapParams;
    public OverlayMenu menu;
    public RelayClient relayClient;

    /**
     * The status line: its text in the colour of the state it tells.
     */
    public static final class StatusView extends TextView {
        public StatusView(Context context) {
            super(context);
        }

        public final void setStatus(int color, String text) {
            setTextColor(color);
            setText(text);
        }
    }

    /**
     * Parameters of a wrap-content overlay window at the top left, laid out into the display
     * cutout where the API has cutouts.
     */
    public static WindowManager.LayoutParams overlayParams(int flags) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, flags, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutoutHelper.useShortEdgesCutout(params);
        }
        return params;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        if ("START_SERVICE".equals(action)) {
            isRunning = true;
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            int passive = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            minimapView = new MinimapView(this);
            minimapParams = overlayParams(passive);
            windowManager.addView(minimapView, minimapParams);
            showMinimap = true;
            menu = new OverlayMenu(this);
            windowManager.addView(menu, menu.layoutParams);
            menu.notifyService();
            relayClient = new RelayClient();
            relayClient.httpClient = new OkHttpClient();
            relayClient.listener = new ConscryptSocketAdapter(this);
            statusView = new StatusView(this);
            statusView.setBackgroundColor(Color.argb(180, 20, 20, 20));
            statusView.setPadding(menu.ui.dpToPx(8), menu.ui.dpToPx(2), menu.ui.dpToPx(8), menu.ui.dpToPx(2));
            new HostStatusRunnable(relayClient.listener, 2).run();
            WindowManager.LayoutParams statusParams = overlayParams(passive);
            statusParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            windowManager.addView(statusView, statusParams);
            relayClient.connect(intent.getStringExtra("ROOM_CODE"));
        } else if ("STOP_SERVICE".equals(action)) {
            stopViewer();
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    /**
     * Ends the link so that nothing reconnects, stops the watchdog and removes the windows.
     */
    public final void stopViewer() {
        isRunning = false;
        if (relayClient != null) {
            relayClient.started = false;
            if (relayClient.timer != null) relayClient.timer.cancel();
            if (relayClient.webSocket != null) relayClient.webSocket.close(1000, null);
        }
        if (showMinimap) {
            showMinimap = false;
            windowManager.removeView(minimapView);
            windowManager.removeView(menu);
            windowManager.removeView(statusView);
        }
    }

    @Override
    public void onDestroy() {
        stopViewer();
        super.onDestroy();
    }
}
