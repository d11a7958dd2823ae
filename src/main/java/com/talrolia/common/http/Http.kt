/*
 * http applies the caller's block to a new HttpRequest and starts it at once, so url, body and
 * both callbacks must be set inside the block. execute runs send on a shared pool and posts the
 * outcome to the main looper. send writes a JSON or multipart body for POST, treats any status
 * outside 200 to 299 as an error and returns the response as UTF-8 text. Every exception becomes
 * the same fail result with status error, so callers cannot tell a timeout from a bad status.
 */
package com.talrolia.common.http

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 网络请求：
 * http {
 *     url = ...
 *     httpType = HttpType.POST
 *     body = request.parameters
 *     success { json -> }
 *     fail { result -> result.msg }
 * }
 * 异步 POST，body 以 JSON 发送；设置了 filePath 时以 multipart/form-data 上传文件（表单名为 fileName）。
 * success 收到响应文本，fail 收到网络或 HTTP 错误，两者都在主线程回调。
 */
fun http(init: HttpRequest.() -> Unit) {
    HttpRequest().apply(init).execute()
}

/**
 * 请求体的成员名会遮住调用处外层的同名成员，所以这里只公开 url、httpType、body、filePath、fileName、success、fail。
 */
class HttpRequest {
    var url: String = ""
    var httpType: HttpType = HttpType.POST
    var body: Map<*, *>? = null
    var filePath: String? = null
    var fileName: String? = null

    private var onSuccess: ((String) -> Unit)? = null
    private var onFail: ((DataResult) -> Unit)? = null

    fun success(block: (String) -> Unit) {
        onSuccess = block
    }

    fun fail(block: (DataResult) -> Unit) {
        onFail = block
    }

    internal fun execute() {
        // The Handler is created on the calling thread but bound to the main looper, so http can
        // be called from any thread.
        val mainHandler = Handler(Looper.getMainLooper())
        executor.execute {
            try {
                val text = send()
                mainHandler.post { onSuccess?.invoke(text) }
            } catch (e: Exception) {
                val result = DataResult().apply {
                    status = "error"
                    msg = "网络连接失败"
                }
                mainHandler.post { onFail?.invoke(result) }
            }
        }
    }

    private fun send(): String {
        val conn = URL(url).openConnection() as HttpURLConnection
        try {
            conn.requestMethod = httpType.name
            // Connecting and reading each wait at most 15 seconds before throwing.
            conn.connectTimeout = 15000
            conn.readTimeout = 15000
            conn.useCaches = false
            // GET writes no body, so body and filePath are ignored for it.
            if (httpType == HttpType.POST) {
                conn.doOutput = true
                val path = filePath
                // An empty filePath counts as no file, and the body then goes out as JSON.
                if (path != null && path.isNotEmpty()) {
                    writeMultipart(conn, path)
                } else {
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                    // A null body is sent as {}.
                    val json = Gson().toJson(body ?: HashMap<Any, Any>())
                    conn.outputStream.use { it.write(json.toByteArray(Charsets.UTF_8)) }
                }
            }
            val code = conn.responseCode
            // For example, a 404 or 500 throws here and ends in fail rather than success.
            if (code !in 200..299) {
                throw java.io.IOException("HTTP $code")
            }
            return conn.inputStream.use { input ->
                val out = ByteArrayOutputStream()
                input.copyTo(out)
                String(out.toByteArray(), Charsets.UTF_8)
            }
        } finally {
            conn.disconnect()
        }
    }

    private fun writeMultipart(conn: HttpURLConnection, path: String) {
        // The boundary is a UUID with its dashes removed, prefixed by four dashes, so it is
        // unlikely to occur in the file bytes.
        val boundary = "----" + UUID.randomUUID().toString().replace("-", "")
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
        val file = File(path)
        DataOutputStream(conn.outputStream).use { out ->
            body?.forEach { (key, value) ->
                out.write("--$boundary\r\n".toByteArray(Charsets.UTF_8))
                // Each body entry becomes its own text part, written before the file part.
                out.write("Content-Disposition: form-data; name=\"$key\"\r\n\r\n".toByteArray(Charsets.UTF_8))
                out.write("$value\r\n".toByteArray(Charsets.UTF_8))
            }
            val type = URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream"
            out.write("--$boundary\r\n".toByteArray(Charsets.UTF_8))
            out.write(("Content-Disposition: form-data; name=\"${fileName ?: "file"}\"; filename=\"${file.name}\"\r\n" +
                    "Content-Type: $type\r\n\r\n").toByteArray(Charsets.UTF_8))
            file.inputStream().use { it.copyTo(out) }
            // The closing delimiter adds two trailing dashes to mark the end of the parts.
            out.write("\r\n--$boundary--\r\n".toByteArray(Charsets.UTF_8))
        }
    }

    private companion object {
        /**
         * At most four requests run at once, and daemon threads do not keep the process alive.
         */
        val executor: ExecutorService = Executors.newFixedThreadPool(4) { r ->
            Thread(r, "http").apply { isDaemon = true }
        }
    }
}
