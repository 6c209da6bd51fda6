/*
 * Builds a one-screen launcher in code: a header, a room-code card, start and stop buttons, and
 * link cards inside a ScrollView. startViewer takes the typed code, trims it and rejects blanks.
 * It then saves the code to the viewer_prefs preferences and sends it to OverlayService in a
 * START_SERVICE intent. onCreate reads the same preference back to prefill the field. Every click
 * goes to a MainActivityClickListener chosen by an integer, and onActivityResult calls startViewer
 * again once the overlay permission is granted. Sizes are in dp and converted through uiHelper, so
 * uiHelper must exist before any view is built.
 */
package com.ralviza.viewer;

import overlay.MainActivityClickListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import ui.RoundOutlineProvider;
import ui.ViewBuilder;

import icons.IconFontHelper;

public class MainActivity extends Activity {
    public Button startButton;
    public Button stopButton;
    /**
     * Assigned in onCreate. startViewer reads it, so startViewer must not run before onCreate has
     * built the views.
     */
    public EditText roomCodeInput;
    /**
     * Created at the start of view building in onCreate. addSectionRow and addInfoCard use it too,
     * so they also need onCreate to have run first.
     */
    public ViewBuilder uiHelper;

    @Override
    public final void onActivityResult(int i, int i2, Intent intent) {
        // Request 100 asks for the overlay permission
        if (i == 100 && Settings.canDrawOverlays(this)) {
            // Only a granted permission goes on to start the viewer; a refusal leaves the screen
            // unchanged and shows no message.
            startViewer();
        }
    }

    /**
     * Appends two children to the given vertical layout. The first is a row with an icon-font
     * glyph (str) and a bold, slightly spaced label (str2), both in the same blue. The second is a
     * full-width 1dp light grey divider with 8dp of space below it.
     */
    public final void addSectionRow(LinearLayout linearLayout, String str, String str2) {
        LinearLayout linearLayout2 = new LinearLayout(this);
        // Orientation 0 is horizontal, and gravity 16 centres the glyph and the label vertically
        // within the row.
        linearLayout2.setOrientation(0);
        linearLayout2.setGravity(16);
        linearLayout2.setPadding(0, this.uiHelper.dpToPx(16), 0, this.uiHelper.dpToPx(6));
        TextView textView = new TextView(this);
        // The icon font is applied to the glyph view only, so str2 keeps the default typeface.
        IconFontHelper.apply(this, textView);
        textView.setText(str);
        textView.setTextColor(Color.parseColor("#2563EB"));
        textView.setTextSize(11.0f);
        textView.setPadding(0, 0, this.uiHelper.dpToPx(8), 0);
        linearLayout2.addView(textView);
        TextView textView2 = new TextView(this);
        textView2.setText(str2);
        textView2.setTextColor(Color.parseColor("#2563EB"));
        textView2.setTextSize(11.0f);
        textView2.setTypeface(null, 1);
        textView2.setLetterSpacing(0.05f);
        linearLayout2.addView(textView2);
        linearLayout.addView(linearLayout2);
        View view = new View(this);
        view.setBackgroundColor(Color.parseColor("#EEEEEE"));
        // -1 is MATCH_PARENT, so the divider spans the full width at a height of 1dp.
        ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(-1, this.uiHelper.dpToPx(1));
        layoutParams.setMargins(0, 0, 0, this.uiHelper.dpToPx(8));
        view.setLayoutParams(layoutParams);
        linearLayout.addView(view);
    }

