package overlay;

import android.view.WindowManager;

public abstract class DisplayCutoutHelper {
    public static void useShortEdgesCutout(WindowManager.LayoutParams layoutParams) {
        layoutParams.layoutInDisplayCutoutMode = 1;
    }
}
