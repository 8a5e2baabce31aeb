/*
 * Routes Retrofit results by the integer kind, and its companion holds static byte, path and
 * protocol helpers. Kinds other than 0, 1 and 4 read a ReturnBody, pass non-empty reward lists to
 * notifyRewards, and clear AuthManager.refreshing on every path except a 2001 retry. Kind 4 posts
 * task details or an error state to a DetailViewModel on Main. Kind 5 reuses the two fields as a
 * header source and a remaining byte budget. The file-wide suppression lets the code reach
 * internal okio and OkHttp members.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.login

import app.rewards.AuthManager
import app.rewards.ResultCallback
import app.rewards.notifyRewards
import com.zentetec.app.play.main.data.ReturnListData
import com.zentetec.app.play.net.ReturnBody
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.airbnb.lottie.value.Keyframe
import okhttp3.Protocol
import okio.Buffer
import okio.ByteString
import okio.Path
import okio.internal.toPath
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.nio.charset.StandardCharsets
import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.zentetec.app.play.main.data.TaskDetailsData
import java.io.EOFException
import kotlinx.coroutines.Dispatchers
import okhttp3.Headers
import okhttp3.internal.addHeaderLenient
import okio.BufferedSource

/**
 * Kinds 0 and 1 ignore every result. Any other kind reads a ReturnBody, retries through
 * AuthManager.refreshToken on status 2001, and otherwise clears AuthManager.refreshing.
 * Kind 4 (a DetailViewModel and a task id) loads that task's details; kind 5 reads headers.
 */