    /**
     * Appends a full-width, wrap-height card with a light grey background and 10dp corners. It
     * holds a bold 13sp title (str) above an 11sp grey description (str2), and consecutive cards
     * are spaced 6dp apart.
     */
    public final void addInfoCard(LinearLayout linearLayout, String str, String str2) {
        LinearLayout linearLayout2 = new LinearLayout(this);
        linearLayout2.setOrientation(1);
        linearLayout2.setPadding(this.uiHelper.dpToPx(12), this.uiHelper.dpToPx(10), this.uiHelper.dpToPx(12), this.uiHelper.dpToPx(10));
        ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.setMargins(0, 0, 0, this.uiHelper.dpToPx(6));
        linearLayout2.setLayoutParams(layoutParams);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#F5F5F5"));
        gradientDrawable.setCornerRadius((float) this.uiHelper.dpToPx(10));
        linearLayout2.setBackground(gradientDrawable);
        TextView textView = new TextView(this);
        textView.setText(str);
        textView.setTextColor(Color.parseColor("#1A1A1A"));
        textView.setTextSize(13.0f);
        textView.setTypeface(null, 1);
        TextView textView2 = new TextView(this);
        textView2.setText(str2);
        textView2.setTextColor(Color.parseColor("#757575"));
        textView2.setTextSize(11.0f);
        textView2.setPadding(0, this.uiHelper.dpToPx(4), 0, 0);
        linearLayout2.addView(textView);
        linearLayout2.addView(textView2);
        linearLayout.addView(linearLayout2);
    }

