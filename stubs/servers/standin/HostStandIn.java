/*
 * Stand-in for the host, the other phone's program that feeds a room: joins a room on the relay
 * as host and sends binary frames given as hex, one frame a line, from a file or standard input.
 * Arguments: the relay URL, the room code and, optionally, the file.
 */
package standin;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

import org.json.JSONObject;

public final class HostStandIn {
    public static void main(String[] args) throws Exception {
        OkHttpClient client = new OkHttpClient();
        CountDownLatch opened = new CountDownLatch(1);
        WebSocket socket = client.newWebSocket(new Request.Builder().url(args[0]).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                opened.countDown();
            }
        });
        if (!opened.await(10, TimeUnit.SECONDS)) throw new IOException("The relay did not answer at " + args[0]);
        socket.send(new JSONObject().put("type", "join").put("role", "host").put("room", args[1]).toString());
        int sent = 0;
        try (BufferedReader in = new BufferedReader(args.length > 2 ? new FileReader(args[2]) : new InputStreamReader(System.in))) {
            for (String line; (line = in.readLine()) != null; ) {
                line = line.replaceAll("\\s", "");
                if (line.isEmpty()) continue;
                socket.send(ByteString.decodeHex(line));
                sent++;
            }
        }
        socket.close(1000, null);
        client.dispatcher().executorService().shutdown();
        System.out.println("Sent " + sent + " frames to room " + args[1]);
    }
}