class ResponseCallback(
    val kind: Int
) : Callback<Any>, ResultCallback, g.b {
    /**
     * Holds the Int kind by default, the DetailViewModel for kind 4, or the BufferedSource for
     * kind 5. readHeaders and the task handlers cast it, so a callback used with the wrong kind
     * fails with ClassCastException.
     */
    var callback: Any = kind
    /**
     * Holds the task id for kind 4 and the remaining header budget for kind 5. For the other kinds
     * it stays 0.
     */
    var _contentLength: Long = 0L

    /**
     * onTaskResponse builds another instance with the same view model and id when status 2001
     * forces a token refresh.
     */
    constructor(viewModel: DetailViewModel, taskId: Long) : this(4) {
        this.callback = viewModel
        this._contentLength = taskId
    }

    /** Reads headers from [source], allowing at most 256 KiB of header text. */
    constructor(source: BufferedSource) : this(5) {
        callback = source
        _contentLength = 262144L
    }

    override fun isCachedValueEnabled(f: Float): Boolean {
        throw IllegalStateException("not implemented")
    }

    override fun getCurrentKeyframe(): Keyframe<*> {
        throw IllegalStateException("not implemented")
    }

    override fun isValueChanged(f: Float): Boolean {
        return false
    }

    /**
     * Kind 4 returns before AuthManager.refreshing is touched. Every other kind clears the flag
     * whatever success is, so onResult itself never retries.
     */
    override fun onResult(success: Boolean) {
        if (kind == 4) return onTaskResult(success)
        AuthManager.refreshing.set(false)
    }

    override fun getEndProgress(): Float {
        return 1.0f
    }

    override fun getStartDelayProgress(): Float {
        return 0.0f
    }

    override fun isEmpty(): Boolean {
        return true
    }

    /**
     * Kinds 0 and 1 drop the failure, and kind 4 posts an error state. Every other kind only
     * clears AuthManager.refreshing.
     */
    override fun onFailure(call: Call<Any>, t: Throwable) = when (kind) {
        0 -> Unit
        1 -> Unit
        4 -> onTaskFailure(call, t)
        else -> AuthManager.refreshing.set(false)
    }

    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        when (kind) {
            0 -> Unit
            1 -> Unit
            4 -> onTaskResponse(call, response)
            else -> {
                // A null body or a body status other than 200 sends control to the error body, so
                // an HTTP success on its own is not enough.
                val returnBody = response.body() as ReturnBody<*>?
                if (returnBody == null || returnBody.status != 200L) {
                    try {
                        val errorBody = response.errorBody()?.string().orEmpty()
                        // An empty or non-JSON error body makes JSONObject throw. The catch below
                        // treats that like any other error: it logs the exception and clears the
                        // flag.
                        if (JSONObject(errorBody).optInt("status") == 2001) {
                            // Status 2001 leaves refreshing set and starts
                            // AuthManager.refreshToken with a kind-2 callback. When that
                            // callback's methods run, they fall into this same else branch.
                            AuthManager.refreshToken(ResponseCallback(2))
                            return
                        }
                        AuthManager.refreshing.set(false)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        AuthManager.refreshing.set(false)
                    }
                } else {
                    // The body is read again and its result is cast to ReturnListData. A null
                    // result or an empty list skips notifyRewards, and the flag is cleared either
                    // way.
                    val dataList = (response.body() as ReturnBody<*>?)?.result as ReturnListData<*>?
                    val list = dataList?.list
                    if (list != null && list.size > 0) {
                        // Because notifyRewards runs in GlobalScope, it is tied to no view model
                        // and may finish after onResponse has returned.
                        GlobalScope.launch { notifyRewards(list) }
                    }
                    AuthManager.refreshing.set(false)
                }
            }
        }
    }

    /** Read and return header fields, up to and including the first empty line. */
    @Throws(EOFException::class)
    fun readHeaders(): Headers {
        val headers = Headers.Builder()
        // parse the result headers until the first blank line
        while (true) {
            // readUtf8LineStrict throws EOFException when no newline appears within the remaining
            // budget. The budget shrinks by each line's character count, with line breaks not
            // subtracted, so the cap covers the whole header block rather than each line.
            val line = (callback as BufferedSource).readUtf8LineStrict(_contentLength)
            _contentLength -= line.length.toLong()
            if (line.isEmpty()) break

            // The search starts at index 1 so that a name beginning with ':' keeps it: ":path:/x"
            // splits into ":path" and "/x".
            val i = line.indexOf(':', 1)
            when {
                i != -1 -> {
                    val key = line.substring(0, i)
                    val value = line.substring(i + 1)
                    addHeaderLenient(headers, key, value)
                }
                // Reached only when no colon follows index 0. Empty lines have already ended the
                // loop, so line[0] exists, and ":x" adds value "x" under an empty name.
                line[0] == ':' -> {
                    val value = line.substring(1)
                    addHeaderLenient(headers, "", value)
                }
                else -> {
                    // A line with no colon at all becomes a value under an empty name.
                    addHeaderLenient(headers, "", line)
                }
            }
        }

        return headers.build()
    }

    /**
     * On success this reloads the task with the stored id; otherwise it posts through
     * PostTwoToSecondField on Main.
     */
    private fun onTaskResult(success: Boolean) {
        val callbackVM = callback as DetailViewModel
        if (success) {
            callbackVM.loadTaskDetails(_contentLength)
        } else {
            callbackVM.viewModelScope.launch(Dispatchers.Main) {
                PostTwoToSecondField(callbackVM, null).run()
            }
        }
    }

    /**
     * call and t are ignored; the failure always ends in PostTwoToSecondValue on Main.
     */
    private fun onTaskFailure(call: Call<Any>, t: Throwable) {
        val callbackVM = callback as DetailViewModel
        callbackVM.viewModelScope.launch(Dispatchers.Main) {
            PostTwoToSecondValue(callbackVM, null).run()
        }
    }

    private fun onTaskResponse(call: Call<Any>, response: Response<Any>) {
        val resultCode = response.code()
        val callbackVM = callback as DetailViewModel

        // Both the HTTP code and the body status must be 200. If the result is null, nothing is
        // posted and the method still returns here.
        if (resultCode == 200 && (response.body() as ReturnBody<*>?)?.status == 200L) {
            ((response.body() as ReturnBody<*>?)?.result as TaskDetailsData?)?.let {
                callbackVM.viewModelScope.launch(Dispatchers.Main) {
                    SetTaskDetails(callbackVM, it, null).run()
                }
            }
            return
        }

        // A missing or empty error body skips parsing and posts PostTwoToSecondState. Text that is
        // not JSON lands in the catch and posts PostTwoToSecondLive.
        val strError = response.errorBody()?.string() ?: ""
        if (!TextUtils.isEmpty(strError)) {
            try {
                val jsonObject = JSONObject(strError)
                val status = jsonObject.optInt("status")

                // Status 2001 retries through a new kind-4 callback for the same task. Its
                // onResult then reloads the details on success or posts an error state through
                // PostTwoToSecondField. Any other status goes to showUpdateMessage with the parsed
                // JSON.
                if (status == 2001) {
                    AuthManager.refreshToken(
                        ResponseCallback(callbackVM, _contentLength)
                    )
                } else {
                    callbackVM.viewModelScope.launch(Dispatchers.Main) {
                        showUpdateMessage(callbackVM, jsonObject)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                callbackVM.viewModelScope.launch(Dispatchers.Main) {
                    PostTwoToSecondLive(callbackVM, null).run()
                }
            }
        } else {
            callbackVM.viewModelScope.launch(Dispatchers.Main) {
                PostTwoToSecondState(callbackVM, null).run()
            }
        }
    }

    companion object {

        /**
         * Binary search over the newline-separated entries of [trie] for the entry equal to
         * [segments] from [firstSegment] on, joined by '.'.
         */
        @JvmStatic
        fun findTrieEntry(
            trie: ByteArray,
            segments: Array<ByteArray>,
            firstSegment: Int
        ): String? {
            // Precondition: entries are sorted by unsigned byte value and each one, including the
            // last, ends with '\n', because the scan for an entry's end stops only at a newline.
            var low = 0
            var high = trie.size
            while (low < high) {
                // Back up to the start of the entry containing the midpoint.
                var mid = (low + high) / 2
                // When the midpoint lies in the first entry, mid runs to -1, which makes start 0.
                while (mid > -1 && trie[mid] != '\n'.code.toByte()) {
                    mid--
                }
                val start = mid + 1
                var length = 1
                var end = 0
                // Scans forward to the newline that ends this entry. end is that newline's index,
                // and entryLength excludes it.
                while (true) {
                    end = start + length
                    if (trie[end] == '\n'.code.toByte()) {
                        break
                    }
                    length++
                }
                val entryLength = end - start

                var segment = firstSegment
                var segmentPos = 0
                var entryPos = 0
                var expectDot = false
                var compare = 0
                while (true) {
                    val segmentByte: Int
                    if (expectDot) {
                        segmentByte = '.'.code
                        expectDot = false
                    } else {
                        // Bytes are compared as unsigned values, so the search order matches the
                        // sort order it expects.
                        segmentByte = segments[segment][segmentPos].toInt() and 0xff
                    }
                    compare = segmentByte - (trie[start + entryPos].toInt() and 0xff)
                    if (compare != 0) {
                        break
                    }
                    entryPos++
                    segmentPos++
                    if (entryPos == entryLength) {
                        break
                    }
                    if (segments[segment].size != segmentPos) {
                        continue
                    }
                    // After the last segment runs out, the loop stops with compare 0 even if the
                    // entry is longer. The length check below decides the result.
                    if (segment == segments.size - 1) {
                        break
                    }
                    segment++
                    expectDot = true
                    // The -1 cancels the increment that follows the dot, so the next pass reads
                    // index 0 of the new segment. For example, ["co","uk"] against "co.uk"
                    // compares c, o, '.', u, k and stops when entryPos reaches 5.
                    segmentPos = -1
                }

                // compare > 0 means the query sorts after this entry, so the search moves past the
                // entry's newline. compare < 0 falls through to high = mid.
                if (compare >= 0) {
                    if (compare > 0) {
                        low = end + 1
                        continue
                    }
                    // With all bytes equal so far, the unread lengths decide: equal lengths mean
                    // an exact match, extra query bytes mean the query sorts later, and fewer mean
                    // it sorts earlier. In the "co.uk" example both remainders are 0, so that
                    // entry is returned.
                    val entryRemaining = entryLength - entryPos
                    var segmentsRemaining = segments[segment].size - segmentPos
                    for (index in segment + 1 until segments.size) {
                        segmentsRemaining += segments[index].size
                    }
                    if (segmentsRemaining >= entryRemaining) {
                        if (segmentsRemaining <= entryRemaining) {
                            return String(trie, start, entryLength, StandardCharsets.UTF_8)
                        }
                        low = end + 1
                        continue
                    }
                }
                // mid now points at the newline before this entry, or at -1, so the entry drops
                // out of the range.
                high = mid
            }
            // Reached when the range empties without a match.
            return null
        }

        @JvmStatic
        fun isNotClassFile(path: Path): Boolean {
            // The match ignores case, so "A.CLASS" counts as a class file and gives false.
            return !path.name.endsWith(".class", true)
        }

        /**
         * Names of the given protocols, leaving out HTTP/1.0.
         */
        @JvmStatic
        fun protocolNames(protocols: List<Protocol>): ArrayList<String> {
            // Input order is kept. Names come from Protocol.toString, for example "h2" and
            // "http/1.1".
            val filtered = ArrayList<Protocol>()
            for (protocol in protocols) {
                if (protocol != Protocol.HTTP_1_0) {
                    filtered.add(protocol)
                }
            }
            val names = ArrayList<String>(filtered.size)
            for (protocol in filtered) {
                names.add(protocol.toString())
            }
            return names
        }

        /**
         * Protocol names, each preceded by its length byte.
         */
        @JvmStatic
        fun lengthPrefixedProtocols(protocols: List<Protocol>): ByteArray {
            val buffer = Buffer()
            for (name in protocolNames(protocols)) {
                // [HTTP_1_1, HTTP_2] gives 8, "http/1.1", 2, "h2", which is the TLS ALPN list
                // form. writeByte keeps only the low 8 bits of each length.
                buffer.writeByte(name.length)
                buffer.writeUtf8(name)
            }
            return buffer.readByteArray(buffer.size)
        }

        @JvmStatic
        fun hexToByteString(hex: String): ByteString {
            // An odd length throws before any byte is built, so each pair of characters yields
            // exactly one byte.
            if (hex.length % 2 != 0) {
                throw IllegalArgumentException("Unexpected hex string: $hex")
            }
            val size = hex.length / 2
            val bytes = ByteArray(size)
            for (index in 0 until size) {
                val pos = index * 2
                // Each byte is the value V0.b.a gives for the first character, shifted left 4
                // bits, plus its value for the second; the sum is truncated to a byte.
                val high = V0.b.a(hex[pos]) shl 4
                bytes[index] = (V0.b.a(hex[pos + 1]) + high).toByte()
            }
            return ByteString(bytes)
        }

        @JvmStatic
        fun utf8ByteString(text: String): ByteString {
            val bytes = text.toByteArray(Charsets.UTF_8)
            val byteString = ByteString(bytes)
            // Setting the internal utf8 field stores the source text alongside the bytes, so a
            // later utf8() read can return it without decoding.
            byteString.utf8 = text
            return byteString
        }

        @JvmStatic
        fun pathOf(text: String, normalize: Boolean): Path {
            val buffer = Buffer()
            buffer.writeUtf8(text)
            // okio's internal toPath parses the buffered text, and normalize is passed through
            // unchanged.
            return buffer.toPath(normalize)
        }

        @JvmStatic
        fun fileToPath(file: File): Path {
            // Never normalized: the File's string form is kept as given.
            return pathOf(file.toString(), false)
        }

        @JvmStatic
        fun isDalvik(): Boolean {
            // Because the literal is compared first, a missing property gives false instead of
            // throwing.
            return "Dalvik" == System.getProperty("java.vm.name")
        }
    }
}
