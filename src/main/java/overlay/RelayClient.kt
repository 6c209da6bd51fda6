/*
 * Maintains a WebSocket link to a relay and turns its binary state frames into compact JSON.
 * connect closes any previous socket, builds a GET request for the relay URL, copies the HTTP
 * client's settings into a second client, adds the WebSocket upgrade headers and queues the call
 * on that client's dispatcher. parseStatePacket decodes one little-endian frame, and its "gt"
 * field is what the adapter's showStatus formats as elapsed time. restartWorker cancels any
 * reconnection timer, posts a status update through the listener's OverlayService handler and
 * starts at most one daemon worker thread.
 */
package overlay

import com.ralviza.viewer.OverlayService
import java.net.ProtocolException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.ArrayDeque
import java.util.Collections
import java.util.Random
import java.util.Timer
import o.u_2
import org.json.JSONArray
import org.json.JSONObject

class RelayClient {
    // HTTP client used to open the WebSocket
    lateinit var httpClient: o.s_2
    // Current WebSocket
    var webSocket: B.h_2? = null
    lateinit var endpoint: String
    /**
     * Its state must be an OverlayService, because restartWorker casts it to one.
     */
    lateinit var listener: ConscryptSocketAdapter

    // State variables
    var started = false
    var lastUpdate: Long = 0

    // Reconnection variables
    var timer: Timer? = null
    var connected = false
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
                // Flag bits: bit 0 is the entry flag, bits 1-2 a car state from 0 to 3, bit 3 says
                // a game-time field follows.
                val inEntry = (flags and 0x01) != 0
                val carState = (flags shr 1) and 0x03
                val hasGTime = (flags and 0x08) != 0
                
                val lx = buffer.float
                val lz = buffer.float
                
                val playerCount = buffer.get().toInt() and 0xFF
                val tankCount = buffer.get().toInt() and 0xFF
                val monsterCount = buffer.get().toInt() and 0xFF
                
                val obj = JSONObject()
                obj.put("in", if (inEntry) 1 else 0)
                obj.put("c", carState)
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
                    val entity = (pflags and 0x01) != 0
                    val dead = (pflags and 0x02) != 0
                    val effectCount = buffer.get().toInt() and 0xFF
                    
                    val pObj = JSONObject()
                    pObj.put("i", id)
                    pObj.put("x", px.toDouble())
                    pObj.put("z", pz.toDouble())
                    pObj.put("h", h)
                    pObj.put("mh", mh)
                    pObj.put("v", if (entity) 1 else 0)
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
                
                val tanksArray = JSONArray()
                // Each tank record is 15 bytes; unlike players, its flag bits are stored as 0/1
                // integers directly.
                for (i in 0 until tankCount) {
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
                    tanksArray.put(tObj)
                }
                obj.put("m", tanksArray)
                
                val monstersArray = JSONArray()
                // Monsters have no id, just 9 bytes each, emitted as [x, z, flag] arrays.
                for (i in 0 until monsterCount) {
                    val x = buffer.float
                    val z = buffer.float
                    val mflags = buffer.get().toInt() and 0xFF
                    val monObj = JSONArray()
                    monObj.put(x.toDouble())
                    monObj.put(z.toDouble())
                    monObj.put(mflags and 0x01)
                    monstersArray.put(monObj)
                }
                obj.put("mi", monstersArray)
                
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
            (listener.state as OverlayService).handler.post(StatusRunnable(listener, 2))

