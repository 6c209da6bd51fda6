package overlay;

import android.view.View;
import android.view.WindowManager;

public final class DelayedHideTask implements Runnable {
    public final Object arg;
    public final int kind;

    public DelayedHideTask(int kind, Object arg) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                OverlayMenu menu = (OverlayMenu) arg;
                menu.menuLayout.setVisibility(View.GONE);
                menu.menuLayout.setScaleX(1f);
                menu.menuLayout.setScaleY(1f);
                android.view.WindowManager.LayoutParams p = menu.layoutParams;
                p.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                menu.windowManager.updateViewLayout(menu, p);
                break;
            }
            case 1:
                ((OverlayMenu) arg).iconView.setVisibility(View.GONE);
                break;
            default: {
                RelayClient client = (RelayClient) arg;
                try {
                    Thread.sleep(2000);
                    if (client.started) client.connect(client.endpoint);
                } catch (InterruptedException ignored) {
                }
                break;
            }
        }
    }
}
