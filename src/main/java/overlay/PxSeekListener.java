package overlay;

import android.widget.SeekBar;
import android.widget.TextView;

public final class PxSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final int offset;
    public final TextView label;
    public final ValueSetter setter;

    public PxSeekListener(int offset, TextView label, ValueSetter setter) {
        this.offset = offset;
        this.label = label;
        this.setter = setter;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int val = progress + offset;
        label.setText(val + " px");
        if (fromUser) {
            setter.setValue(val);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar s) {}

    @Override
    public final void onStopTrackingTouch(SeekBar s) {
        s.getProgress();
    }
}
