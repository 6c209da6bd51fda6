/*
 * Drives the overlay menu of a started OverlayService under Robolectric with synthetic touches,
 * clicks and key presses, then reads back the menu views, the minimap's fields and its window
 * position. Each test gets a fresh service from startService, and stopService destroys it
 * afterwards. The helpers rely on a fixed layout. Page 0 holds the five switches in the order of
 * minimapFlags. Page 1 alternates a label row and a slider, with the sliders in the order of
 * minimapValues and the opacity slider last.
 */
package overlay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralviza.viewer.MainActivityTest;
import com.ralviza.viewer.OverlayService;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class OverlayMenuTest {
    ServiceController<OverlayService> controller;
    OverlayService service;
    OverlayMenu menu;

    @Before
    public void startService() {
        // No relay answers here; the menu does not need one
        System.setProperty("relay.url", "ws://127.0.0.1:9");
        // The START_SERVICE action with a ROOM_CODE extra goes through create and startCommand, so
        // the menu and minimap exist before the test reads service.menu.
        controller = Robolectric.buildService(OverlayService.class,
                new Intent("START_SERVICE").putExtra("ROOM_CODE", "ROOM1")).create().startCommand(0, 1);
        service = controller.get();
        menu = service.menu;
    }

    @After
    public void stopService() {
        controller.destroy();
    }

    static void touch(View view, int action, float x, float y) {
        // Down and event times and meta state are all 0, and the event goes straight to the view,
        // so no window or real timing is involved.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    static void press(SeekBar slider, int keyCode) {
        // A D-pad key sent through onKeyDown moves the SeekBar by its key step, just as the
        // hardware key would.
        slider.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    /**
     * Children alternate label row then slider, so slider k is child 2k+1; the opacity slider,
     * index 7, is child 15.
     */
    SeekBar slider(int index) {
        return (SeekBar) menu.pages[1].getChildAt(2 * index + 1);
    }

    String label(int index) {
        // The label row for index k is child 2k, and its second TextView holds the shown value,
        // such as "224 px" or "96%".
        return ((TextView) ((LinearLayout) menu.pages[1].getChildAt(2 * index)).getChildAt(1)).getText().toString();
    }

    boolean[] minimapFlags() {
        MinimapView map = service.minimapView;
        return new boolean[] {map.showMonsters, map.showMinions, map.showHeroIcons, map.showCooldowns, map.showGrid};
    }

    int[] minimapValues() {
        MinimapView map = service.minimapView;
        WindowManager.LayoutParams window = (WindowManager.LayoutParams) map.getLayoutParams();
        // Window x and y come from the minimap's WindowManager layout params, so sliders 2 and 3
        // are checked as moving the overlay window itself.
        return new int[] {map.mapSize, map.iconRadius, window.x, window.y, map.iconSize, map.offsetX, map.offsetY};
    }

    @Test
    public void theIconDragsTheWindowAndATapOpensTheMenuThatCloseShuts() {
        int x = menu.layoutParams.x;
        int y = menu.layoutParams.y;
        // A move of 50 by 30 between down and up is a drag, so the window shifts by exactly that
        // much and the menu stays closed.
        touch(menu.iconView, MotionEvent.ACTION_DOWN, 100, 100);
        touch(menu.iconView, MotionEvent.ACTION_MOVE, 150, 130);
        touch(menu.iconView, MotionEvent.ACTION_UP, 150, 130);
        assertEquals(x + 50, ((WindowManager.LayoutParams) menu.getLayoutParams()).x);
        assertEquals(y + 30, ((WindowManager.LayoutParams) menu.getLayoutParams()).y);
        assertEquals(View.GONE, menu.menuLayout.getVisibility());

        // This second gesture moves only 5 by 4 pixels, and it is taken as a tap that opens the
        // menu.
        touch(menu.iconView, MotionEvent.ACTION_DOWN, 150, 130);
        touch(menu.iconView, MotionEvent.ACTION_UP, 155, 134);
        // The open runs through the main looper, so it is idled before the views are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, menu.menuLayout.getVisibility());
        assertEquals(View.GONE, menu.iconView.getVisibility());
        // Once open, the menu window drops FLAG_NOT_FOCUSABLE so it can take focus and key input.
        // After closing, the flags hold exactly that flag again.
        assertEquals(0, menu.layoutParams.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        MainActivityTest.click(menu, "Close");
        // Looper time is advanced 300 ms for the close to finish. The scale check then shows the
        // panel's scaleX back at 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, menu.menuLayout.getVisibility());
        assertEquals(View.VISIBLE, menu.iconView.getVisibility());
        assertEquals(1f, menu.menuLayout.getScaleX(), 0f);
        assertEquals(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, menu.layoutParams.flags);
    }

    @Test
    public void aTabShowsItsOwnSettingsOnly() {
        menu.tabs[1].performClick();
        assertEquals(View.GONE, menu.pages[0].getVisibility());
        assertEquals(View.VISIBLE, menu.pages[1].getVisibility());
        menu.tabs[0].performClick();
        assertEquals(View.VISIBLE, menu.pages[0].getVisibility());
        assertEquals(View.GONE, menu.pages[1].getVisibility());
    }

    @Test
    public void eachSwitchTurnsItsOwnPartOfTheMinimap() {
        // These are the defaults: monsters, minions, hero icons and cooldowns shown, grid hidden.
        assertArrayEquals(new boolean[] {true, true, true, true, false}, minimapFlags());
        for (int kind = 0; kind < 5; kind++) {
            boolean[] expected = minimapFlags();
            expected[kind] = !expected[kind];
            // Switch k is child k of page 0. Only flag k may flip, and the others must keep the
            // values built up by the earlier turns.
            menu.pages[0].getChildAt(kind).performClick();
            assertArrayEquals("switch " + kind, expected, minimapFlags());
        }
    }

    @Test
    public void eachSliderShowsPixelsAndChangesItsOwnPartOfTheMinimap() {
        // Defaults in minimapValues order: map size 224, icon radius 13, window at 0,0, icon size
        // 36, offsets 0,0.
        assertArrayEquals(new int[] {224, 13, 0, 0, 36, 0, 0}, minimapValues());
        for (int kind = 0; kind < 7; kind++) {
            int[] expected = minimapValues();
            press(slider(kind), KeyEvent.KEYCODE_DPAD_RIGHT);
            assertTrue(label(kind), label(kind).matches("\\d+ px"));
            // The model value must equal the number shown in the label, e.g. "225 px" means 225,
            // so label and field can't drift apart.
            expected[kind] = Integer.parseInt(label(kind).replace(" px", ""));
            assertArrayEquals("slider " + kind, expected, minimapValues());
        }
    }

    @Test
    public void theOpacitySliderSetsThePanelAndIconAlpha() {
        // One left step on the opacity slider brings it to 96%.
        press(slider(7), KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("96%", label(7));
        assertEquals(0.96f, menu.menuLayout.getAlpha(), 1e-6f);
        // The icon is drawn at 0.85 of the panel alpha, so 0.96 gives 0.816.
        assertEquals(0.96f * 0.85f, menu.iconView.getAlpha(), 1e-6f);
    }

    @Test
    public void settingsSurviveARestart() {
        // Child 4 is the grid switch, off by default, so the restart must show it on.
        menu.pages[0].getChildAt(4).performClick();
        press(slider(0), KeyEvent.KEYCODE_DPAD_RIGHT);
        press(slider(7), KeyEvent.KEYCODE_DPAD_LEFT);
        int[] values = minimapValues();
        // Destroying and starting again gives a new service. The values it shows can only come
        // from what the old one kept, and @After then destroys the new controller.
        controller.destroy();

        startService();
        assertTrue(service.minimapView.showGrid);
        assertArrayEquals(values, minimapValues());
        assertEquals("96%", label(7));
        assertEquals(0.96f, menu.menuLayout.getAlpha(), 1e-6f);
    }
}
