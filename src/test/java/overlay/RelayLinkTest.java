/*
 * Tests the relay link of OverlayService in two ways. It decodes hand-built binary state frames
 * with RelayClient's parser directly. It also runs the whole path: a local RelayStandIn WebSocket
 * server, the service joining as viewer, and an OkHttp socket joining the same room as host and
 * sending frames. The relay is started before each test and its URL handed to the service through
 * the relay.url system property. Because callbacks from socket threads are posted to the main
 * looper, waits poll the looper in real time instead of blocking. Status text, minimap data and
 * the relay's connection list show what the service did on frames, silence, drops and stop.
 */
package overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;

import com.ralviza.viewer.OverlayService;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import standin.RelayStandIn;

@RunWith(RobolectricTestRunner.class)
public class RelayLinkTest {
    RelayStandIn relay;
    String url;
    ServiceController<OverlayService> controller;
    OverlayService service;

    /** A frame of in 1, side 2 and gt, two players (the first a live enemy with two effects), a monster and a minion. */
    static byte[] frame(int flags, long gt) {
        // 13 + 22 + 16 + 15 + 9 + 4 = 79 bytes. The last 4 are the game time, which the truncation
        // tests below rely on.
        ByteBuffer b = ByteBuffer.allocate(13 + 22 + 16 + 15 + 9 + 4).order(ByteOrder.LITTLE_ENDIAN);
        b.put((byte) 2).put((byte) flags).putFloat(1.5f).putFloat(-2.5f).put((byte) 2).put((byte) 1).put((byte) 1);
        b.putShort((short) 7).putFloat(10f).putFloat(-5f).putShort((short) 15).putShort((short) 20).put((byte) 5).put((byte) 2);
        b.put((byte) 0).putShort((short) 25).put((byte) 4).putShort((short) 0xFFFF);
        b.putShort((short) 300).putFloat(0f).putFloat(0f).putShort((short) 1).putShort((short) 1).put((byte) 2).put((byte) 0);
        b.putShort((short) 9).putFloat(3f).putFloat(4f).put((byte) 3).putShort((short) 120).putShort((short) 150);
        b.putFloat(-1f).putFloat(2f).put((byte) 1);
        // The cast keeps the low 32 bits, so 0xFFFFFFFFL is written as -1 and must be read back
        // unsigned to give the 4294967295 expected below.
        return b.putInt((int) gt).array();
    }

    @Test
    public void parseStatePacketDecodesEveryField() {
        // The JSON string is compared whole, so key order, number formatting and array order all
        // count, not just the values.
        assertEquals("{\"in\":1,\"c\":2,\"lx\":1.5,\"lz\":-2.5,\"p\":["
                + "{\"i\":7,\"x\":10,\"z\":-5,\"h\":150,\"mh\":200,\"v\":1,\"d\":0,\"e\":1,\"cd\":[[0,2.5],[4,6553.5]]},"
                + "{\"i\":300,\"x\":0,\"z\":0,\"h\":10,\"mh\":10,\"v\":0,\"d\":1,\"e\":0,\"cd\":[]}],"
                + "\"m\":[{\"i\":9,\"x\":3,\"z\":4,\"e\":1,\"lt\":1,\"j\":1,\"h\":1200,\"mh\":1500}],"
                + "\"mi\":[[-1,2,1]],\"gt\":4294967295}",
                RelayClient.Companion.parseStatePacket(new RelayClient(), frame(0x0D, 0xFFFFFFFFL)).toString());
    }

