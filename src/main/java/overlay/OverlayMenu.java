/*
 * The floating window of the overlay: a draggable icon that a tap turns into the settings panel.
 * The panel has two tabs, the minimap switches and the sliders for sizes, positions and opacity.
 * Every change goes through notifyService, which hands the settings to the service's minimap and
 * saves them in the viewer_prefs preferences that the constructor reads back.
 */
package overlay;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.ralviza.viewer.OverlayService;
import com.ralviza.viewer.R;

import ui.ViewBuilder;

/**
 * Holds two children in one overlay window: the 48 dp icon and the 280 dp panel, which toggleMenu
 * shows in turn. The settings fields carry the viewer_prefs keys of the same names, and the
 * switches and sliders change them.
 */
public final class OverlayMenu extends FrameLayout {
    public final OverlayService service;
    public final ViewBuilder ui;
    public final SharedPreferences prefs;
    public final WindowManager windowManager;
    /**
     * The window's own parameters, kept so that toggleMenu can change the focus flag and apply it
     * again; x and y count pixels from the top left because overlayParams sets TOP|START gravity.
     */
    public final WindowManager.LayoutParams layoutParams;
    public int windowX;
    public int windowY;
    public float touchStartX;
    public float touchStartY;
    public final ImageView iconView;
    public final LinearLayout menuLayout;
    /**
     * Tab i and page i belong together: the constructor loop fills both arrays, and selectTab
     * shows page i and colours tab i by the same index.
     */
    public final TextView[] tabs = new TextView[2];
    public final LinearLayout[] pages = new LinearLayout[2];
    /**
     * Panel alpha from 0.3 to 1, the range the opacity slider allows; the icon uses 0.85 of it, so
     * even at full opacity the icon stays slightly see-through.
     */
    public float menuOpacity;
    public boolean showMonsters;
    public boolean showMinions;
    public boolean showHeroIcons;
    public boolean showCooldowns;
    public boolean showPositionHelper;
    /**
     * Pixel values from the Layout sliders; a slider starts at the value minus its offset, so a
     * stored value below the offset shows as the slider's minimum.
     */
    public int minimapSize;
    public int minimapIconSize;
    public int minimapX;
    public int minimapY;
    public int cooldownSize;
    public int cooldownOffsetX;
    public int cooldownOffsetY;

