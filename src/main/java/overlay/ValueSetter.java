package overlay;

public final class ValueSetter {
    public final int kind;
    public final OverlayMenu owner;

    public ValueSetter(OverlayMenu owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    public final void setValue(int value) {
        OverlayMenu m = owner;
        switch (kind) {
            case 0:
                m.minimapSize = value;
                m.notifyService();
                break;
            case 1:
                m.minimapIconSize = value;
                m.notifyService();
                break;
            case 2:
                m.minimapX = value;
                m.notifyService();
                break;
            case 3:
                m.minimapY = value;
                m.notifyService();
                break;
            case 4:
                m.cooldownSize = value;
                m.notifyService();
                break;
            case 5:
                m.cooldownOffsetX = Math.max(0, value);
                m.notifyService();
                break;
            default:
                m.cooldownOffsetY = Math.max(0, value);
                m.notifyService();
                break;
        }
    }
}