    /**
     * Sends the room code to OverlayService after saving it to preferences. While
     * OverlayService.isRunning is true it returns at once with no message, so a tap then sends no
     * second start intent.
     */
    public final void startViewer() {
        if (OverlayService.isRunning) return;

        // Trimming makes a code of only spaces count as empty, and " ABC-A1B2C " is both saved and
        // sent as "ABC-A1B2C".
        String code = roomCodeInput.getText().toString().trim();

        if (code.isEmpty()) {
            Toast.makeText(this, "Room code cannot be empty", Toast.LENGTH_SHORT).show();
            return;
        }

        // SIMPAN
        getSharedPreferences("viewer_prefs", MODE_PRIVATE)
                .edit()
                .putString("room_code", code)
                .apply();

        // START SERVICE
        Intent intent = new Intent(this, OverlayService.class);
        // OverlayService receives the code through this action string and the ROOM_CODE extra. The
        // code is already saved at this point, so it is prefilled on the next launch even if
        // startService throws.
        intent.setAction("START_SERVICE");
        intent.putExtra("ROOM_CODE", code);
        startService(intent);

        // The toast only confirms that the start request was sent, not that the service is
        // running.
        Toast.makeText(this, "Viewer Started", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // getActionBar returns null for themes without an action bar, so it is checked before
        // calling hide.
        if (getActionBar() != null) {
            getActionBar().hide();
        }

        int sdkVersion = Build.VERSION.SDK_INT;
        Window window = getWindow();
        // Integer.MIN_VALUE is the window flag that lets the window draw its own system bar
        // backgrounds. Without it, the bar colours set next would not show.
        window.addFlags(Integer.MIN_VALUE);
        window.setStatusBarColor(Color.parseColor("#FAFAFA"));
        window.setNavigationBarColor(Color.parseColor("#FAFAFA"));
        int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
        // 8192 asks for dark status bar icons over the light #FAFAFA bar. From API 26 the 16 bit
        // does the same for navigation bar icons, so older versions get only 8192.
        if (sdkVersion >= 26) {
            systemUiVisibility |= 8192 | 16;
        } else {
            systemUiVisibility |= 8192;
        }
        window.getDecorView().setSystemUiVisibility(systemUiVisibility);

        // Every dp size below goes through uiHelper, so this line must stay ahead of all view
        // building.
        this.uiHelper = new ViewBuilder(this);
        ScrollView scrollView = new ScrollView(this);
        scrollView.setBackgroundColor(Color.parseColor("#FAFAFA"));
        scrollView.setFillViewport(true);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(1);
        linearLayout.setPadding(this.uiHelper.dpToPx(20), this.uiHelper.dpToPx(20), this.uiHelper.dpToPx(20), this.uiHelper.dpToPx(24));
        // viewBuilder2 only carries header settings, and the header views are built inline from
        // its fields. Changing iconRes, iconSize, title or subtitle here changes the header.
        ViewBuilder viewBuilder2 = new ViewBuilder(this);
        viewBuilder2.iconRes = R.drawable.ic_ralviza;
        viewBuilder2.iconSize = 40;
        viewBuilder2.title = "Map Viewer";
        viewBuilder2.subtitle = "Floating Map Companion";
        LinearLayout linearLayout2 = new LinearLayout(this);
        linearLayout2.setOrientation(0);
        linearLayout2.setGravity(16);
        linearLayout2.setPadding(0, viewBuilder2.dpToPx(4), 0, viewBuilder2.dpToPx(16));
        // An iconRes of 0 means no icon, and the header then shows its text only.
        if (viewBuilder2.iconRes != 0) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(viewBuilder2.dpToPx(viewBuilder2.iconSize), viewBuilder2.dpToPx(viewBuilder2.iconSize)));
            // If the resource fails to load, the platform default app icon is shown instead, and
            // onCreate is not aborted.
            try {
                imageView.setImageResource(viewBuilder2.iconRes);
            } catch (Exception e) {
                imageView.setImageResource(android.R.drawable.sym_def_app_icon);
            }
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setClipToOutline(true);
            // Half the icon size: with iconSize 40 the outline radius is dpToPx(20), half of the
            // dpToPx(40) side.
            int dpToPx = viewBuilder2.dpToPx(viewBuilder2.iconSize / 2);
            imageView.setOutlineProvider(new RoundOutlineProvider(dpToPx));
            linearLayout2.addView(imageView);
        }
        LinearLayout linearLayout3 = new LinearLayout(this);
        linearLayout3.setOrientation(1);
        linearLayout3.setPadding(viewBuilder2.dpToPx(12), 0, 0, 0);
        // Width 0 with weight 1 makes this text column take all the width the icon leaves.
        linearLayout3.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
        // A null title or subtitle skips that line of text. Both are set above, so both lines
        // show.
        if (viewBuilder2.title != null) {
            TextView textView = new TextView(this);
            textView.setText(viewBuilder2.title);
            textView.setTextColor(Color.parseColor("#1A1A1A"));
            // Unit 2 is sp, the same unit the one-argument setTextSize calls elsewhere use, so all
            // text follows the user's font scale.
            textView.setTextSize(2, 18.0f);
            textView.setTypeface(null, 1);
            linearLayout3.addView(textView);
        }
        if (viewBuilder2.subtitle != null) {
            TextView textView2 = new TextView(this);
            textView2.setText(viewBuilder2.subtitle);
            textView2.setTextColor(Color.parseColor("#757575"));
            textView2.setTextSize(2, 11.0f);
            linearLayout3.addView(textView2);
        }
        linearLayout2.addView(linearLayout3);
        linearLayout.addView(linearLayout2);
        // The white card (16dp corners, 2dp elevation, 24dp padding) holds the heading block above
        // the bordered input box.
        LinearLayout card = new LinearLayout((Context) this.uiHelper.context);
        card.setOrientation(1);
        card.setPadding(this.uiHelper.dpToPx(24), this.uiHelper.dpToPx(24), this.uiHelper.dpToPx(24), this.uiHelper.dpToPx(24));
        GradientDrawable cardBackground = new GradientDrawable();
        cardBackground.setColor(Color.parseColor("#FFFFFF"));
        cardBackground.setCornerRadius((float) this.uiHelper.dpToPx(16));
        card.setBackground(cardBackground);
        card.setElevation((float) this.uiHelper.dpToPx(2));
        card.setOrientation(1);
        LinearLayout linearLayout4 = new LinearLayout(this);
        linearLayout4.setOrientation(1);
        TextView helper = new TextView((Context) this.uiHelper.context);
        helper.setText("Room Code");
        helper.setTextColor(Color.parseColor("#1A1A1A"));
        helper.setTextSize(16.0f);
        helper.setTypeface(null, 1);
        helper.setGravity(17);
        // 8388611 (start) replaces the 17 (centre) set on the line before, so the heading is
        // start-aligned; the same holds for helper2.
        helper.setGravity(8388611);
        TextView helper2 = new TextView((Context) this.uiHelper.context);
        helper2.setText("Enter the room code to connect");
        helper2.setTextColor(Color.parseColor("#757575"));
        helper2.setTextSize(12.0f);
        helper2.setGravity(17);
        helper2.setGravity(8388611);
        linearLayout4.addView(helper);
        linearLayout4.addView(helper2);
        EditText editText = new EditText(this);
        this.roomCodeInput = editText;
        editText.setHint("e.g. ABC-A1B2C");
        this.roomCodeInput.setTextColor(Color.parseColor("#1A1A1A"));
        this.roomCodeInput.setHintTextColor(Color.parseColor("#757575"));
        // Clearing the EditText's own background removes the theme's default decoration. The
        // visible rounded, bordered box comes from linearLayout5.
        this.roomCodeInput.setBackground(null);
        this.roomCodeInput.setSingleLine(true);
        this.roomCodeInput.setTextSize(14.0F);

