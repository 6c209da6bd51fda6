/*
 * Draws a MinimapView into a cleared 900 × 300 bitmap from JSON game data, then checks single
 * pixels or boxes for the expected colours; a pixel nothing was drawn on reads 0. JUnit builds a
 * new test object for each test, so every test starts from the view's default settings. The map
 * point of a world position comes from MinimapView.worldToMap.
 */
package overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MinimapViewTest {
    final MinimapView view = new MinimapView(RuntimeEnvironment.getApplication());
    Bitmap bitmap;

    void draw(String gameData) throws Exception {
        // Null clears the data, so the view draws with none.
        view.gameData = gameData == null ? null : new JSONObject(gameData);
        bitmap = Bitmap.createBitmap(900, 300, Bitmap.Config.ARGB_8888);
        view.onDraw(new Canvas(bitmap));
    }

    /** The colour drawn at a world position, dx pixels to its right. */
    int at(double x, double z, float dx) {
        // Uses the view's current map size, so a test that changed mapSize would still hit the
        // right pixel.
        float[] point = MinimapView.worldToMap(x, z, 2, view.mapSize);
        return bitmap.getPixel((int) (point[0] + dx), (int) point[1]);
    }

    /** Whether the colour is drawn anywhere in the box. */
    boolean drawn(int color, int left, int top, int right, int bottom) {
        // The box takes left and top but stops before right and bottom.
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                if (bitmap.getPixel(x, y) == color) return true;
            }
        }
        return false;
    }

    @Test
    public void monstersAndMinionsTakeTheirColoursFromTheirFlagsAndSwitchesHideThem() throws Exception {
        String data = "{\"in\":1,\"c\":2,\"m\":[{\"x\":10,\"z\":0,\"lt\":1,\"h\":1500},{\"x\":-10,\"z\":0,\"lt\":0,\"h\":900}],"
                + "\"mi\":[[0,10,1],[0,-10,0]]}";
        draw(data);
        assertEquals(Color.parseColor("#ff9800"), at(10, 0, 0));
        assertEquals(Color.parseColor("#ffd54f"), at(-10, 0, 0));
        assertEquals(Color.RED, at(0, 10, 0));
        assertEquals(Color.parseColor("#4caf50"), at(0, -10, 0));
        float[] big = MinimapView.worldToMap(10, 0, 2, 224);
        float[] small = MinimapView.worldToMap(-10, 0, 2, 224);
        // White appears 14 to 28 px above the monster with lt 1 but not above the one with lt 0.
        assertTrue(drawn(Color.WHITE, (int) big[0] - 20, (int) big[1] - 28, (int) big[0] + 20, (int) big[1] - 14));
        assertTrue(!drawn(Color.WHITE, (int) small[0] - 20, (int) small[1] - 28, (int) small[0] + 20, (int) small[1] - 14));

        view.showMonsters = false;
        view.showMinions = false;
        draw(data);
        // With both switches off, nothing is drawn at the monster or minion spots.
        assertEquals(0, at(10, 0, 0));
        assertEquals(0, at(0, 10, 0));
    }

    @Test
    public void hiddenPlayersShowAnIconOrACircleWithAnHpRing() throws Exception {
        view.showCooldowns = false;
        String data = "{\"in\":1,\"p\":[{\"i\":5,\"x\":10,\"z\":10,\"v\":0,\"e\":1,\"h\":50,\"mh\":100},"
                + "{\"i\":6,\"x\":-10,\"z\":-10,\"v\":0,\"e\":0},{\"i\":7,\"x\":0,\"z\":20,\"v\":1},{\"i\":8,\"x\":20,\"z\":0,\"v\":0,\"d\":1}]}";
        draw(data);
        assertEquals(Color.parseColor("#9C27B0"), at(10, 10, 0));

        view.showHeroIcons = false;
        draw(data);
        assertEquals(Color.RED, at(10, 10, 0));
        assertEquals(Color.parseColor("#2196f3"), at(-10, -10, 0));
        // Players with v 1 or d 1 leave their spots empty.
        assertEquals(0, at(0, 20, 0));
        assertEquals(0, at(20, 0, 0));
        // Half the HP leaves the ring on the left half only
        assertEquals(Color.RED, at(10, 10, -16.5f));
        assertEquals(0, at(10, 10, 16.5f));
    }

    @Test
    public void theCooldownListShowsDeadReadyAndSecondsForEnemiesOnly() throws Exception {
        draw("{\"in\":1,\"p\":[{\"i\":1,\"e\":1,\"d\":1,\"x\":0,\"z\":0},{\"i\":2,\"e\":1,\"cd\":[[0,0]],\"x\":0,\"z\":0},"
                + "{\"i\":3,\"e\":0,\"x\":0,\"z\":0},{\"i\":4,\"e\":1,\"cd\":[[0,5],[1,3]],\"x\":0,\"z\":0}]}");
        // Rows of 46 px from y 10, text from x 278
        assertTrue(drawn(Color.parseColor("#ff5252"), 278, 10, 900, 56));
        assertTrue(drawn(Color.parseColor("#66bb6a"), 278, 56, 900, 102));
        assertTrue(drawn(Color.parseColor("#ffa726"), 278, 102, 900, 148));
        assertTrue(drawn(Color.parseColor("#26c6da"), 278, 102, 900, 148));
        // Player 3, with e 0, gets no row, so nothing green appears below the third row.
        assertTrue(!drawn(Color.parseColor("#66bb6a"), 278, 148, 900, 300));
    }

    @Test
    public void theGridShowsWithThePositionHelper() throws Exception {
        draw(null);
        assertEquals(0, bitmap.getPixel(112, 50));
        view.showGrid = true;
        draw(null);
        assertEquals(Color.argb(150, 255, 0, 0), bitmap.getPixel(112, 50));
    }
}
