/*
 * Marker objects told apart by kind. UNINITIALIZED (0) marks an unset lazy value, and UNIT (1)
 * prints as kotlin.Unit.
 */
package support;

public final class Sentinel {
    public static final Sentinel UNINITIALIZED = new Sentinel(0);
    public static final Sentinel UNIT = new Sentinel(1);
    public final int kind;

    @Override
    public String toString() {
        switch (this.kind) {
            case 1:
                return "kotlin.Unit";
            default:
                return super.toString();
        }
    }

    public Sentinel(int i) {
        this.kind = i;
    }
}
