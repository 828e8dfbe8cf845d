/*
 * Sends JSON requests to one origin over HttpURLConnection and keeps a session for that origin
 * (cookies and a CSRF token) in a JSONObject that is loaded from and saved through the ApiCallback
 * store. The public calls go through requestWithRetry to execute. Resumable material uploads go
 * through uploadWithRetry. execute copies the session state under requestLock and stateLock, sends
 * the request with that copy's cookies and CSRF token, then merges Set-Cookie values and any
 * returned csrf back under stateLock. sessionVersion is the shared guard: clearSession and
 * session-changing POSTs raise it, and a request or upload started under an older version fails
 * with 409 session_changed.
 */
package app.ui

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URI
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID
import java.util.regex.Pattern
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

class ApiClient(
    private val origin: URI,
    private val store: ApiCallback,
    private val connectTimeout: Int = 15_000,
    private val readTimeout: Int = 30_000,
    private val ephemeral: Boolean = false,
    private val preRequestHook: (() -> Unit)? = null
) {
    /**
     * The form the Java callers use: the timeouts keep their defaults, and the mask's bits 16 and
     * 32 give ephemeral and the hook their defaults too (for example 60 takes every default).
     */
    constructor(origin: URI, store: ApiCallback, ephemeral: Boolean, preRequestHook: (() -> Any?)?, defaults: Int) : this(
        origin, store,
        ephemeral = ephemeral && defaults and 16 == 0,
        preRequestHook = preRequestHook?.takeIf { defaults and 32 == 0 }?.let { hook -> { hook(); Unit } },
    )

    private val sessionKey = "session:${origin}"
    /**
     * If the store's signed-out record for this origin has locked set to true, the saved session
     * is removed (unless ephemeral) and state starts empty; otherwise the stored session, or an
     * empty object, is used.
     */
    private var sessionState: JSONObject = store.request("signed-out:${origin}")?.takeIf { it.optBoolean("locked") }?.let {
        if (!ephemeral) store.onStatus(sessionKey); JSONObject()
    } ?: store.request(sessionKey) ?: JSONObject()
    /**
     * Guards sessionState, sessionVersion, the sequence counters, sessionDirty and cookieStamps;
     * as a public field it lets callers hold the same lock.
     */
    @JvmField val stateLock = Any()
    /**
     * Taken before stateLock in execute; postJson holds it for whole session-changing requests, so
     * other requests block when taking their snapshot until those finish.
     */
    private val requestLock = Any()
    /**
     * requestSeq numbers each execute call; csrfSeq is the seq of the last response whose csrf was
     * taken.
     */
    private var sessionVersion = 0L; private var requestSeq = 0L; private var csrfSeq = 0L
    /**
     * Set before a save and cleared after; if store.onEvent throws, it stays true and the next
     * response saves again even with no change.
     */
    private var sessionDirty = false
    /**
     * Cookie name to the seq of the last response that set or deleted it, so a response with a
     * lower seq can't overwrite a newer value.
     */
    private val cookieStamps = mutableMapOf<String, Long>()

    /**
     * Login, session, scope and invitation-accept paths (64 lowercase hex chars) hold requestLock
     * across all retries, so no other request snapshots the session while it changes.
     */
    fun postJson(path: String, workspace: String? = null, body: JSONObject? = null): JSONObject =
        if (path.startsWith("/v1/auth/") || path == "/v1/session" || path == "/v1/account/scope" ||
            Pattern.compile("/v1/invitations/[a-f0-9]{64}/accept").matcher(path).matches()) synchronized(requestLock) {
            requestWithRetry(path, body, workspace, method = "POST").json
        } else requestWithRetry(path, body, workspace, method = "POST").json

    fun deleteJson(path: String, body: JSONObject? = null): JSONObject {
        return requestWithRetry(path, body, method = "DELETE").json
    }

    /**
     * handshake makes a 2xx response return its raw body in bytes; non-2xx throws first, so bytes
     * is set when this returns.
     */
    fun getBytes2(path: String, workspace: String): ByteArray =
        requestWithRetry(path, null, workspace, method = "POST", handshake = true).bytes!!

    /**
     * Raising the version makes any request or upload in flight fail its version check instead of
     * writing back old cookies; resetting csrfSeq lets the next csrf from any seq be taken.
     */
    fun clearSession() {
        synchronized(stateLock) {
            sessionVersion++
            sessionState = JSONObject()
            cookieStamps.clear()
            csrfSeq = 0L
            if (!ephemeral) store.onStatus(sessionKey)
            sessionDirty = false
        }
    }

    /**
     * Only the session and CSRF cookies are returned, e.g. session value abc with secure true
     * gives "cjl_native_session=abc; Path=/; SameSite=Lax; HttpOnly; Secure".
     */
    fun buildCookieHeaders(): List<String> =
        sessionState.optJSONArray("cookies")?.toJsonObjectList().orEmpty()
            .filter { AssistantUtils.optStringOrEmpty("name", it).let { n -> n == "cjl_native_session" || n == "cjl_native_csrf" } }
            .map { "${it.getString("name")}=${it.getString("value")}; Path=/; SameSite=Lax${if (AssistantUtils.optStringOrEmpty("name", it) == "cjl_native_session") "; HttpOnly" else ""}${if (it.optBoolean("secure")) "; Secure" else ""}" }

    fun patchJson(path: String, workspace: String, body: JSONObject): JSONObject =
        requestWithRetry(path, body, workspace, method = "PATCH").json

    fun putJson(path: String, workspace: String, body: JSONObject?): JSONObject =
        requestWithRetry(path, body, workspace, method = "PUT").json

    @Throws(ApiErrorException::class)
    fun uploadMaterial(path: String, body: Map<String, Any>, part: UploadPart, workspace: String): JSONObject {
        // Paths other than a conversation's materials go out as one multipart POST.
        if (!Pattern.compile("^/v1/conversations/[0-9a-fA-F-]+/materials$").matcher(path).matches())
            return requestWithRetry(path, null, workspace, body, part, "POST").json
        // The version is read once; every upload step checks against it, so the whole chain stops
        // if the session changes.
        val v = synchronized(stateLock){ sessionVersion }
        // A 404 or 405 here, or resumable being false below, falls back to the single multipart
        // POST.
        val capabilities = try { uploadWithRetry(workspace, v, "/v1/uploads/capabilities", null, "POST") } catch (e: ApiErrorException) { if (e.statusCode in listOf(404, 405)) return requestWithRetry(path, null, workspace, body, part, "POST").json else throw e }
        if (!capabilities.optBoolean("resumable")) return requestWithRetry(path, null, workspace, body, part, "POST").json
        // The first pass hashes the file in 1 MiB reads and counts its bytes; the count must match
        // part.size, so a file changed since it was chosen is rejected.
        val digest = MessageDigest.getInstance("SHA-256"); var fileSize = 0L
        (part.open() as InputStream).use { input -> val buffer = ByteArray(1 shl 20); while (true) { val n = input.read(buffer); if (n < 0) break; digest.update(buffer,0,n); fileSize += n } }
        require(fileSize == part.size) { "原附件发生变化，请重新选择。" }
        // For /v1/conversations/ab-12/materials, base is /v1/conversations/ab-12; body must carry
        // uploadId as a String.
        val base = path.removeSuffix("/materials"); val uploadId = requireNotNull(body["uploadId"]) as String
        AssistantUtils.requireValidId(uploadId)
        val uploadPath = "$base/uploads/$uploadId"
        val start = JSONObject().put("name", part.name).put("mediaType", part.mime).put("bytes", fileSize).put("sha256", digest.digest().hex())
        // The server answers the start PUT with the upload state; if it is already completed, its
        // result is returned without sending chunks.
        val state = uploadWithRetry(workspace, v, uploadPath, start, "PUT")
        if (AssistantUtils.optStringOrEmpty("state", state) == "completed") return state.getJSONObject("result")
        // chunkBytes must be between 1 and 1048576.
        val size = state.getInt("chunkBytes"); require(size in 1..(1 shl 20))
        // Chunk indexes the server already holds.
        val got = state.getJSONArray("received").let { a -> (0 until a.length()).map { a.getInt(it) }.toSet() }
        (part.open() as InputStream).use { input -> var index = 0; while (true) {
            // Each block is filled until full or end of file, so only the last chunk is short:
            // chunk size 262144 and a 600000-byte file give chunks 0 and 1 full and chunk 2 of
            // 75712 bytes.
            val block = ByteArray(size); var used = 0
            while (used < size) { val n = input.read(block, used, size - used); if (n < 0) break; used += n }
            // Chunks already received are skipped, but index still advances so later numbers stay
            // aligned.
            if (used == 0) break; val bytes = block.copyOf(used); if (index !in got) uploadWithRetry(workspace, v, "$uploadPath/chunks/$index", JSONObject().put("base64", Base64.getEncoder().encodeToString(bytes)).put("sha256", MessageDigest.getInstance("SHA-256").digest(bytes).hex()),"PUT")
            index++
        } }
        return uploadWithRetry(workspace, v, "$uploadPath/complete", JSONObject(), "POST")
    }
    fun requestWithRetry(path:String,body:JSONObject?,workspace:String?=null,multipart:Map<String,Any>?=null,upload:UploadPart?=null,method:String="POST",handshake:Boolean=false):WireMessage{
        // Retries only when there is no upload and either no body, or a POST to a conversation's
        // inputs with requestId or to /v1/conversations with operationId. v is passed on, so a
        // session change between attempts yields a 409, which is not retried.
        val v=synchronized(stateLock){sessionVersion};val retryable=upload==null&&(body==null||(method=="POST"&&((path.matches(Regex("^/v1/conversations/[0-9a-fA-F-]+/inputs$"))&&body.has("requestId"))||(path=="/v1/conversations"&&body.has("operationId")))))
        // Up to 4 attempts; only ChainedIoException or 502/503/504 are retried, after 150, 300 and
        // 600 ms.
        repeat(4){n->try{return execute(path,body,workspace,multipart,upload,method,handshake,v)}catch(e:Exception){if(!retryable||n==3||(e !is ChainedIoException && (e !is ApiErrorException || e.statusCode !in listOf(502,503,504))))throw e;Thread.sleep(150L shl n)}};error("request retry exhausted")}
    private fun uploadWithRetry(workspace:String,v:Long,path:String,body:JSONObject?,method:String):JSONObject{
        // Up to 5 attempts for every upload step, after 250, 500, 1000 and 2000 ms; the version
        // check before each attempt throws IllegalStateException, which is never retried.
        repeat(5){n->preRequestHook?.invoke();check(synchronized(stateLock){v==sessionVersion}){"账号已切换，原附件仍保留。"};try{return execute(path,body,workspace,upload=null,method=method,sessionVersionToCheck=v).json}catch(e:Exception){if(n==4||(e !is ChainedIoException && (e !is ApiErrorException || e.statusCode !in listOf(502,503,504))))throw e;Thread.sleep(250L shl n)}};error("upload retry exhausted")}
    private fun execute(path:String,body:JSONObject?,workspace:String?=null,multipart:Map<String,Any>?=null,upload:UploadPart?=null,method:String="POST",handshake:Boolean=false,sessionVersionToCheck:Long=0):WireMessage{
        preRequestHook?.invoke(); val snapshot:JSONObject
        val version:Long
        val seq:Long
        synchronized(requestLock){synchronized(stateLock){
            // Rejects a caller whose captured version is out of date before anything is sent.
            if(sessionVersionToCheck!=sessionVersion)throw ApiErrorException(409,"session_changed","登录状态已变化，请重新打开当前页面。")
            // A body sent to a session-changing path raises the version first, so requests that
            // snapshotted earlier are rejected on return, while this request captures the new
            // version and keeps its own response.
            if(body!=null){if(path == "/v1/session" || path == "/v1/account/scope" || Pattern.compile("/v1/invitations/[a-f0-9]{64}/accept").matcher(path).matches() || path in listOf("/v1/auth/login-code","/v1/auth/register")){sessionVersion++}}
            seq=++requestSeq
            version=sessionVersion
            // The copy lets sending read cookies and csrf without holding the lock.
            snapshot=AssistantUtils.copyJson(sessionState)
        }}
        // Besides /v1/ paths, only a body-less handshake fetch of a lowercase-named audio voice
        // mp3 is allowed; fragments are refused.
        val allowedAsset=upload==null&&body==null&&handshake&&Pattern.compile("^/assets/audio-voices/[a-z]+\\.mp3$").matcher(path).matches()
        require((path.startsWith("/v1/")||allowedAsset)&&'#' !in path)
        // The resolved URL must keep the origin's scheme, host and port, so a path like
        // //other.host/v1/x cannot carry cookies elsewhere.
        val url=origin.resolve(path);require(url.scheme==origin.scheme&&url.host==origin.host&&url.port==origin.port)
        val connection=url.toURL().openConnection() as HttpURLConnection
        connection.instanceFollowRedirects=false; connection.connectTimeout=connectTimeout
        connection.readTimeout=if(url.path.startsWith("/v1/voice/"))60_000 else readTimeout
        connection.useCaches=false; connection.setRequestProperty("Accept","application/json")
        connection.setRequestProperty("Origin", origin.toString()); connection.setRequestProperty("User-Agent","DorvoVel-Android/0.1")
        if (workspace!=null){AssistantUtils.requireValidId(workspace);connection.setRequestProperty("X-CJL-Organization",workspace)}
        val nowMs=System.currentTimeMillis()
        // Session and CSRF cookies are always sent; others only while expires is later than now;
        // secure cookies only over https.
        snapshot.optJSONArray("cookies")?.toJsonObjectList()?.filter{(AssistantUtils.optStringOrEmpty("name",it) in listOf("cjl_native_session","cjl_native_csrf") || it.optLong("expires",Long.MAX_VALUE)>nowMs)&&(!it.optBoolean("secure") || origin.scheme=="https")}
            ?.takeIf{it.isNotEmpty()}?.joinToString("; "){"${it.getString("name")}=${it.getString("value")}"}?.let{connection.setRequestProperty("Cookie",it)}
        // Without a body or upload, the method stays the connection default and no CSRF header is
        // sent.
        if(body!=null||upload!=null){connection.requestMethod=method;connection.doOutput=true;connection.setRequestProperty("Content-Type","application/json; charset=UTF-8");connection.setRequestProperty("X-CSRF-Token",AssistantUtils.optStringOrEmpty("csrf",snapshot))}
        // I/O failures before the response has been parsed are wrapped so they can be retried
        var response=false
        try{
            if(upload!=null)writeMultipart(connection,upload,multipart); body?.let{connection.outputStream.use{o->o.write(it.toString().toByteArray())}}
            val status=connection.responseCode; if(status in 300..399)throw ApiErrorException(status,"redirect_rejected","服务地址发生变化，已停止发送。请更新客户端配置。")
            val pending=mutableMapOf<String,JSONObject?>()
            // Only the three named cookies are kept, and only when their domain equals the origin
            // host (leading dot ignored) and their path is absent or "/".
            for((key,values) in connection.headerFields){if(key.equals("Set-Cookie",true))for(value in values){java.net.HttpCookie.parse(value).forEach{c->if(c.name !in listOf("cjl_native_session","cjl_native_csrf","cjl_native_binding"))return@forEach
                if(c.domain!=null&&!c.domain.removePrefix(".").equals(origin.host,true))return@forEach
                if(c.path!=null&&c.path!="/")return@forEach
                // maxAge 0 marks a deletion; session and CSRF cookies, and cookies without maxAge,
                // never expire; a binding cookie with maxAge 3600 at nowMs 1000 expires at
                // 3601000.
                if(c.maxAge==0L)pending[c.name]=null else pending[c.name]=JSONObject().put("name",c.name).put("value",c.value).put("expires",if(c.name in listOf("cjl_native_session","cjl_native_csrf")||c.maxAge<0)Long.MAX_VALUE else nowMs+c.maxAge*1000).put("secure",c.secure)
            }}}
            // For a handshake 2xx, or when there is no stream, the text parsed is "{}".
            val stream=if(status in 200..299)connection.inputStream else connection.errorStream; val bytes=if(handshake&&status in 200..299)stream?.use{it.readBytes()}?:ByteArray(0) else null; val text=if(bytes!=null||stream==null)"{}"else stream.readLimited()
            // A top-level array is wrapped as items; any other non-object value becomes
            // invalid_response.
            val parsed=runCatching{when(val value=JSONTokener(text).nextValue()){is JSONObject->value;is JSONArray->JSONObject().put("items",value);else->throw IllegalArgumentException()}}
            response=true
            val json=parsed.getOrElse{throw ApiErrorException(status,"invalid_response","尚未收到有效回复，请稍后重试。")}
            preRequestHook?.invoke()
            synchronized(stateLock){
                // A session change while this request was in flight discards its cookies and csrf.
                if(version!=sessionVersion)throw ApiErrorException(409,"session_changed","登录状态已变化，请重新打开当前页面。")
                val arr=sessionState.optJSONArray("cookies");val cookies=arr?.toJsonObjectList()?.associateBy{it.getString("name")}?.toMutableMap()?:mutableMapOf();var cookiesChanged=false
                // A deletion or new value is applied only if this seq is not older than the
                // cookie's stamp.
                for((name,value) in pending){val last=cookieStamps[name]?:0L;if(seq<last)continue;if(value==null){if(cookies.remove(name)!=null)cookiesChanged=true}else if(!JsonEquality.jsonEquals(cookies[name],value)){cookies[name]=value;cookiesChanged=true};cookieStamps[name]=seq}
                if(cookiesChanged)sessionState.put("cookies",JSONArray(cookies.values.toList()))
                var csrfChanged=false
                // A csrf from an older response than the last one taken is ignored.
                if(json.has("csrf")&&seq>=csrfSeq){val csrf=json.getString("csrf");if(!(sessionState.has("csrf")&&AssistantUtils.optStringOrEmpty("csrf",sessionState)==csrf)){sessionState.put("csrf",csrf);csrfChanged=true};csrfSeq=seq}
                // Saves only when something changed or a previous save failed; ephemeral clients
                // never save.
                if(sessionDirty||cookiesChanged||csrfChanged){sessionDirty=true;if(!ephemeral)store.onEvent(sessionKey,sessionState);sessionDirty=false}
            }
            // Error statuses throw after the merge, so cookies from error responses are still
            // kept.
            if(status !in 200..299)throw ApiErrorException(status,AssistantUtils.optStringOrEmpty("error",json),AssistantUtils.errorMessage(AssistantUtils.optStringOrEmpty("error",json)))
            return WireMessage(json,bytes)
        }catch(e:java.io.IOException){throw if(response)e else ChainedIoException(e)}finally{connection.disconnect()}
    }
    /**
     * CR, LF and quotes in the name, and CR or LF in the type, are refused because both go into
     * part header lines. The fixed length assumes the stream yields exactly upload.size bytes.
     */
    private fun writeMultipart(connection:HttpURLConnection,upload:UploadPart,fields:Map<String,Any>?){
        require(upload.name.none{it=='\r'||it=='\n'||it=='"'}&&upload.mime.none{it=='\r'||it=='\n'}){"附件名称无法使用。"}
        val boundary="cfo-${UUID.randomUUID()}";val head="--$boundary\r\nContent-Disposition: form-data; name=\"files\"; filename=\"${upload.name}\"\r\nContent-Type: ${upload.mime}\r\n\r\n".toByteArray();val tail="\r\n--$boundary--\r\n".toByteArray()
        connection.setRequestProperty("Content-Type","multipart/form-data; boundary=$boundary");connection.setRequestProperty("X-Upload-ID",requireNotNull(fields?.get("uploadId") as String?));connection.setFixedLengthStreamingMode(head.size+upload.size+tail.size)
        connection.outputStream.use{out->out.write(head);(upload.open() as InputStream).use{it.copyTo(out)};out.write(tail)}
    }
    /**
     * Throws 413 once the decoded text passes 8,000,000 characters.
     */
    private fun InputStream.readLimited():String=BufferedReader(InputStreamReader(this,Charsets.UTF_8),8192).use{reader->val out=StringBuilder();val buffer=CharArray(8192);while(true){val read=reader.read(buffer);if(read<0)break;out.append(buffer,0,read);if(out.length>8_000_000)throw ApiErrorException(413,"response_too_large","这段内容较大，请在电脑查看。")};out.toString()}
    /**
     * Two lowercase hex digits per byte.
     */
    private fun ByteArray.hex()=joinToString(""){"%02x".format(it)}
}
