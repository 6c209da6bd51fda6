/*
 * Wraps one untyped state object whose meaning depends on which constructor built it, and every
 * method casts that object to the type it needs, so calling a method on an instance built for
 * another role throws ClassCastException. Kind 4 yields the interleaved header list used by
 * addHeader, removeHeader and buildHeaders. Kind 7 yields the package prefix used by matchesSocket
 * and create to recognise and inspect TLS sockets. Other instances hold a Context for dpToPx, an
 * OverlayService for showStatus, an iterable for iterator, or a thread pool.
 */
package overlay

import android.content.Context
import android.util.TypedValue
import com.ralviza.viewer.OverlayService
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLSocket
import okhttp3.Headers
import okhttp3.internal.concurrent.TaskRunner
import okhttp3.internal.connection.RealConnectionPool
import okhttp3.internal.platform.android.AndroidSocketAdapter
import okhttp3.internal.platform.android.DeferredSocketAdapter
import okhttp3.internal.platform.android.SocketAdapter
import org.json.JSONObject

class ConscryptSocketAdapter : Sequence<Any?>, DeferredSocketAdapter.Factory {
    companion object {
        val CONSCRYPT_PROVIDER = "com.google.android.gms.org.conscrypt"
    }

    // What this holds depends on the constructor that was used
    @JvmField val state: Any

    constructor(kind: Int) {
        state = when (kind) {
            4 -> ArrayList<String>(20)
            6 -> LinkedHashSet<Any?>()
            7 -> CONSCRYPT_PROVIDER
            else -> {
                val unit = TimeUnit.MINUTES
                RealConnectionPool(TaskRunner.INSTANCE, 5, 5L, unit)
            }
        }
    }

    constructor(state: Any) {
        this.state = state
    }

    constructor(threadFactory: ThreadFactory) {
        // Core size 0 with a SynchronousQueue hands every task straight to a thread, creating a
        // new one whenever none is idle, and idle threads die after 60 seconds.
        state = ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue(), threadFactory)
    }

    override fun matchesSocket(socket: SSLSocket): Boolean {
        // The trailing dot means only classes inside the prefix package or its subpackages match,
        // not a package whose name merely starts with the same text.
        return socket.javaClass.name.startsWith("${state as String}.")
    }

    override fun create(socket: SSLSocket): SocketAdapter {
        val socketClass: Class<in SSLSocket> = socket.javaClass
        var current: Class<in SSLSocket> = socketClass
        // Walks up the superclass chain; reaching Object's null superclass without finding
        // OpenSSLSocketImpl raises the AssertionError.
        while (current.simpleName != "OpenSSLSocketImpl") {
            current = current.superclass
                ?: throw AssertionError("No OpenSSLSocketImpl superclass of socket of type $socketClass")
        }
        return AndroidSocketAdapter(current)
    }

    fun addHeader(name: String, value: String) {
        val namesAndValues = state as ArrayList<String>
        // Names sit at even indexes and their values at the following odd index, which
        // removeHeader relies on; only the value is trimmed.
        namesAndValues.add(name)
        namesAndValues.add(value.trim())
    }

    fun buildHeaders(): Headers {
        return Headers.headersOf(*(state as ArrayList<String>).toTypedArray())
    }

    fun dpToPx(dp: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            (state as Context).resources.displayMetrics
        ).toInt()
    }

    fun showStatus(status: JSONObject) {
        val overlayService = state as OverlayService
        val optLong = status.optLong("gt", 0L)
        val text = if (optLong > 0L) {
            // gt is in milliseconds, so 125000 becomes 125 s and the text "Connected (02:05)".
            val seconds = optLong / 1000L
            String.format("Connected (%02d:%02d)", seconds / 60L, seconds % 60L)
        } else {
            "Connected"
        }
        // Posting to the service handler moves the UI update onto that handler's thread.
        overlayService.handler.post(ConnectedRunnable(this, text, status))
    }

    fun removeHeader(str: String) {
        var i = 0
        while (i < (state as ArrayList<String>).size) {
            // Only even indexes are names, compared ignoring case, and the two removals drop the
            // name and its value; stepping back by 2 cancels the advance so the pair that slid
            // into index i is checked too.
            if (str.equals((state as ArrayList<String>)[i], ignoreCase = true)) {
                (state as ArrayList<String>).removeAt(i)
                (state as ArrayList<String>).removeAt(i)
                i -= 2
            }
            i += 2
        }
    }

    override fun iterator(): Iterator<Any?> {
        return (state as Iterable<Any?>).iterator()
    }
}
