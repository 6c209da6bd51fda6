package overlay;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralviza.viewer.MainActivity;
import com.ralviza.viewer.OverlayService;

/**
 * Click handler for the main screen buttons; {@code action} selects which button:
 * 0 opens the channel link, 1 shows the donation dialog, 2 shows the FAQ dialog,
 * 3 starts the viewer and any other value stops it.
 */
public final class MainActivityClickListener implements View.OnClickListener {
    public final int action;
    public final MainActivity activity;

    public MainActivityClickListener(MainActivity mainActivity, int i) {
        this.action = i;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        switch (this.action) {
            case 0:
                mainActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://t.me/example_channel")));
                return;
            case 1:
                Dialog dialog = new Dialog(mainActivity);
                dialog.requestWindowFeature(1);
                LinearLayout linearLayout = new LinearLayout(mainActivity);
                linearLayout.setOrientation(1);
                linearLayout.setPadding(mainActivity.uiHelper.dp(24), mainActivity.uiHelper.dp(24), mainActivity.uiHelper.dp(24), mainActivity.uiHelper.dp(24));
                linearLayout.setGravity(1);
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(-1);
                gradientDrawable.setCornerRadius(mainActivity.uiHelper.dp(16));
                linearLayout.setBackground(gradientDrawable);
                TextView textView = new TextView(mainActivity);
                textView.setText("Donasi via QRIS");
                textView.setTextColor(Color.parseColor("#1A1A1A"));
                textView.setTextSize(18.0f);
                textView.setTypeface(null, 1);
                textView.setGravity(17);
                linearLayout.addView(textView);
                TextView textView2 = new TextView(mainActivity);
                textView2.setText("Scan dengan aplikasi e-wallet favorit kamu");
                textView2.setTextColor(Color.parseColor("#757575"));
                textView2.setTextSize(12.0f);
                textView2.setGravity(17);
                textView2.setPadding(0, mainActivity.uiHelper.dp(4), 0, mainActivity.uiHelper.dp(16));
                linearLayout.addView(textView2);
                ImageView imageView = new ImageView(mainActivity);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(mainActivity.uiHelper.dp(220), mainActivity.uiHelper.dp(220)));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                try {
                    // The QR image is optional; fall back to a grey placeholder
                    int identifier = mainActivity.getResources().getIdentifier("qris", "drawable", mainActivity.getPackageName());
                    if (identifier != 0) {
                        imageView.setImageResource(identifier);
                    } else {
                        imageView.setBackgroundColor(Color.parseColor("#F0F0F0"));
                    }
                } catch (Exception unused) {
                    imageView.setBackgroundColor(Color.parseColor("#F0F0F0"));
                }
                linearLayout.addView(imageView);
                TextView textView3 = new TextView(mainActivity);
                textView3.setText("GoPay • DANA • OVO • ShopeePay • LinkAja\ndan semua aplikasi yang mendukung QRIS");
                textView3.setTextColor(Color.parseColor("#757575"));
                textView3.setTextSize(11.0f);
                textView3.setGravity(17);
                textView3.setPadding(0, mainActivity.uiHelper.dp(16), 0, mainActivity.uiHelper.dp(16));
                linearLayout.addView(textView3);
                TextView textView4 = new TextView(mainActivity);
                textView4.setText("Terima kasih atas dukungannya! 🙏");
                textView4.setTextColor(Color.parseColor("#16A34A"));
                textView4.setTextSize(13.0f);
                textView4.setGravity(17);
                textView4.setTypeface(null, 1);
                linearLayout.addView(textView4);
                Button button = new Button(mainActivity);
                button.setText("Tutup");
                button.setTextColor(-1);
                button.setTextSize(14.0f);
                button.setAllCaps(false);
                GradientDrawable gradientDrawable2 = new GradientDrawable();
                gradientDrawable2.setColor(Color.parseColor("#1A1A1A"));
                gradientDrawable2.setCornerRadius(mainActivity.uiHelper.dp(8));
                button.setBackground(gradientDrawable2);
                button.setStateListAnimator(null);
                ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(-1, mainActivity.uiHelper.dp(48));
                layoutParams.setMargins(0, mainActivity.uiHelper.dp(20), 0, 0);
                button.setLayoutParams(layoutParams);
                button.setOnClickListener(new DialogDismissListener(dialog, 0));
                linearLayout.addView(button);
                dialog.setContentView(linearLayout);
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    WindowManager.LayoutParams layoutParams2 = new WindowManager.LayoutParams();
                    layoutParams2.copyFrom(dialog.getWindow().getAttributes());
                    layoutParams2.width = mainActivity.uiHelper.dp(340);
                    layoutParams2.height = -2;
                    dialog.show();
                    dialog.getWindow().setAttributes(layoutParams2);
                } else {
                    dialog.show();
                }
                return;
            case 2:
                Dialog dialog2 = new Dialog(mainActivity);
                dialog2.requestWindowFeature(1);
                LinearLayout linearLayout2 = new LinearLayout(mainActivity);
                linearLayout2.setOrientation(1);
                linearLayout2.setPadding(mainActivity.uiHelper.dp(20), mainActivity.uiHelper.dp(20), mainActivity.uiHelper.dp(20), mainActivity.uiHelper.dp(20));
                GradientDrawable gradientDrawable3 = new GradientDrawable();
                gradientDrawable3.setColor(-1);
                gradientDrawable3.setCornerRadius(mainActivity.uiHelper.dp(16));
                linearLayout2.setBackground(gradientDrawable3);
                TextView textView5 = new TextView(mainActivity);
                textView5.setText("FAQ Viewer & Panduan");
                textView5.setTextColor(Color.parseColor("#1A1A1A"));
                textView5.setTextSize(18.0f);
                textView5.setTypeface(null, 1);
                linearLayout2.addView(textView5);
                TextView textView6 = new TextView(mainActivity);
                textView6.setText("Pertanyaan umum seputar Nova Viewer");
                textView6.setTextColor(Color.parseColor("#757575"));
                textView6.setTextSize(11.0f);
                textView6.setPadding(0, mainActivity.uiHelper.dp(2), 0, 0);
                linearLayout2.addView(textView6);
                ScrollView scrollView = new ScrollView(mainActivity);
                ViewGroup.MarginLayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, mainActivity.uiHelper.dp(400));
                layoutParams3.setMargins(0, mainActivity.uiHelper.dp(14), 0, mainActivity.uiHelper.dp(14));
                scrollView.setLayoutParams(layoutParams3);
                LinearLayout linearLayout3 = new LinearLayout(mainActivity);
                linearLayout3.setOrientation(1);
                mainActivity.addSectionRow(linearLayout3, "\ueb9b", "MEMULAI");
                mainActivity.addInfoCard(linearLayout3, "Apa itu Nova Viewer?", "Aplikasi pendamping (Companion App) yang memungkinkan Anda melihat minimap dan posisi musuh dari Loader Utama secara live via Web Socket, cocok untuk teman mabar yang tidak menggunakan cheat.");
                mainActivity.addInfoCard(linearLayout3, "Bagaimana cara menyambungkannya?", "1. Buka Loader Utama di HP teman Anda\n2. Aktifkan fitur 'Web Minimap Relay'\n3. Catat Room Code yang muncul\n4. Masukkan Room Code tersebut di aplikasi Viewer ini dan tekan Start Viewer.");
                mainActivity.addInfoCard(linearLayout3, "Apakah perlu root?", "TIDAK! Nova Viewer tidak memerlukan akses Root sama sekali. Aplikasi ini murni sebagai penampil data (receiver) dan 100% aman digunakan.");
                mainActivity.addSectionRow(linearLayout3, "\ue869", "TROUBLESHOOTING");
                mainActivity.addInfoCard(linearLayout3, "Status nyangkut di Disconnected?", "Pastikan HP Anda terhubung ke internet. Periksa kembali apakah pengetikan Room Code sudah benar (huruf besar/kecil tidak masalah).");
                mainActivity.addInfoCard(linearLayout3, "Status Connected tapi minimap tidak ada icon?", "Artinya Loader Utama sedang tidak mengirim data (mungkin teman Anda belum masuk ke dalam pertandingan/match). Jika pertandingan sudah dimulai namun tetap tidak ada icon, minta teman Anda untuk Stop dan Start ulang Loader Utama.");
                scrollView.addView(linearLayout3);
                linearLayout2.addView(scrollView);
                Button button2 = new Button(mainActivity);
                button2.setText("Tutup");
                button2.setTextColor(-1);
                button2.setTextSize(14.0f);
                button2.setAllCaps(false);
                GradientDrawable gradientDrawable4 = new GradientDrawable();
                gradientDrawable4.setColor(Color.parseColor("#1A1A1A"));
                gradientDrawable4.setCornerRadius(mainActivity.uiHelper.dp(8));
                button2.setBackground(gradientDrawable4);
                button2.setStateListAnimator(null);
                button2.setLayoutParams(new LinearLayout.LayoutParams(-1, mainActivity.uiHelper.dp(48)));
                button2.setOnClickListener(new DialogDismissListener(dialog2, 1));
                linearLayout2.addView(button2);
                dialog2.setContentView(linearLayout2);
                if (dialog2.getWindow() != null) {
                    dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    WindowManager.LayoutParams layoutParams4 = new WindowManager.LayoutParams();
                    layoutParams4.copyFrom(dialog2.getWindow().getAttributes());
                    layoutParams4.width = mainActivity.uiHelper.dp(340);
                    layoutParams4.height = -2;
                    dialog2.show();
                    dialog2.getWindow().setAttributes(layoutParams4);
                } else {
                    dialog2.show();
                }
                return;
            case 3:
                // The overlay needs the draw-over-other-apps permission first
                if (!Settings.canDrawOverlays(mainActivity)) {
                    mainActivity.startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + mainActivity.getPackageName())), 100);
                    return;
                } else {
                    mainActivity.startViewer();
                    return;
                }
            default:
                if (OverlayService.isRunning) {
                    Intent intent = new Intent(mainActivity, OverlayService.class);
                    intent.setAction("STOP_SERVICE");
                    mainActivity.startService(intent);
                    Toast.makeText(mainActivity, "Viewer Stopped", 0).show();
                    return;
                }
                return;
        }
    }
}
