// Stand-in for the app's AI backend (the service behind api_link cannot be had): a small HTTP
// server on a free port of this machine. It answers rizz/api/v1/openai/chat and
// rizz/api/v1/haiku/summarize in the formats of baselib/data/response, computing each answer from
// the request itself, and refuses any request without an X-Firebase-AppCheck token.
package standin.ai

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.MessageDigest

class AiStandInServer {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val port: Int get() = server.address.port

    /** Every line answered so far, so that no line is given twice. */
    private val given = mutableSetOf<String>()
    private val normalPhrasings = listOf("So, %s? Tell me more, I like where this is going.", "Wait, %s? Now I need the whole story.", "You had me at %s, honestly.")
    private val spicyPhrasings = listOf("Careful, talking about %s with you gets me warm.", "Keep bringing up %s and I might not behave.", "Say %s like that again and see what happens.")

    /** The api_link remote config value that points the app at this server. */
    val apiLink: String get() = JSONObject().put("stg", "http://127.0.0.1:$port/").put("pord", "http://127.0.0.1:$port/").toString()

    fun start(): AiStandInServer {
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val body = exchange.requestBody.readBytes()
        if (exchange.requestHeaders.getFirst("X-Firebase-AppCheck").isNullOrBlank()) {
            return reply(exchange, 401, error("App Check token missing"))
        }
        when (exchange.requestURI.path) {
            "/rizz/api/v1/openai/chat" -> chat(exchange, JSONObject(String(body)))
            "/rizz/api/v1/haiku/summarize" -> summarize(exchange, body)
            else -> reply(exchange, 404, error("No such endpoint"))
        }
    }

    /** New lines made of the words of the last user message, as many as it asks for (3 if it does not say). */
    private fun chat(exchange: HttpExchange, request: JSONObject) {
        val messages = request.optJSONArray("messages") ?: JSONArray()
        val prompt = (0 until messages.length()).map { messages.getJSONObject(it) }
            .lastOrNull { it.optString("role") == "user" }?.optString("content").orEmpty()
        if (prompt.isBlank()) return reply(exchange, 400, error("messages must end with a user message"))
        val count = Regex("""\b(\d+)\b""").find(prompt)?.groupValues?.get(1)?.toInt()?.coerceIn(1, 10) ?: 3
        val words = Regex("""[\p{L}']{4,}""").findAll(prompt.substringBefore("Response with")).map { it.value.lowercase() }.distinct().toList()
            .ifEmpty { listOf("you") }
        val phrasings = if (prompt.contains("spicy", true)) spicyPhrasings else normalPhrasings
        val lines = JSONArray()
        // As the real service writes new lines each time, a line given before is passed over: a
        // prompt seen again gets the next words and phrasings, then numbered rounds of them.
        var next = 0
        while (lines.length() < count) {
            val word = words[next % words.size]
            val round = next++ / words.size
            val line = phrasings[round % phrasings.size].format(word) + if (round < phrasings.size) "" else " (${round / phrasings.size + 1})"
            if (given.add(line)) lines.put(line)
        }
        val content = JSONObject().put("rizz", lines).toString()
        val completion = lines.toString().split(" ").size
        val usage = JSONObject().put("prompt_tokens", prompt.split(" ").size).put("completion_tokens", completion)
            .put("total_tokens", prompt.split(" ").size + completion)
        val choice = JSONObject().put("index", 0).put("finish_reason", "stop")
            .put("message", JSONObject().put("role", "assistant").put("content", content))
        reply(exchange, 200, JSONObject().put("id", "chatcmpl-${digest(prompt.toByteArray()).take(12)}")
            .put("object", "chat.completion").put("created", System.currentTimeMillis() / 1000)
            .put("system_fingerprint", "stand-in").put("choices", JSONArray().put(choice)).put("usage", usage))
    }

    /** Reads the image part: its digest picks the class (C, B or O), its size and header describe it. */
    private fun summarize(exchange: HttpExchange, body: ByteArray) {
        val boundary = exchange.requestHeaders.getFirst("Content-Type")?.substringAfter("boundary=", "")?.substringBefore(';')
        val parts = if (boundary.isNullOrEmpty()) emptyMap() else multipart(body, boundary)
        val image = parts["images[]"] ?: return reply(exchange, 400, error("images[] is missing"))
        val model = parts["data"]?.let { runCatching { JSONObject(String(it)).optString("model") }.getOrNull() }.orEmpty()
        val hash = digest(image)
        val type = listOf("C", "B", "O")[(hash.first().digitToInt(16)) % 3]
        val png = image.size > 24 && String(image, 1, 3) == "PNG"
        val size = if (png) "${readInt(image, 16)}x${readInt(image, 20)} PNG" else "${image.size}-byte image"
        val analysis = JSONObject().put("type", type).put("description", "A $size, fingerprint ${hash.take(8)}")
            .put("content", JSONArray().put("image fingerprint ${hash.take(16)}").put("$size"))
        val claude = JSONObject().put("id", "msg_${hash.take(12)}").put("model", model).put("role", "assistant")
            .put("content", JSONArray().put(JSONObject().put("text", analysis.toString()).put("type", "text")))
            .put("stop_reason", "end_turn").put("stop_sequence", JSONObject.NULL).put("type", "message")
            .put("usage", JSONObject().put("input_tokens", image.size / 100).put("output_tokens", analysis.toString().length / 4))
        reply(exchange, 200, JSONObject().put("data", claude))
    }

    private fun multipart(body: ByteArray, boundary: String): Map<String, ByteArray> {
        val text = String(body, Charsets.ISO_8859_1)
        return text.split("--$boundary").mapNotNull { part ->
            val name = Regex("""name="([^"]+)"""").find(part)?.groupValues?.get(1) ?: return@mapNotNull null
            val start = part.indexOf("\r\n\r\n").takeIf { it >= 0 } ?: return@mapNotNull null
            name to part.substring(start + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        }.toMap()
    }

    private fun readInt(bytes: ByteArray, at: Int) =
        (0 until 4).fold(0) { acc, i -> (acc shl 8) or (bytes[at + i].toInt() and 0xFF) }

    private fun digest(bytes: ByteArray) =
        MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

    private fun error(message: String) = JSONObject().put("message", message).put("errors", JSONArray())

    private fun reply(exchange: HttpExchange, code: Int, json: JSONObject) {
        val bytes = json.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}
