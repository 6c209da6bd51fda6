package overlay;

public final class CheckChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    public final FlagSetter owner;

    public CheckChangeListener(FlagSetter owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(android.widget.CompoundButton button, boolean isChecked) {
        owner.setFlag(isChecked);
    }
}
