package ir.cyvinex.blockboom

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

/** A canned answer for one endpoint on this machine, with the `blockboom.api` setting pointed at it. */
class FakeApi(endpoint: String, answer: (HttpExchange) -> String) {
    val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/$endpoint") { ex ->
            val body = answer(ex).toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        start()
        System.setProperty("blockboom.api", "http://127.0.0.1:${address.port}")
    }

    fun stop() {
        server.stop(0)
        System.clearProperty("blockboom.api")
    }
}
