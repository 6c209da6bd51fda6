/*
 * Maintains a WebSocket link to a relay and turns its binary state frames into compact JSON.
 * connect closes any previous socket and opens one for the relay URL through the HTTP client,
 * with a RelaySocketListener for the room code. parseStatePacket decodes one frame, and its "gt"
 * field is what the adapter's showStatus formats as elapsed time. restartWorker cancels any
 * reconnection timer, posts a status update through the listener's OverlayService handler and
 * starts at most one daemon worker thread.
 */
package overlay

import com.ralviza.viewer.OverlayService
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Timer
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import org.json.JSONArray
import org.json.JSONObject

class RelayClient {
    // HTTP client used to open the WebSocket
    lateinit var httpClient: OkHttpClient
    // Current WebSocket
    @JvmField var webSocket: WebSocket? = null
    lateinit var endpoint: String
    /**
     * Its state must be an OverlayService, because restartWorker casts it to one.
     */
    lateinit var listener: ConscryptSocketAdapter

    // State variables
    @JvmField var started = false
    @JvmField var lastUpdate: Long = 0

    // Reconnection variables
    @JvmField var timer: Timer? = null
    @JvmField var offlineShown = false
    var worker: Thread? = null

    companion object {
        fun parseStatePacket(client: RelayClient, bs: ByteArray): JSONObject? {
            // 13 bytes is the fixed header: magic, flags, two 4-byte floats and three 1-byte
            // counts.
            if (bs.size < 13) return null
            
            val buffer = ByteBuffer.wrap(bs).order(ByteOrder.LITTLE_ENDIAN)
            try {
                val magic = buffer.get().toInt() and 0xFF
                if (magic != 0x02) return null
                
                val flags = buffer.get().toInt() and 0xFF
                // Flag bits: bit 0 is the entry flag, bits 1-2 the side from 0 to 3, bit 3 says
                // a game-time field follows.
                val inEntry = (flags and 0x01) != 0
                val side = (flags shr 1) and 0x03
                val hasGTime = (flags and 0x08) != 0
                
                val lx = buffer.float
                val lz = buffer.float
                
                val playerCount = buffer.get().toInt() and 0xFF
                val monsterCount = buffer.get().toInt() and 0xFF
                val minionCount = buffer.get().toInt() and 0xFF
                
                val obj = JSONObject()
                obj.put("in", if (inEntry) 1 else 0)
                obj.put("c", side)
                obj.put("lx", lx.toDouble())
                obj.put("lz", lz.toDouble())
                
                val playersArray = JSONArray()
                // Each player record is 16 bytes plus 3 per effect; a count larger than the data
                // makes a read underflow, and the catch below then returns null, so a truncated
                // frame never yields partial JSON.
                for (i in 0 until playerCount) {
                    val id = buffer.short.toInt()
                    val px = buffer.float
                    val pz = buffer.float
                    // Health is sent divided by 10, so a raw 15 becomes 150.
                    val h = buffer.short.toInt() * 10
                    val mh = buffer.short.toInt() * 10
                    val pflags = buffer.get().toInt() and 0xFF
                    val visible = (pflags and 0x01) != 0
                    val dead = (pflags and 0x02) != 0
                    val effectCount = buffer.get().toInt() and 0xFF
                    
                    val pObj = JSONObject()
                    pObj.put("i", id)
                    pObj.put("x", px.toDouble())
                    pObj.put("z", pz.toDouble())
                    pObj.put("h", h)
                    pObj.put("mh", mh)
                    pObj.put("v", if (visible) 1 else 0)
                    pObj.put("d", if (dead) 1 else 0)
                    pObj.put("e", if ((pflags and 0x04) != 0) 1 else 0)
                    
                    val effectsArray = JSONArray()
                    for (j in 0 until effectCount) {
                        val effectId = buffer.get().toInt() and 0xFF
                        val duration = buffer.short.toInt() and 0xFFFF
                        val effObj = JSONArray()
                        effObj.put(effectId)
                        // Durations are unsigned tenths, so a raw 25 becomes 2.5.
                        effObj.put(duration / 10.0)
                        effectsArray.put(effObj)
                    }
                    pObj.put("cd", effectsArray)
                    playersArray.put(pObj)
                }
                obj.put("p", playersArray)
                
                val monstersArray = JSONArray()
                // Each monster record is 15 bytes; unlike players, its flag bits are stored as 0/1
                // integers directly.
                for (i in 0 until monsterCount) {
                    val id = buffer.short.toInt()
                    val tx = buffer.float
                    val tz = buffer.float
                    val tflags = buffer.get().toInt() and 0xFF
                    val h = buffer.short.toInt()
                    val mh = buffer.short.toInt()
                    
                    val tObj = JSONObject()
                    tObj.put("i", id)
                    tObj.put("x", tx.toDouble())
                    tObj.put("z", tz.toDouble())
                    tObj.put("e", tflags and 0x01)
                    tObj.put("lt", (tflags shr 1) and 0x01)
                    tObj.put("j", 1)
                    tObj.put("h", h * 10)
                    tObj.put("mh", mh * 10)
                    monstersArray.put(tObj)
                }
                obj.put("m", monstersArray)
                
                val minionsArray = JSONArray()
                // Minions have no id, just 9 bytes each, emitted as [x, z, flag] arrays.
                for (i in 0 until minionCount) {
                    val x = buffer.float
                    val z = buffer.float
                    val mflags = buffer.get().toInt() and 0xFF
                    val monObj = JSONArray()
                    monObj.put(x.toDouble())
                    monObj.put(z.toDouble())
                    monObj.put(mflags and 0x01)
                    minionsArray.put(monObj)
                }
                obj.put("mi", minionsArray)
                
                // Game time is optional even with the flag set, since it is read only when 4 bytes
                // remain.
                if (hasGTime && buffer.remaining() >= 4) {
                    // Masking keeps the unsigned 32-bit value, so bits 0xFFFFFFFF give 4294967295
                    // instead of -1.
                    val gTime = buffer.int.toLong() and 0xFFFFFFFFL
                    obj.put("gt", gTime)
                }
                
                return obj
            } catch (e: Exception) {
                return null
            }
        }

        fun restartWorker(client: RelayClient) {
            client.timer?.cancel()
            client.timer = null
            val listener = client.listener
            (listener.state as OverlayService).handler.post(HostStatusRunnable(listener, 2))

            // The started flag lets only the first call start a worker; nothing here resets it.
            if (!client.started) {
                client.started = true
                val worker = Thread(DelayedHideTask(2, client))
                client.worker = worker
                worker.isDaemon = true
                worker.start()
            }
        }
    }

    fun connect(endpoint: String) {
        this.endpoint = endpoint
        
        // If there's an existing socket, disconnect it first before creating a new one
        webSocket?.let { socket ->
            try {
                // Code 1000 is the normal-closure status of the WebSocket protocol; failures are
                // ignored so the reconnect continues.
                socket.close(1000, "Reconnecting")
            } catch (ignored: Exception) {
            }
            webSocket = null
        }

        // The system property relay.url points the link at another relay than the default one.
        val request = Request.Builder().url(System.getProperty("relay.url", "wss://relay.example")).build()
        webSocket = httpClient.newWebSocket(request, RelaySocketListener(this, endpoint))
    }
}