            // The started flag lets only the first call start a worker; nothing here resets it.
            if (!client.started) {
                client.started = true
                val worker = Thread(ClientTask(2, client))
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
                socket.b(1000, "Reconnecting")
            } catch (ignored: Exception) {
            }
            webSocket = null
        }

        val tags = LinkedHashMap<Class<*>, Any>()
        val headerList = ArrayList<String>(20)

        // WebSocket schemes are mapped to their HTTP equivalents before URL parsing
        var url = "wss://relay.example"
        if ("wss://relay.example".startsWith("ws:", ignoreCase = true)) {
            url = "http:" + "://relay.example"
        } else if ("wss://relay.example".startsWith("wss:", ignoreCase = true)) {
            url = "https:" + "//relay.example"
        }

        val urlBuilder = o.o_2()
        urlBuilder.d(null, url)
        val httpUrl = urlBuilder.a()
        val headers = o.n_2(headerList.toTypedArray())
        // An empty tag map becomes the shared empty map; otherwise a read-only copy is passed.
        val requestTags: Map<Class<*>, Any> = if (tags.isEmpty()) {
            emptyMap()
        } else {
            Collections.unmodifiableMap(LinkedHashMap(tags))
        }
        val request = u_2(httpUrl, "GET", headers, null, requestTags)

        val client = httpClient
        val handler = B.f_2(this, endpoint)
        val socket = B.h_2(r.e_2.i, request, handler, Random(), client.A, client.B)
        // The upgrade request sets its own extension header, so a caller-supplied one fails the
        // socket instead of being sent.
        if (headers.a("Sec-WebSocket-Extensions") != null) {
            socket.c(ProtocolException("Request header not permitted: 'Sec-WebSocket-Extensions'"))
        } else {
            // Copies every setting of the shared client so the upgrade client behaves the same
            // apart from field e, which gets a ListenerFactory.
            val builder = o.r_2()
            builder.a = client.a
            builder.b = client.b
            builder.c.addAll(client.c)
            builder.d.addAll(client.d)
            builder.f = client.f
            builder.g = client.g
            builder.h = client.h
            builder.i = client.i_2
            builder.j = client.j
            builder.k_3 = client.k_3
            builder.l = client.l
            builder.m = client.m
            builder.n = client.n
            builder.o_3 = client.o_3
            builder.p = client.p_3
            builder.q = client.q
            builder.r = client.r
            builder.s = client.s
            builder.t = client.t
            builder.u = client.u
            builder.v = client.v
            builder.w = client.w_3
            builder.x = client.x
            builder.y = client.y_3
            builder.z = client.z
            builder.A_3 = client.A
            builder.B = client.B
            builder.C = client.C
            builder.e = ListenerFactory()

            // The WebSocket's protocol list must include h2 prior knowledge or HTTP/1.1, may not
            // mix h2 prior knowledge with others, and may not contain HTTP/1.0 or null; SPDY_3 is
            // then dropped.
            val protocols: MutableList<o.t_2?> = ArrayList(B.h_2.w)
            val priorKnowledge = o.t_2.H2_PRIOR_KNOWLEDGE
            if (!protocols.contains(priorKnowledge) && !protocols.contains(o.t_2.HTTP_1_1)) {
                throw IllegalArgumentException("protocols must contain h2_prior_knowledge or http/1.1: $protocols")
            }
            if (protocols.contains(priorKnowledge) && protocols.size > 1) {
                throw IllegalArgumentException("protocols containing h2_prior_knowledge cannot use other protocols: $protocols")
            }
            if (protocols.contains(o.t_2.HTTP_1_0)) {
                throw IllegalArgumentException("protocols must not contain http/1.0: $protocols")
            }
            if (protocols.contains(null)) {
                throw IllegalArgumentException("protocols must not contain null")
            }
            protocols.remove(o.t_2.SPDY_3)
            // Field C is reset whenever the final protocol list differs from the copied one.
            if (protocols != builder.s) {
                builder.C = null
            }
            builder.s = Collections.unmodifiableList(protocols)
            val upgradeClient = o.s_2(builder)

            val requestBuilder = request.a()
            requestBuilder.c("Upgrade", "websocket")
            requestBuilder.c("Connection", "Upgrade")
            // The key comes from the socket object, which keeps it to check the server's handshake
            // reply; version 13 is the WebSocket protocol version.
            requestBuilder.c("Sec-WebSocket-Key", socket.f)
            requestBuilder.c("Sec-WebSocket-Version", "13")
            requestBuilder.c("Sec-WebSocket-Extensions", "permessage-deflate")
            val upgradeRequest = requestBuilder.a()

            val call = s.h_2(upgradeClient, upgradeRequest)
            // The socket keeps the call so it can refer to it after the handshake starts.
            socket.g = call
            val callback = B.f_2(socket, upgradeRequest)
            // The atomic flag guarantees the call runs once; a second attempt throws.
            if (!call.g.compareAndSet(false, true)) {
                throw IllegalStateException("Already Executed")
            }
            call.h = w.n_2.a.g()

            // Queue the call on the client's dispatcher
            val dispatcher = upgradeClient.a
            val asyncCall = s.f_2(call, callback)
            // The async call joins the dispatcher's queue under its lock, and e() is then called
            // outside the lock.
            synchronized(dispatcher) {
                (dispatcher.b as ArrayDeque<Any>).add(asyncCall)
            }
            dispatcher.e()
        }
        // The socket is stored even when the extension check failed it.
        webSocket = socket
    }
}
