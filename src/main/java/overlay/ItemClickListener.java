package overlay;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
    public final OverlayMenu owner;
    public final int index;

    public ItemClickListener(OverlayMenu owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        owner.selectTab(index);
    }
}
