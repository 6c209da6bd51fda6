/*
 * Listens on one relay WebSocket for the room code given as endpoint. On open it joins the room
 * as a viewer, shows "Connected" and starts the client's watchdog timer; every binary frame
 * resets the watchdog and, once decoded, goes to the adapter's showStatus. A closed or failed
 * link reconnects through RelayClient.restartWorker while the service runs.
 */
package overlay

import com.ralviza.viewer.OverlayService
import java.util.Timer
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import org.json.JSONObject

class RelaySocketListener(val client: RelayClient, val endpoint: String) : WebSocketListener() {
    override fun onOpen(webSocket: WebSocket, response: Response) {
        // A link that opens after Stop is left alone, so no watchdog outlives the service.
        if (!OverlayService.isRunning) return
        webSocket.send(JSONObject().put("type", "join").put("role", "viewer").put("room", endpoint).toString())
        val listener = client.listener
        (listener.state as OverlayService).handler.post(HostStatusRunnable(listener, 1))
        client.lastUpdate = System.currentTimeMillis()
        client.offlineShown = false
        val timer = Timer(true)
        client.timer = timer
        timer.schedule(HostTimeoutTask(client), 1000L, 1000L)
    }

    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
        client.lastUpdate = System.currentTimeMillis()
        client.offlineShown = false
        RelayClient.parseStatePacket(client, bytes.toByteArray())?.let { client.listener.showStatus(it) }
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        // Answering the relay's close lets the link finish closing, which calls onClosed.
        webSocket.close(1000, null)
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = reconnect()

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = reconnect()

    fun reconnect() {
        if (OverlayService.isRunning) {
            // This link has ended, so restartWorker may start a worker again after an earlier reconnect.
            client.started = false
            RelayClient.restartWorker(client)
        }
    }
}