        // Reads back the code saved by startViewer, so the last used code reappears. On a first
        // launch nothing is saved and the field starts blank.
        String savedCode = getSharedPreferences("viewer_prefs", MODE_PRIVATE)
                .getString("room_code", "");

        roomCodeInput.setText(savedCode);
        // The input box has 12dp side and 8dp vertical padding, 8dp corners and a 1dp #E5E5E5
        // stroke, and sits 10dp below the heading.
        LinearLayout linearLayout5 = new LinearLayout(this);
        int dpToPx2 = this.uiHelper.dpToPx(12);
        linearLayout5.setPadding(dpToPx2, this.uiHelper.dpToPx(8), dpToPx2, this.uiHelper.dpToPx(8));
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#FAFAFA"));
        gradientDrawable.setCornerRadius((float) this.uiHelper.dpToPx(8));
        gradientDrawable.setStroke(this.uiHelper.dpToPx(1), Color.parseColor("#E5E5E5"));
        linearLayout5.setBackground(gradientDrawable);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = this.uiHelper.dpToPx(10);
        linearLayout5.setLayoutParams(layoutParams);
        linearLayout5.addView(this.roomCodeInput, new LinearLayout.LayoutParams(-1, -2));
        // The heading is added before the input box, so it sits above it in the vertical card.
        card.addView(linearLayout4);
        card.addView(linearLayout5);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
        layoutParams2.bottomMargin = this.uiHelper.dpToPx(16);
        layoutParams2.topMargin = this.uiHelper.dpToPx(16);
        card.setLayoutParams(layoutParams2);
        linearLayout.addView(card);
        LinearLayout linearLayout6 = new LinearLayout(this);
        linearLayout6.setOrientation(1);
        ViewGroup.MarginLayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, -2);
        layoutParams3.setMargins(0, this.uiHelper.dpToPx(16), 0, 0);
        linearLayout6.setLayoutParams(layoutParams3);
        Button button = new Button((Context) this.uiHelper.context);
        button.setText("Start Viewer");
        button.setTextColor(Color.parseColor("#FFFFFF"));
        button.setTextSize(14.0f);
        button.setAllCaps(false);
        button.setPadding(0, this.uiHelper.dpToPx(14), 0, this.uiHelper.dpToPx(14));
        // Removing the state list animator stops the default press elevation change, so the ripple
        // is the only press feedback.
        button.setStateListAnimator(null);
        GradientDrawable startBackground = new GradientDrawable();
        startBackground.setColor(Color.parseColor("#1A1A1A"));
        startBackground.setCornerRadius((float) this.uiHelper.dpToPx(10));
        // 1090519039 is 0x40FFFFFF, white at about 25% alpha, drawn as the ripple over the dark
        // fill. With a null mask, the ripple is bounded by the rounded content drawable.
        button.setBackground(new RippleDrawable(ColorStateList.valueOf(1090519039), startBackground, null));
        this.startButton = button;
        // Each clickable view gets its own listener instance, told apart by the integer: 0 channel
        // card, 1 donate, 2 FAQ, 3 start, 4 stop.
        button.setOnClickListener(new MainActivityClickListener(this, 3));
        Button button2 = new Button((Context) this.uiHelper.context);
        button2.setText("Stop Viewer");
        button2.setTextColor(Color.parseColor("#DC2626"));
        button2.setTextSize(14.0f);
        button2.setAllCaps(false);
        button2.setPadding(0, this.uiHelper.dpToPx(14), 0, this.uiHelper.dpToPx(14));
        button2.setStateListAnimator(null);
        GradientDrawable stopBackground = new GradientDrawable();
        // Colour 0 is fully transparent, so the stop button shows only its 1dp red outline.
        stopBackground.setColor(0);
        stopBackground.setCornerRadius((float) this.uiHelper.dpToPx(10));
        stopBackground.setStroke(this.uiHelper.dpToPx(1), Color.parseColor("#DC2626"));
        GradientDrawable stopMask = new GradientDrawable();
        // The mask colour only marks where the ripple may draw. Here that is the same rounded 10dp
        // shape as the outline.
        stopMask.setColor(-1);
        stopMask.setCornerRadius((float) this.uiHelper.dpToPx(10));
        // #DC2626 parses to 0xFFDC2626, and ANDing with 0x33FFFFFF gives 0x33DC2626. The OR with
        // 0x33000000 leaves that value as it is: the same red at about 20% alpha.
        button2.setBackground(new RippleDrawable(ColorStateList.valueOf(Color.parseColor("#DC2626") & 0x33ffffff
                | 0x33000000), stopBackground, stopMask));
        this.stopButton = button2;
        button2.setOnClickListener(new MainActivityClickListener(this, 4));
        ViewGroup.MarginLayoutParams layoutParams4 = new LinearLayout.LayoutParams(-1, -2);
        // Only the stop button gets explicit params, which put an 8dp gap between it and the start
        // button above.
        layoutParams4.setMargins(0, this.uiHelper.dpToPx(8), 0, 0);
        linearLayout6.addView(this.startButton);
        linearLayout6.addView(this.stopButton, layoutParams4);
        linearLayout.addView(linearLayout6);
        LinearLayout linearLayout7 = new LinearLayout(this);
        linearLayout7.setOrientation(1);
        ViewGroup.MarginLayoutParams layoutParams5 = new LinearLayout.LayoutParams(-1, -2);
        layoutParams5.setMargins(0, this.uiHelper.dpToPx(20), 0, 0);
        linearLayout7.setLayoutParams(layoutParams5);
        // This horizontal card holds a rotated glyph, a weighted text column and a trailing glyph.
        // The whole row is one click target with listener 0.
        LinearLayout linearLayout8 = new LinearLayout(this);
        linearLayout8.setOrientation(0);
        int dpToPx3 = this.uiHelper.dpToPx(14);
        linearLayout8.setPadding(dpToPx3, dpToPx3, dpToPx3, dpToPx3);
        linearLayout8.setGravity(16);
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setColor(Color.parseColor("#229ED9"));
        gradientDrawable2.setCornerRadius((float) this.uiHelper.dpToPx(12));
        linearLayout8.setBackground(gradientDrawable2);
        TextView textView3 = new TextView(this);
        IconFontHelper.apply(this, textView3);
        textView3.setText("\ue163");
        // Rotation and translation are applied after layout, so the -45 degree turn and 4dp lift
        // move only the drawn glyph, not the space it takes.
        textView3.setRotation(-45.0f);
        textView3.setTranslationY((float) (-this.uiHelper.dpToPx(4)));
        textView3.setTextSize(20.0f);
        textView3.setTextColor(-1);
        textView3.setPadding(0, 0, this.uiHelper.dpToPx(14), 0);
        LinearLayout linearLayout9 = new LinearLayout(this);
        linearLayout9.setOrientation(1);
        // Width 0 with weight 1 lets the text column fill the space between the two glyphs.
        linearLayout9.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
        LinearLayout linearLayout10 = new LinearLayout(this);
        linearLayout10.setOrientation(0);
        linearLayout10.setGravity(16);
        TextView textView4 = new TextView(this);
        textView4.setText("Join Telegram");
        textView4.setTextColor(-1);
        textView4.setTextSize(15.0f);
        textView4.setTypeface(null, 1);
        TextView textView5 = new TextView(this);
        textView5.setText("@ExampleChannel");
        textView5.setTextColor(-1);
        textView5.setTextSize(9.0f);
        // The handle is shown as a small wrap-content badge with 4dp corners and a darker blue
        // fill, 8dp to the right of the title.
        textView5.setPadding(this.uiHelper.dpToPx(6), this.uiHelper.dpToPx(2), this.uiHelper.dpToPx(6), this.uiHelper.dpToPx(2));
        ViewGroup.MarginLayoutParams layoutParams6 = new LinearLayout.LayoutParams(-2, -2);
        layoutParams6.setMargins(this.uiHelper.dpToPx(8), 0, 0, 0);
        textView5.setLayoutParams(layoutParams6);
        GradientDrawable gradientDrawable3 = new GradientDrawable();
        gradientDrawable3.setColor(Color.parseColor("#1B7DBD"));
        gradientDrawable3.setCornerRadius((float) this.uiHelper.dpToPx(4));
        textView5.setBackground(gradientDrawable3);
        linearLayout10.addView(textView4);
        linearLayout10.addView(textView5);
        TextView textView6 = new TextView(this);
        textView6.setText("Gabung channel untuk update & support");
        // -855638017 is 0xCCFFFFFF, white at 80% alpha, so the caption appears slightly dimmer
        // than the title above it.
        textView6.setTextColor(-855638017);
        textView6.setTextSize(11.0f);
        linearLayout9.addView(linearLayout10);
        linearLayout9.addView(textView6);
        TextView textView7 = new TextView(this);
        IconFontHelper.apply(this, textView7);
        textView7.setText("\ue5c8");
        textView7.setTextColor(-1);
        textView7.setTextSize(18.0f);
        linearLayout8.addView(textView3);
        linearLayout8.addView(linearLayout9);
        linearLayout8.addView(textView7);
        linearLayout8.setOnClickListener(new MainActivityClickListener(this, 0));
        linearLayout7.addView(linearLayout8);
        // Holds two equal cards side by side. Each has width 0 and weight 1, and their 5dp inner
        // margins add up to a 10dp gap.
        LinearLayout linearLayout11 = new LinearLayout(this);
        linearLayout11.setOrientation(0);
        ViewGroup.MarginLayoutParams layoutParams7 = new LinearLayout.LayoutParams(-1, -2);
        layoutParams7.setMargins(0, this.uiHelper.dpToPx(10), 0, 0);
        linearLayout11.setLayoutParams(layoutParams7);
        LinearLayout linearLayout12 = new LinearLayout(this);
        linearLayout12.setOrientation(0);
        int dpToPx4 = this.uiHelper.dpToPx(14);
        linearLayout12.setPadding(dpToPx4, dpToPx4, dpToPx4, dpToPx4);
        linearLayout12.setGravity(16);
        ViewGroup.MarginLayoutParams layoutParams8 = new LinearLayout.LayoutParams(0, -2, 1.0f);
        layoutParams8.setMargins(0, 0, this.uiHelper.dpToPx(5), 0);
        linearLayout12.setLayoutParams(layoutParams8);
        GradientDrawable gradientDrawable4 = new GradientDrawable();
        // The donate card uses an orange scheme: a pale fill, a deep orange glyph and title, and a
        // lighter orange caption.
        gradientDrawable4.setColor(Color.parseColor("#FFF3E0"));
        gradientDrawable4.setCornerRadius((float) this.uiHelper.dpToPx(12));
        linearLayout12.setBackground(gradientDrawable4);
        TextView textView8 = new TextView(this);
        IconFontHelper.apply(this, textView8);
        textView8.setText("\ue87d");
        textView8.setTextSize(18.0f);
        textView8.setTextColor(Color.parseColor("#E65100"));
        textView8.setPadding(0, 0, this.uiHelper.dpToPx(10), 0);
        LinearLayout linearLayout13 = new LinearLayout(this);
        linearLayout13.setOrientation(1);
        linearLayout13.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
        TextView textView9 = new TextView(this);
        textView9.setText("Donate");
        textView9.setTextColor(Color.parseColor("#E65100"));
        textView9.setTextSize(13.0f);
        textView9.setTypeface(null, 1);
        TextView helper3 = new TextView(this);
        helper3.setText("Dukung dev");
        helper3.setTextColor(Color.parseColor("#FF8A65"));
        helper3.setTextSize(10.0f);
        linearLayout13.addView(textView9);
        linearLayout13.addView(helper3);
        linearLayout12.addView(textView8);
        linearLayout12.addView(linearLayout13);
        linearLayout12.setOnClickListener(new MainActivityClickListener(this, 1));
        LinearLayout linearLayout14 = new LinearLayout(this);
        linearLayout14.setOrientation(0);
        int dpToPx5 = this.uiHelper.dpToPx(14);
        linearLayout14.setPadding(dpToPx5, dpToPx5, dpToPx5, dpToPx5);
        linearLayout14.setGravity(16);
        ViewGroup.MarginLayoutParams layoutParams9 = new LinearLayout.LayoutParams(0, -2, 1.0f);
        layoutParams9.setMargins(this.uiHelper.dpToPx(5), 0, 0, 0);
        linearLayout14.setLayoutParams(layoutParams9);
        GradientDrawable gradientDrawable5 = new GradientDrawable();
        // The FAQ card mirrors the donate card's structure in blue, with a 5dp left margin instead
        // of a right one.
        gradientDrawable5.setColor(Color.parseColor("#E3F2FD"));
        gradientDrawable5.setCornerRadius((float) this.uiHelper.dpToPx(12));
        linearLayout14.setBackground(gradientDrawable5);
        TextView textView10 = new TextView(this);
        IconFontHelper.apply(this, textView10);
        textView10.setText("\ue887");
        textView10.setTextSize(18.0f);
        textView10.setTextColor(Color.parseColor("#1565C0"));
        textView10.setPadding(0, 0, this.uiHelper.dpToPx(10), 0);
        LinearLayout linearLayout15 = new LinearLayout(this);
        linearLayout15.setOrientation(1);
        linearLayout15.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
        TextView helper4 = new TextView(this);
        helper4.setText("FAQ");
        helper4.setTextColor(Color.parseColor("#1565C0"));
        helper4.setTextSize(13.0f);
        helper4.setTypeface(null, 1);
        TextView helper5 = new TextView(this);
        helper5.setText("Bantuan");
        helper5.setTextColor(Color.parseColor("#64B5F6"));
        helper5.setTextSize(10.0f);
        linearLayout15.addView(helper4);
        linearLayout15.addView(helper5);
        linearLayout14.addView(textView10);
        linearLayout14.addView(linearLayout15);
        linearLayout14.setOnClickListener(new MainActivityClickListener(this, 2));
        linearLayout11.addView(linearLayout12);
        linearLayout11.addView(linearLayout14);
        linearLayout7.addView(linearLayout11);
        linearLayout.addView(linearLayout7);
        // The finished column goes into the ScrollView, so content taller than the screen scrolls.
        // setFillViewport(true) stretches it to full height when it is shorter.
        scrollView.addView(linearLayout);
        setContentView(scrollView);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Hide the keyboard when touching outside the focused text field
        if (motionEvent.getAction() == 0) {
            View currentFocus = getCurrentFocus();
            if (currentFocus instanceof EditText) {
                Rect rect = new Rect();
                currentFocus.getGlobalVisibleRect(rect);
                // Raw coordinates are screen-based, like the global visible rect, so both are in
                // the same frame. A tap inside the field keeps focus and the keyboard.
                if (!rect.contains((int) motionEvent.getRawX(),
                    (int) motionEvent.getRawY())) {
                    currentFocus.clearFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        // The field's window token identifies which window's keyboard to hide.
                        // Flags 0 hides it without extra conditions.
                        inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                    }
                }
            }
        }
        // The event is always passed on, so the tap that dismisses the keyboard still reaches the
        // view under it, such as the start button.
        return super.dispatchTouchEvent(motionEvent);
    }
}
