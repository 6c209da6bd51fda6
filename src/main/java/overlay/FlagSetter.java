package overlay;

public final class FlagSetter {
    public final int kind;
    public final Object target;

    public FlagSetter(OverlayMenu menu, int kind) {
        this.kind = kind;
        this.target = menu;
    }

    public FlagSetter() {
        this.kind = 5;
        this.target = null;
    }

    public void setFlag(boolean enabled) {
        switch (kind) {
            case 0: {
                OverlayMenu menu = (OverlayMenu) target;
                menu.showMonsters = enabled;
                menu.notifyService();
                break;
            }
            case 1: {
                OverlayMenu menu = (OverlayMenu) target;
                menu.showMinions = enabled;
                menu.notifyService();
                break;
            }
            case 2: {
                OverlayMenu menu = (OverlayMenu) target;
                menu.showHeroIcons = enabled;
                menu.notifyService();
                break;
            }
            case 3: {
                OverlayMenu menu = (OverlayMenu) target;
                menu.showCooldowns = enabled;
                menu.notifyService();
                break;
            }
            default: {
                OverlayMenu menu = (OverlayMenu) target;
                menu.showPositionHelper = enabled;
                menu.notifyService();
                break;
            }
        }
    }
}