    @Test
    public void parseStatePacketReadsGameTimeOnlyWhenFlaggedAndPresentAndRefusesBadFrames() throws Exception {
        RelayClient client = new RelayClient();
        byte[] frame = frame(0x0D, 125000);
        // Flags 0x0D and 0x05 differ only in bit 0x08. With it set the time is read, and without
        // it "gt" is left out even though the bytes are there.
        assertEquals(125000, RelayClient.Companion.parseStatePacket(client, frame).getLong("gt"));
        assertFalse(RelayClient.Companion.parseStatePacket(client, frame(0x05, 125000)).has("gt"));
        // Dropping just the 4 time bytes still parses fully, minion included, but gives no "gt". A
        // missing optional tail is not an error.
        JSONObject withoutTime = RelayClient.Companion.parseStatePacket(client, Arrays.copyOf(frame, frame.length - 4));
        assertEquals(1, withoutTime.getJSONArray("mi").length());
        assertFalse(withoutTime.has("gt"));
        // Cutting 10 bytes reaches into the minion record, and a partial record makes the whole
        // frame null instead of a partial object.
        assertNull(RelayClient.Companion.parseStatePacket(client, Arrays.copyOf(frame, frame.length - 10)));
        // 12 bytes is shorter than the 13-byte header.
        assertNull(RelayClient.Companion.parseStatePacket(client, Arrays.copyOf(frame, 12)));
        // The first byte is set to 2 when frames are built, so any other value here is refused.
        frame[0] = 3;
        // The frame keeps the right length and content and differs only in this first byte, so the
        // null comes from that byte alone.
        assertNull(RelayClient.Companion.parseStatePacket(client, frame));
    }

    @Before
    public void startRelay() throws Exception {
        // Port 0 lets the system pick a free port, and the await below waits until the bound one
        // is known.
        relay = new RelayStandIn(0);
        relay.start();
        await("the relay", () -> relay.getPort() != 0);
        url = "ws://127.0.0.1:" + relay.getPort();
        // The service reads this property for its relay address, so it must be set before any test
        // builds the service.
        System.setProperty("relay.url", url);
    }

    @After
    public void stopAll() throws Exception {
        if (controller != null) controller.destroy();
        relay.stop(1000);
    }

