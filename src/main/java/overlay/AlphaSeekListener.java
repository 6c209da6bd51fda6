package overlay;

import android.widget.SeekBar;
import android.widget.TextView;

public final class AlphaSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final TextView label;
    public final OverlayMenu owner;

    public AlphaSeekListener(OverlayMenu owner, TextView label) {
        this.label = label;
        this.owner = owner;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        label.setText((progress + 30) + "%");
        if (fromUser) {
            float a = (progress + 30) / 100f;
            OverlayMenu m = owner;
            m.menuOpacity = a;
            m.menuLayout.setAlpha(a);
            m.iconView.setAlpha(m.menuOpacity * 0.85f);
            m.savePrefs();
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {}
}
