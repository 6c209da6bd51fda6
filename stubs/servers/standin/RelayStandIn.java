/*
 * Stand-in for the relay server, which can't be had here: a WebSocket server on 127.0.0.1 at the
 * given port. A client's first text message joins a room,
 * {"type":"join","role":"viewer"|"host","room":"<code>"}, and room codes match whatever their
 * case. Every binary message from a host goes unchanged to every viewer of its room.
 */
package standin;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Locale;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONException;
import org.json.JSONObject;

public final class RelayStandIn extends WebSocketServer {
    public RelayStandIn(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        if (conn.getAttachment() != null) return;
        try {
            JSONObject join = new JSONObject(message);
            if ("join".equals(join.optString("type"))) {
                conn.setAttachment(new String[] {join.optString("role"), join.optString("room").toUpperCase(Locale.ROOT)});
            }
        } catch (JSONException ignored) {
        }
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer message) {
        String[] sender = conn.getAttachment();
        if (sender == null || !"host".equals(sender[0])) return;
        byte[] frame = new byte[message.remaining()];
        message.get(frame);
        for (WebSocket other : getConnections()) {
            String[] member = other.getAttachment();
            if (member != null && "viewer".equals(member[0]) && member[1].equals(sender[1])) other.send(frame);
        }
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }

    @Override
    public void onStart() {
        System.out.println("Relay stand-in listening on ws://127.0.0.1:" + getPort());
    }

    public static void main(String[] args) {
        new RelayStandIn(Integer.parseInt(args[0])).start();
    }
}