    static void await(String what, BooleanSupplier done) throws InterruptedException {
        // The 10-second limit turns a hang into a failed assertion naming what was awaited.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("waiting for " + what, System.currentTimeMillis() < end);
            // Idling each pass runs callbacks that socket threads posted to the main looper, which
            // would otherwise never run in a Robolectric test.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Lets the main looper run for the given time. */
    static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    boolean viewerJoined() {
        // The relay attaches {role, room} on a join message, so a viewer entry shows the service
        // has connected and also sent its join.
        return relay.getConnections().stream().anyMatch(c -> c.getAttachment() != null && "viewer".equals(((String[]) c.getAttachment())[0]));
    }

    String status() {
        return service.statusView.getText().toString();
    }

    void startService() throws InterruptedException {
        controller = Robolectric.buildService(OverlayService.class,
                new Intent("START_SERVICE").putExtra("ROOM_CODE", "abc-a1b2c")).create().startCommand(0, 1);
        service = controller.get();
        // Both checks are needed: the status could read Connected before the join message reached
        // the relay.
        await("the viewer to join", () -> viewerJoined() && status().equals("Connected"));
    }

    WebSocket host() throws InterruptedException {
        CountDownLatch opened = new CountDownLatch(1);
        // OkHttp opens the socket on its own thread, and the join is sent only after onOpen. That
        // way the relay files it as host before any frame arrives.
        WebSocket host = new OkHttpClient().newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                opened.countDown();
            }
        });
        assertTrue(opened.await(10, TimeUnit.SECONDS));
        host.send("{\"type\":\"join\",\"role\":\"host\",\"room\":\"ABC-A1B2C\"}");
        return host;
    }

    @Test
    public void startShowsTheWindowsAndDisconnectedThenConnected() throws Exception {
        controller = Robolectric.buildService(OverlayService.class).create();
        service = controller.get();
        // Called directly, so that no queued status update runs before the first one is read
        service.onStartCommand(new Intent("START_SERVICE").putExtra("ROOM_CODE", "abc-a1b2c"), 0, 1);
        assertTrue(OverlayService.isRunning);
        // A non-null parent shows that each of the three views was added to the window manager
        // during start.
        assertTrue(service.minimapView.getParent() != null && service.menu.getParent() != null && service.statusView.getParent() != null);
        // Read straight after the direct onStartCommand, with the looper not yet idled, so this is
        // the first status shown.
        assertEquals("Disconnected", status());
        await("Connected", () -> status().equals("Connected") && viewerJoined());
    }

    @Test
    public void framesReachTheMinimapAndTheStatusAndBadFramesChangeNothing() throws Exception {
        startService();
        WebSocket host = host();
        host.send(ByteString.of(frame(0x0D, 125000)));
        // A game time of 125000 ms is 125 s, shown as 02:05.
        await("the frame", () -> status().equals("Connected (02:05)"));
        JSONObject shown = service.minimapView.gameData;
        assertEquals(2, shown.getJSONArray("p").length());

        byte[] otherMagic = frame(0x0D, 3000);
        // Byte 0 is the first byte of the frame, which the parser checks.
        otherMagic[0] = 1;
        host.send(ByteString.of(otherMagic));
        host.send(ByteString.of(Arrays.copyOf(frame(0x0D, 3000), 12)));
        idleFor(500);
        // assertSame proves the minimap still holds the same object and did not get a new one from
        // a refused frame; the status also keeps the earlier time.
        assertSame(shown, service.minimapView.gameData);
        assertEquals("Connected (02:05)", status());
    }

    @Test
    public void noFrameForFiveSecondsShowsHostOfflineOnce() throws Exception {
        startService();
        // Backdating the last frame by 5.5 s passes the five-second limit without waiting for it
        // in real time.
        service.relayClient.lastUpdate = System.currentTimeMillis() - 5_500;
        await("Host Offline", () -> status().equals("Host Offline"));
        assertEquals(Color.parseColor("#FFA500"), service.statusView.getCurrentTextColor());
        // Overwriting the text and then idling longer than a second shows that Host Offline is not
        // written again while no frame comes.
        service.statusView.setText("seen");
        idleFor(1_500);
        assertEquals("seen", status());
    }

    @Test
    public void aDroppedLinkShowsDisconnectedAndReconnectsTwoSecondsLater() throws Exception {
        startService();
        // Twice, since each reconnect must leave the next drop free to reconnect too
        for (int drop = 0; drop < 2; drop++) {
            // Code 1006 from the server side stands for an abnormal close, the way a lost network
            // looks to the client.
            relay.getConnections().forEach(c -> c.closeConnection(1006, "dropped"));
            await("Disconnected", () -> status().equals("Disconnected"));
            long dropped = System.currentTimeMillis();
            await("the reconnect", () -> viewerJoined() && status().equals("Connected"));
            // The clock starts only once Disconnected is seen, up to one poll after the drop, so
            // the bound sits just under two seconds.
            assertTrue(System.currentTimeMillis() - dropped >= 1_900);
        }
    }

    @Test
    public void stopRemovesTheWindowsAndEndsTheLinkForGood() throws Exception {
        startService();
        controller.withIntent(new Intent("STOP_SERVICE")).startCommand(0, 2);
        assertFalse(OverlayService.isRunning);
        assertFalse(service.minimapView.isAttachedToWindow() || service.menu.isAttachedToWindow() || service.statusView.isAttachedToWindow());
        // A zeroed lastUpdate would set off Host Offline at once if the service still checked it;
        // the status staying Connected shows the check stopped.
        service.relayClient.lastUpdate = 0;
        await("the link to end", () -> relay.getConnections().isEmpty());
        // Idling past the two-second reconnect delay shows that no new link is opened after stop.
        idleFor(2_500);
        assertTrue(relay.getConnections().isEmpty());
        assertEquals("Connected", status());
    }

    @Test
    public void stopWhileAReconnectWaitsCancelsIt() throws Exception {
        startService();
        relay.getConnections().forEach(c -> c.closeConnection(1006, "dropped"));
        await("Disconnected", () -> status().equals("Disconnected"));
        // Stop comes after the drop, while a reconnect is still due.
        controller.withIntent(new Intent("STOP_SERVICE")).startCommand(0, 2);
        idleFor(2_500);
        assertTrue(relay.getConnections().isEmpty());
    }
}
