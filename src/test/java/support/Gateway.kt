/*
 * Support shared by the payment tests: a JUnit rule that gives each test its own gateway server, a
 * wait helper that pumps the main looper, and a URL on which TLS fails. AppServices.gatewayUrl is
 * global, so a test that changes it is reset by the next before().
 */
package support

import android.os.Looper
import gateway.PaymentGatewayServer
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import services.AppServices

/** Starts the gateway stand-in for a test and points the library at it. */
class Gateway : ExternalResource() {
    lateinit var server: PaymentGatewayServer

    override fun before() {
        server = PaymentGatewayServer.start()
        AppServices.gatewayUrl = server.url()
    }

    override fun after() = server.close()
}

/** Runs the main looper until the condition holds (the gateway answers on other threads). */
fun until(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!condition()) {
        // The looper is idled before the deadline check, so an answer posted just in time is still
        // seen.
        shadowOf(Looper.getMainLooper()).idle()
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(5)
    }
}

/** A loopback port that answers every connection with plain text: a TLS client fails its handshake there. */
fun notTlsUrl(): String {
    val socket = java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())
    Thread {
        // A daemon thread, so the endless accept loop does not keep the JVM running; each
        // connection gets the fixed reply and is then closed by use.
        while (true) socket.accept().use { it.getOutputStream().write("HTTP/1.1 400 Bad Request\r\n\r\n".toByteArray()) }
    }.apply { isDaemon = true }.start()
    return "https://localhost:${socket.localPort}"
}
