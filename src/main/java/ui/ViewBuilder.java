/*
 * Holds header settings (title, subtitle, icon resource and size) with the Context used to convert
 * dp sizes into pixels.
 */
package ui;

import android.content.Context;
import android.util.TypedValue;

public final class ViewBuilder {
    public String title;
    public int iconRes = 0;
    public int iconSize = 48;
    public String subtitle;
    public final Context context;

    public ViewBuilder(Context context) {
        this.context = context;
    }

    /**
     * With density 2.75 the default 48 dip becomes 132 px; any fraction is cut off
     * by the int cast.
     */
    public final int dpToPx(int i) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, i, this.context.getResources().getDisplayMetrics());
    }

    public final int dp(int i) {
        return dpToPx(i);
    }
}