    public OverlayMenu(OverlayService service) {
        super(service);
        this.service = service;
        this.ui = new ViewBuilder(service);
        this.windowManager = service.windowManager;
        // Only FLAG_NOT_FOCUSABLE, unlike the passive minimap and status windows, so this window
        // receives touches for dragging and for the controls but gets no key focus until
        // toggleMenu clears the flag.
        this.layoutParams = OverlayService.overlayParams(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // The window starts 8 dp from the left and 120 dp from the top.
        this.layoutParams.x = ui.dpToPx(8);
        this.layoutParams.y = ui.dpToPx(120);
        // Defaults are MinimapView's own
        this.prefs = service.getSharedPreferences("viewer_prefs", Context.MODE_PRIVATE);
        showMonsters = prefs.getBoolean("showMonsters", true);
        showMinions = prefs.getBoolean("showMinions", true);
        showHeroIcons = prefs.getBoolean("showHeroIcons", true);
        showCooldowns = prefs.getBoolean("showCooldowns", true);
        showPositionHelper = prefs.getBoolean("showPositionHelper", false);
        minimapSize = prefs.getInt("minimapSize", 224);
        minimapIconSize = prefs.getInt("minimapIconSize", 13);
        minimapX = prefs.getInt("minimapX", 0);
        minimapY = prefs.getInt("minimapY", 0);
        cooldownSize = prefs.getInt("cooldownSize", 36);
        cooldownOffsetX = prefs.getInt("cooldownOffsetX", 0);
        cooldownOffsetY = prefs.getInt("cooldownOffsetY", 0);
        menuOpacity = prefs.getFloat("menuOpacity", 1f);

        iconView = new ImageView(service);
        iconView.setImageResource(R.drawable.ic_ralviza);
        iconView.setAlpha(menuOpacity * 0.85f);
        iconView.setOnTouchListener(new DragTouchListener(this));
        addView(iconView, new LayoutParams(ui.dpToPx(48), ui.dpToPx(48)));

        menuLayout = new LinearLayout(service);
        menuLayout.setOrientation(LinearLayout.VERTICAL);
        menuLayout.setPadding(ui.dpToPx(16), ui.dpToPx(12), ui.dpToPx(16), ui.dpToPx(16));
        GradientDrawable panelBackground = new GradientDrawable();
        panelBackground.setColor(Color.parseColor("#FFFFFF"));
        panelBackground.setCornerRadius(ui.dpToPx(16));
        menuLayout.setBackground(panelBackground);
        menuLayout.setAlpha(menuOpacity);
        // Hidden at first, so the window opens as the icon alone.
        menuLayout.setVisibility(View.GONE);

        // The header drags the window like the icon does; its button closes the panel
        LinearLayout header = new LinearLayout(service);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setOnTouchListener(new DragTouchListener(this));
        TextView title = text("Map Viewer", "#1A1A1A", 16f);
        title.setTypeface(null, Typeface.BOLD);
        // Zero width with weight 1 gives the title all the spare width of the row and pushes the
        // close label to the right edge; addRow lays out its title the same way.
        header.addView(title, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        TextView close = text("Close", "#DC2626", 13f);
        close.setPadding(ui.dpToPx(12), ui.dpToPx(6), ui.dpToPx(12), ui.dpToPx(6));
        close.setOnClickListener(new DialogDismissListener(this, 2));
        header.addView(close);
        menuLayout.addView(header);

        LinearLayout tabRow = new LinearLayout(service);
        tabRow.setPadding(0, ui.dpToPx(8), 0, ui.dpToPx(8));
        String[] tabNames = {"Minimap", "Layout"};
        for (int i = 0; i < 2; i++) {
            tabs[i] = text(tabNames[i], "#1A1A1A", 13f);
            tabs[i].setGravity(Gravity.CENTER);
            tabs[i].setPadding(0, ui.dpToPx(8), 0, ui.dpToPx(8));
            tabs[i].setOnClickListener(new ItemClickListener(this, i));
            tabRow.addView(tabs[i], new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
            pages[i] = new LinearLayout(service);
            pages[i].setOrientation(LinearLayout.VERTICAL);
        }
        menuLayout.addView(tabRow);

        // Each switch hands its own kind, 0 to 4 in this order, to its FlagSetter.
        addSwitch(pages[0], "Monsters", showMonsters, 0);
        addSwitch(pages[0], "Minions", showMinions, 1);
        addSwitch(pages[0], "Hero icons", showHeroIcons, 2);
        addSwitch(pages[0], "Cooldowns", showCooldowns, 3);
        addSwitch(pages[0], "Position helper", showPositionHelper, 4);
        // Read once, so the X and Y sliders span the display size as it was when the menu was
        // built.
        DisplayMetrics screen = service.getResources().getDisplayMetrics();
        // Arguments are offset, then range: Minimap size has offset 100 and range 300, so a stored
        // 224 puts the slider at progress 124.
        addSlider(pages[1], "Minimap size", 100, 300, minimapSize, 0);
        addSlider(pages[1], "Icon size", 5, 35, minimapIconSize, 1);
        addSlider(pages[1], "Minimap X", 0, screen.widthPixels, minimapX, 2);
        addSlider(pages[1], "Minimap Y", 0, screen.heightPixels, minimapY, 3);
        addSlider(pages[1], "Cooldown size", 16, 64, cooldownSize, 4);
        addSlider(pages[1], "Cooldown offset X", 0, 300, cooldownOffsetX, 5);
        addSlider(pages[1], "Cooldown offset Y", 0, 300, cooldownOffsetY, 6);
        // The opacity slider runs from 0 to 70 and shows 30 % to 100 %: progress is the percent
        // minus 30, so the default 1.0 gives progress 70 and 0.5 gives 20.
        TextView opacityLabel = text(Math.round(menuOpacity * 100f) + "%", "#757575", 12f);
        SeekBar opacity = new SeekBar(service);
        opacity.setMax(70);
        // The listener is attached before setProgress, so a starting progress other than 0 already
        // reaches it during construction.
        opacity.setOnSeekBarChangeListener(new AlphaSeekListener(this, opacityLabel));
        opacity.setProgress(Math.round(menuOpacity * 100f) - 30);
        addRow(pages[1], "Opacity", opacityLabel, opacity);
        menuLayout.addView(pages[0]);
        menuLayout.addView(pages[1]);
        // Shows the Minimap page and gives both tabs their backgrounds before the panel is first
        // opened.
        selectTab(0);
        addView(menuLayout, new LayoutParams(ui.dpToPx(280), LayoutParams.WRAP_CONTENT));
    }

    public final TextView text(String text, String color, float size) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(Color.parseColor(color));
        textView.setTextSize(size);
        return textView;
    }

    public final void addSwitch(LinearLayout page, String label, boolean checked, int kind) {
        Switch toggle = new Switch(getContext());
        toggle.setText(label);
        toggle.setTextColor(Color.parseColor("#1A1A1A"));
        toggle.setPadding(0, ui.dpToPx(6), 0, ui.dpToPx(6));
        // setChecked runs before the listener is attached, so loading the saved state does not
        // count as a change; addSlider attaches its listener first instead.
        toggle.setChecked(checked);
        toggle.setOnCheckedChangeListener(new CheckChangeListener(new FlagSetter(this, kind)));
        page.addView(toggle);
    }

    public final void addSlider(LinearLayout page, String title, int offset, int range, int value, int kind) {
        // The label shows the stored value itself, not the slider progress with the offset taken
        // off.
        TextView label = text(value + " px", "#757575", 12f);
        SeekBar slider = new SeekBar(getContext());
        slider.setMax(range);
        slider.setOnSeekBarChangeListener(new PxSeekListener(offset, label, new ValueSetter(this, kind)));
        slider.setProgress(value - offset);
        addRow(page, title, label, slider);
    }

    public final void addRow(LinearLayout page, String title, TextView label, SeekBar slider) {
        LinearLayout row = new LinearLayout(getContext());
        row.setPadding(0, ui.dpToPx(6), 0, 0);
        row.addView(text(title, "#1A1A1A", 13f), new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        row.addView(label);
        page.addView(row);
        page.addView(slider);
    }

    /**
     * An index other than 0 or 1 hides both pages and leaves both tabs grey.
     */
    public final void selectTab(int index) {
        for (int i = 0; i < 2; i++) {
            boolean selected = i == index;
            pages[i].setVisibility(selected ? View.VISIBLE : View.GONE);
            GradientDrawable tabBackground = new GradientDrawable();
            tabBackground.setColor(Color.parseColor(selected ? "#2563EB" : "#F5F5F5"));
            tabBackground.setCornerRadius(ui.dpToPx(8));
            tabs[i].setBackground(tabBackground);
            tabs[i].setTextColor(selected ? Color.WHITE : Color.parseColor("#1A1A1A"));
        }
    }

    /**
     * Opens the panel, which then takes focus and hides the icon, or shrinks it shut and shows
     * the icon again.
     */
    public final void toggleMenu() {
        if (menuLayout.getVisibility() != View.VISIBLE) {
            menuLayout.setVisibility(View.VISIBLE);
            // Clearing the bit lets the window take focus, but the change only takes effect
            // through updateViewLayout on the next line.
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            windowManager.updateViewLayout(this, layoutParams);
            post(new DelayedHideTask(1, this));
        } else {
            // The icon comes back at once while the panel still plays its 150 ms shrink to 80 %;
            // hiding the panel is left to the end action.
            iconView.setVisibility(View.VISIBLE);
            menuLayout.animate().scaleX(0.8f).scaleY(0.8f).setDuration(150L)
                    .withEndAction(new DelayedHideTask(0, this)).start();
        }
    }

    /**
     * Hands the settings to the service's minimap, sizes and moves its window, and saves them.
     */
    public final void notifyService() {
        // The service's minimapView must already exist and be added to the window manager, because
        // updateViewLayout below fails for a view that was never added; OverlayService adds the
        // minimap before it builds the menu and calls this method.
        MinimapView minimap = service.minimapView;
        minimap.showMonsters = showMonsters;
        minimap.showMinions = showMinions;
        minimap.showHeroIcons = showHeroIcons;
        minimap.showCooldowns = showCooldowns;
        // The names differ between the two classes: the position helper sets the minimap's grid,
        // the menu's icon size sets its iconRadius and the cooldown size sets its iconSize.
        minimap.showGrid = showPositionHelper;
        minimap.mapSize = minimapSize;
        minimap.iconRadius = minimapIconSize;
        minimap.iconSize = cooldownSize;
        minimap.offsetX = cooldownOffsetX;
        minimap.offsetY = cooldownOffsetY;
        // Room for the map and, beside it, the cooldown list of five rows as drawCooldowns lays it
        int iconDim = Math.max(20, cooldownSize);
        WindowManager.LayoutParams params = service.minimapParams;
        params.x = minimapX;
        params.y = minimapY;
        params.width = minimapSize + 10 + cooldownOffsetX + iconDim * 12;
        params.height = Math.max(minimapSize, 10 + cooldownOffsetY + 5 * (int) (iconDim * 1.3f));
        windowManager.updateViewLayout(minimap, params);
        // Redrawing here makes the new flags show even when the window size stays the same.
        minimap.invalidate();
        // Each call writes all thirteen values; apply stores them in the background and does not
        // wait.
        savePrefs();
    }

    public final void savePrefs() {
        // The keys match the ones the constructor reads, one for one, so the values come back
        // after a restart.
        prefs.edit()
                .putBoolean("showMonsters", showMonsters)
                .putBoolean("showMinions", showMinions)
                .putBoolean("showHeroIcons", showHeroIcons)
                .putBoolean("showCooldowns", showCooldowns)
                .putBoolean("showPositionHelper", showPositionHelper)
                .putInt("minimapSize", minimapSize)
                .putInt("minimapIconSize", minimapIconSize)
                .putInt("minimapX", minimapX)
                .putInt("minimapY", minimapY)
                .putInt("cooldownSize", cooldownSize)
                .putInt("cooldownOffsetX", cooldownOffsetX)
                .putInt("cooldownOffsetY", cooldownOffsetY)
                .putFloat("menuOpacity", menuOpacity)
                .apply();
    }
}
