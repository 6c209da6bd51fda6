package icons;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Gives glyph views the Material Icons font shipped in the app's assets.
 */
public abstract class IconFontHelper {
    public static void apply(Context context, TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "MaterialIcons-Regular.ttf"));
    }
}
