package overlay;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;

/**
 * Kinds 0 and 1 dismiss the target dialog; any other kind toggles the overlay menu.
 */
public final class DialogDismissListener implements View.OnClickListener {
    public final int kind;
    public final KeyEvent.Callback target;

    public DialogDismissListener(KeyEvent.Callback callback, int i) {
        this.kind = i;
        this.target = callback;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        KeyEvent.Callback callback = this.target;
        switch (this.kind) {
            case 0:
                ((Dialog) callback).dismiss();
                return;
            case 1:
                ((Dialog) callback).dismiss();
                return;
            default:
                ((OverlayMenu) callback).toggleMenu();
                return;
        }
    }
}
