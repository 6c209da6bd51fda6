package overlay;

import android.view.MotionEvent;
import android.view.View;

public final class DragTouchListener implements View.OnTouchListener {
    public final OverlayMenu owner;

    public DragTouchListener(OverlayMenu owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent ev) {
        OverlayMenu m = owner;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                m.windowX = m.layoutParams.x;
                m.windowY = m.layoutParams.y;
                m.touchStartX = ev.getRawX();
                m.touchStartY = ev.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                m.layoutParams.x = m.windowX + (int) (ev.getRawX() - m.touchStartX);
                m.layoutParams.y = m.windowY + (int) (ev.getRawY() - m.touchStartY);
                m.windowManager.updateViewLayout(m, m.layoutParams);
                return true;
            case MotionEvent.ACTION_UP:
                // A release close to the press point on the icon counts as a tap
                if (v == m.iconView) {
                    float dx = Math.abs(ev.getRawX() - m.touchStartX);
                    float dy = Math.abs(ev.getRawY() - m.touchStartY);
                    if (dx < 10 && dy < 10) m.toggleMenu();
                }
                return true;
        }
        return false;
    }
}
