// Stand-in for the quiz app's REST backend (the real one is not available): a small server on the
// JDK's HTTP server and Gson. It serves every ApiService path under /api/ on 127.0.0.1, keeps its
// state in memory and takes the quiz content from the class-path resource /seed.json.
package stubserver

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLConnection
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Random
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

// ---- seed (quiz content, read-only) ----
private class SeedOption(val aid: String = "", val answer: String = "", val is_right: String = "0")
private class SeedQuestion(val qid: String = "", val question: String = "", val options: List<SeedOption> = listOf())
private class SeedLevel(val levelid: String = "", val level: String = "", val questions: List<SeedQuestion> = listOf())
private class SeedCategory(val categoryid: String = "", val cname: String = "", val icon: String = "", val levels: List<SeedLevel> = listOf())
private class SeedType(val typeid: String = "", val name: String = "", val categories: List<SeedCategory> = listOf())
private class Seed(val version: Int = 0, val types: List<SeedType> = listOf())

// ---- stored rows ----
private abstract class Row(val id: Int)
private class User(id: Int, var username: String, var email: String, var password: String, var contact: String,
                   var country: String, var photo: String, var fcm: String, val cdate: String) : Row(id) {
    var address = ""; var dob = ""; var education = ""; var knowledgeLang = ""; var itLang = ""
    var profileTitle = ""; var profileDesc = ""; var totalpoint = 0
}
private class Question(id: Int, val userid: Int, val text: String, val img: String, val typeid: String,
                       val categoryid: String, val point: String, val cdate: String) : Row(id)
private class Answer(id: Int, val qid: Int, val userid: Int, val text: String, val img: String, val cdate: String) : Row(id) {
    var top = false
}
private class Comment(id: Int, val aid: Int, val userid: Int, val text: String, val cdate: String) : Row(id)
private class Like(id: Int, val aid: Int, val userid: Int, val cdate: String) : Row(id)
private class Bookmark(id: Int, val qid: Int, val userid: Int, val cdate: String) : Row(id)
private class Note(id: Int, val to: Int, val type: String, val qid: String, val actor: Int, val title: String,
                   val message: String, val cdate: String) : Row(id) {
    var read = false
}
private class Message(id: Int, val from: Int, val to: Int, val text: String, val file: String, val filetype: String,
                      val cdate: String) : Row(id) {
    var read = false
}
private class Progress(var qid: String = "", var aid: String = "", var passed: Boolean = false)
private class Upload(val filename: String, val type: String, val bytes: ByteArray)

private class State {
    val users = ArrayList<User>()
    val tokens = HashMap<String, Int>()
    val otps = HashMap<String, String>()
    val questions = ArrayList<Question>()
    val answers = ArrayList<Answer>()
    val comments = ArrayList<Comment>()
    val likes = ArrayList<Like>()
    val bookmarks = ArrayList<Bookmark>()
    val notes = ArrayList<Note>()
    val messages = ArrayList<Message>()
    val progress = HashMap<Pair<Int, String>, Progress>() // (userid, levelid)
    val uploads = HashMap<String, Upload>()
    private val counters = HashMap<String, Int>()
    fun next(kind: String): Int = counters.merge(kind, 1, Int::plus)!!
}

/** A request's text fields (query, url-encoded body or multipart text parts) and its file parts. */
private class Req(val fields: Map<String, String>, val files: Map<String, Upload>) {
    operator fun get(key: String) = fields[key] ?: ""
}

private class Refusal(val status: Int, message: String) : Exception(message)

private typealias Json = Map<String, Any?>

object StubServer {
    private val gson = Gson()
    private val seed: Seed = StubServer::class.java.getResourceAsStream("/seed.json")!!
        .reader(Charsets.UTF_8).use { gson.fromJson(it, Seed::class.java) }
    private val random = Random()
    private var s = State()
    private val mail = ArrayList<String>()
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    private var port = 8089

    /** The "MAIL to <email>: OTP <code>" lines forgotpass has sent, oldest first. */
    val outbox: List<String> get() = synchronized(this) { mail.toList() }

    @Synchronized
    fun start(port: Int = 8089) {
        if (server != null) return
        this.port = port
        val pool = Executors.newCachedThreadPool()
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            createContext("/api/") { handle(it) }
            setExecutor(pool)
            start()
        }
        executor = pool
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        executor?.shutdown()
        server = null
        executor = null
    }

    /** The version getversion and getdefaultdata report: the seed's until set (tests raise it). */
    @Volatile var version = seed.version

    /** Drops all users, questions, answers, messages, uploads and mail; the seed (and its version) stays. */
    @Synchronized
    fun reset() {
        s = State()
        mail.clear()
        version = seed.version
    }

    // ---- HTTP ----
    private fun handle(ex: HttpExchange) {
        try {
            val name = ex.requestURI.path.removePrefix("/api/")
            if (name.startsWith("uploads/")) {
                val file = synchronized(this) { s.uploads[name.removePrefix("uploads/")] }
                if (file == null) send(ex, 404, "text/plain", "Not found".toByteArray())
                else send(ex, 200, URLConnection.guessContentTypeFromName(file.filename) ?: file.type, file.bytes)
                return
            }
            val route = routes[name]
            val reply: Json = if (route == null) mapOf("status" to 404, "message" to "Unknown endpoint $name") else {
                val req = parse(ex)
                synchronized(this) {
                    try { route(req) } catch (r: Refusal) { mapOf("status" to r.status, "message" to r.message) }
                }
            }
            send(ex, if (route == null) 404 else 200, "application/json; charset=utf-8", gson.toJson(reply).toByteArray())
        } catch (e: Exception) {
            e.printStackTrace()
            send(ex, 500, "application/json; charset=utf-8", """{"status":500,"message":"Server error"}""".toByteArray())
        } finally {
            ex.close()
        }
    }

    private fun send(ex: HttpExchange, code: Int, type: String, body: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, body.size.toLong())
        ex.responseBody.write(body)
    }

    private fun parse(ex: HttpExchange): Req {
        val body = ex.requestBody.readBytes()
        val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
        val fields = LinkedHashMap<String, String>()
        val files = LinkedHashMap<String, Upload>()
        ex.requestURI.rawQuery?.let { formDecode(it, fields) }
        if (type.startsWith("multipart/", true)) multipart(body, type, fields, files)
        else formDecode(String(body, Charsets.UTF_8), fields)
        return Req(fields, files)
    }

    private fun formDecode(text: String, into: MutableMap<String, String>) {
        for (pair in text.split('&')) {
            if (pair.isEmpty()) continue
            val i = pair.indexOf('=')
            val key = if (i < 0) pair else pair.substring(0, i)
            into[URLDecoder.decode(key, "UTF-8")] = if (i < 0) "" else URLDecoder.decode(pair.substring(i + 1), "UTF-8")
        }
    }

    /** multipart/form-data: parts with a filename are files (kept only when non-empty), the rest text. */
    private fun multipart(body: ByteArray, type: String, fields: MutableMap<String, String>, files: MutableMap<String, Upload>) {
        val boundary = Regex("boundary=\"?([^\";]+)\"?").find(type)?.groupValues?.get(1) ?: return
        val text = String(body, Charsets.ISO_8859_1) // one char per byte, so indexes are byte offsets
        val delim = "--$boundary"
        var pos = text.indexOf(delim)
        while (pos >= 0 && !text.startsWith("--", pos + delim.length)) {
            val start = pos + delim.length + 2
            val end = text.indexOf("\r\n$delim", start)
            val headEnd = text.indexOf("\r\n\r\n", start)
            if (end < 0 || headEnd < 0 || headEnd > end) break
            val headers = String(text.substring(start, headEnd).toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8).lines()
            val disposition = headers.firstOrNull { it.startsWith("Content-Disposition", true) } ?: ""
            val name = Regex("\\bname=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
            val filename = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
            val partType = headers.firstOrNull { it.startsWith("Content-Type", true) }?.substringAfter(':')?.trim()
            val bytes = body.copyOfRange(headEnd + 4, end)
            if (name != null) {
                if (filename == null) fields[name] = String(bytes, Charsets.UTF_8)
                else if (bytes.isNotEmpty()) files[name] = Upload(filename, partType ?: "application/octet-stream", bytes)
            }
            pos = end + 2
        }
    }

    // ---- helpers ----
    private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
    private fun refuse(message: String, status: Int = 400): Nothing = throw Refusal(status, message)
    private fun yes(b: Boolean) = if (b) "Yes" else "No"

    private fun ok(message: String, data: Any? = null, vararg extra: Pair<String, Any?>): Json =
        linkedMapOf<String, Any?>("status" to 200, "message" to message).apply {
            if (data != null) put("data", data)
            putAll(extra)
        }

    private fun list(items: List<Any>): Json = if (items.isEmpty()) refuse("Data not found") else ok("Data found", items)

    /** Newest first; items older than lastid (empty = from the newest); at most limit (empty = all). */
    private fun <T : Row> page(items: List<T>, r: Req): List<T> {
        val last = r["lastid"].toIntOrNull()
        val limit = r["limit"].toIntOrNull()
        val sorted = items.sortedByDescending { it.id }.filter { last == null || it.id < last }
        return if (limit == null) sorted else sorted.take(limit)
    }

    /** The token's user; unless [self] is false, userid must name that same user. */
    private fun auth(r: Req, self: Boolean = true): User {
        val u = s.tokens[r["aouth_token"]]?.let { user(it) } ?: refuse("Invalid OAuth access token.", 401)
        if (self && r["userid"] != u.id.toString()) refuse("Invalid OAuth access token.", 401)
        return u
    }

    private fun user(id: Int) = s.users.firstOrNull { it.id == id }
    private fun user(id: String) = s.users.firstOrNull { it.id.toString() == id }
    private fun byEmail(email: String) = s.users.firstOrNull { it.email.equals(email.trim(), true) }
    private fun question(qid: String) = s.questions.firstOrNull { it.id.toString() == qid } ?: refuse("Question not found")
    private fun answer(aid: String) = s.answers.firstOrNull { it.id.toString() == aid } ?: refuse("Answer not found")
    private fun echo(r: Req, vararg keys: String) = keys.associateWith { r[it] }

    private fun level(r: Req): Triple<SeedType, SeedCategory, SeedLevel> {
        val t = seed.types.firstOrNull { it.typeid == r["typeid"] } ?: refuse("Level not found")
        val c = t.categories.firstOrNull { it.categoryid == r["categoryid"] } ?: refuse("Level not found")
        val l = c.levels.firstOrNull { it.levelid == r["levelid"] } ?: refuse("Level not found")
        return Triple(t, c, l)
    }

    private fun store(r: Req, part: String): String {
        val f = r.files[part] ?: return ""
        val name = "${s.next("upload")}_" + f.filename.replace(Regex("[^A-Za-z0-9._-]"), "_")
        s.uploads[name] = f
        return "http://localhost:$port/api/uploads/$name"
    }

    private fun newToken(u: User): String = UUID.randomUUID().toString().replace("-", "").also { s.tokens[it] = u.id }

    private fun notify(to: Int, type: String, qid: String, actor: User, title: String, message: String) {
        if (to != actor.id) s.notes += Note(s.next("note"), to, type, qid, actor.id, title, message, now())
    }

    private fun passed(u: User, levelid: String) = s.progress[u.id to levelid]?.passed == true

    // ---- JSON shapes (keys as the app's response classes name them) ----
    private fun session(u: User, token: String): Json = linkedMapOf(
        "userid" to u.id.toString(), "username" to u.username, "aouth_token" to token, "email" to u.email,
        "contact" to u.contact, "country" to u.country, "photo" to u.photo, "profile_title" to u.profileTitle)

    private fun profile(u: User): Json = linkedMapOf(
        "userid" to u.id.toString(), "username" to u.username, "email" to u.email, "contact" to u.contact,
        "country" to u.country, "photo" to u.photo, "address" to u.address, "dob" to u.dob, "education" to u.education,
        "knowledge_lang" to u.knowledgeLang, "it_lang" to u.itLang, "profile_title" to u.profileTitle,
        "profile_desc" to u.profileDesc, "dtoken" to u.fcm, "status" to "1", "cdate" to u.cdate,
        "total_question" to s.questions.count { it.userid == u.id }.toString(),
        "total_answer" to s.answers.count { it.userid == u.id }.toString(),
        "total_bookmark" to s.bookmarks.count { it.userid == u.id }.toString(),
        "pass_level" to s.progress.count { it.key.first == u.id && it.value.passed }.toString(),
        "totalpoint" to u.totalpoint.toString())

    private fun questionJson(q: Question): LinkedHashMap<String, Any?> {
        val t = seed.types.first { it.typeid == q.typeid }
        val asker = user(q.userid)!!
        return linkedMapOf(
            "qid" to q.id.toString(), "userid" to asker.id.toString(), "username" to asker.username, "photo" to asker.photo,
            "question" to q.text, "question_img" to q.img, "typeid" to q.typeid, "type_name" to t.name,
            "categoryid" to q.categoryid, "category_name" to t.categories.first { it.categoryid == q.categoryid }.cname,
            "point" to q.point, "cdate" to q.cdate)
    }

    /** A feed row: the question with its answer count and the photos of its two newest answerers. */
    private fun feedJson(q: Question): Json = questionJson(q).apply {
        val answers = s.answers.filter { it.qid == q.id }.sortedByDescending { it.id }
        put("ask_answer_total", answers.size.toString())
        put("ask_answer_users", answers.take(2).map { mapOf("photo" to user(it.userid)!!.photo) })
    }

    private fun answerJson(a: Answer): Json {
        val u = user(a.userid)!!
        return linkedMapOf(
            "aid" to a.id.toString(), "qid" to a.qid.toString(), "userid" to u.id.toString(), "username" to u.username,
            "photo" to u.photo, "answer" to a.text, "answer_img" to a.img, "cdate" to a.cdate, "top_ans" to yes(a.top),
            "total_comments" to s.comments.count { it.aid == a.id }.toString(),
            "total_likes" to s.likes.count { it.aid == a.id }.toString())
    }

    private fun messageJson(m: Message): Json = linkedMapOf(
        "chattingid" to m.id.toString(), "s_userid" to m.from.toString(), "r_userid" to m.to.toString(),
        "description" to m.text, "sms_file" to m.file, "filetype" to m.filetype, "cdate" to m.cdate)

    private fun userRow(u: User, vararg extra: Pair<String, Any?>): Json =
        linkedMapOf<String, Any?>("userid" to u.id.toString(), "username" to u.username, "photo" to u.photo).apply { putAll(extra) }

    // ---- endpoints ----
    private val routes: Map<String, (Req) -> Json> = mapOf(
        "login" to { r: Req ->
            val name = r["username"].trim()
            val u = s.users.firstOrNull { (it.username.equals(name, true) || it.email.equals(name, true)) && it.password == r["password"] }
                ?: refuse("Invalid username or password")
            if (r.fields.containsKey("fcm_token")) u.fcm = r["fcm_token"]
            ok("Login successfully", session(u, newToken(u)))
        },
        "createuser" to { r: Req ->
            val name = r["username"].trim()
            val email = r["email"].trim()
            if (name.isEmpty() || email.isEmpty() || r["password"].isEmpty()) refuse("Username, email and password are required")
            if (s.users.any { it.username.equals(name, true) }) refuse("Username already exists")
            if (byEmail(email) != null) refuse("Email already exists")
            val u = User(s.next("user"), name, email, r["password"], r["phone"], r["country"], store(r, "profile_pic"), r["fcm_token"], now())
            s.users += u
            ok("Registration successfully", session(u, newToken(u)))
        },
        "forgotpass" to { r: Req ->
            val u = byEmail(r["email"]) ?: refuse("Email is not registered")
            val otp = (1000 + random.nextInt(9000)).toString()
            s.otps[u.email.lowercase()] = otp
            val line = "MAIL to ${u.email}: OTP $otp"
            println(line)
            mail += line
            ok("OTP sent to your email", mapOf("email" to u.email))
        },
        "changepass" to { r: Req ->
            val u = byEmail(r["email"]) ?: refuse("Email is not registered")
            if (r["otp"].isEmpty() || s.otps[u.email.lowercase()] != r["otp"].trim()) refuse("Invalid OTP")
            if (r["password"].isEmpty()) refuse("Password is required")
            u.password = r["password"]
            s.otps.remove(u.email.lowercase())
            ok("Password changed successfully", mapOf("email" to u.email))
        },
        "getversion" to { _: Req -> ok("App version", mapOf("version" to version)) },
        "getdefaultdata" to { r: Req ->
            val u = auth(r)
            val types = seed.types.map { t ->
                linkedMapOf("typeid" to t.typeid, "name" to t.name, "category" to t.categories.map { c ->
                    linkedMapOf("typeid" to t.typeid, "categoryid" to c.categoryid, "cname" to c.cname, "icon" to c.icon,
                        "levels" to c.levels.map { l ->
                            linkedMapOf("levelid" to l.levelid, "level" to l.level, "is_level_pass" to yes(passed(u, l.levelid)))
                        })
                })
            }
            val firstPage = page(s.questions, Req(mapOf("limit" to "10"), mapOf())).map { feedJson(it) }
            ok("Data found", types, "appversion" to version, "ask_question" to firstPage)
        },
        "getquestions" to { r: Req -> auth(r); list(page(s.questions, r).map { feedJson(it) }) },
        "searchquestions" to { r: Req ->
            auth(r)
            val text = r["searchtext"].trim()
            list(page(s.questions.filter { it.text.contains(text, true) }, r).map { feedJson(it) })
        },
        "addquestion" to { r: Req ->
            val u = auth(r)
            if (r["question"].isBlank() && r.files["q_file"] == null) refuse("Please enter a question or choose a picture")
            val t = seed.types.firstOrNull { it.typeid == r["typeid"] } ?: refuse("Unknown type")
            t.categories.firstOrNull { it.categoryid == r["categoryid"] } ?: refuse("Unknown category")
            val point = r["point"].toIntOrNull() ?: 0
            s.questions += Question(s.next("question"), u.id, r["question"].trim(), store(r, "q_file"), t.typeid, r["categoryid"], point.toString(), now())
            u.totalpoint -= point
            ok("Question added successfully")
        },
        "addpoint" to { r: Req ->
            val u = auth(r)
            u.totalpoint += r["point"].toIntOrNull() ?: refuse("Invalid point")
            ok("Point added successfully", linkedMapOf("userid" to u.id.toString(), "point" to r["point"], "totalpoint" to u.totalpoint))
        },
        "getanswers" to { r: Req ->
            val u = auth(r)
            val q = question(r["qid"])
            val answers = s.answers.filter { it.qid == q.id }.sortedWith(compareByDescending<Answer> { it.top }.thenByDescending { it.id })
            ok("Data found", questionJson(q).apply {
                put("ask_answer", yes(answers.any { it.userid == u.id }))
                put("ask_answer_users", answers.map { answerJson(it) })
            })
        },
        "addanswer" to { r: Req ->
            val u = auth(r)
            val q = question(r["qid"])
            if (q.userid == u.id) refuse("You can not answer your own question")
            if (s.answers.any { it.qid == q.id && it.userid == u.id }) refuse("You have already answered this question")
            if (r["answer"].isBlank() && r.files["a_file"] == null) refuse("Please enter an answer or choose a picture")
            s.answers += Answer(s.next("answer"), q.id, u.id, r["answer"].trim(), store(r, "a_file"), now())
            notify(q.userid, "2", q.id.toString(), u, "New answer", "${u.username} answered your question")
            ok("Answer added successfully")
        },
        "setrightanswer" to { r: Req ->
            val u = auth(r)
            val q = question(r["qid"])
            if (q.userid != u.id) refuse("Only the asker can choose the right answer")
            val a = s.answers.firstOrNull { it.id.toString() == r["aid"] && it.qid == q.id } ?: refuse("Answer not found")
            if (s.answers.any { it.qid == q.id && it.top }) refuse("The right answer is already chosen")
            a.top = true
            notify(a.userid, "3", q.id.toString(), u, "Right answer", "${u.username} marked your answer as right")
            ok("Right answer selected successfully")
        },
        "addcomment" to { r: Req ->
            val u = auth(r)
            val a = answer(r["aid"])
            if (r["description"].isBlank()) refuse("Please enter a comment")
            s.comments += Comment(s.next("comment"), a.id, u.id, r["description"].trim(), now())
            notify(a.userid, "4", a.qid.toString(), u, "New comment", "${u.username} commented on your answer")
            ok("Comment added successfully")
        },
        "getcomments" to { r: Req ->
            auth(r)
            list(page(s.comments.filter { it.aid.toString() == r["aid"] }, r).map { c ->
                userRow(user(c.userid)!!, "commentid" to c.id.toString(), "aid" to c.aid.toString(),
                    "description" to c.text, "cdate" to c.cdate)
            })
        },
        "addlike" to { r: Req ->
            val u = auth(r)
            val a = answer(r["aid"])
            if (s.likes.any { it.aid == a.id && it.userid == u.id }) refuse("You have already thanked this answer")
            s.likes += Like(s.next("like"), a.id, u.id, now())
            notify(a.userid, "6", a.qid.toString(), u, "New thanks", "${u.username} thanked you for your answer")
            ok("Thanks added successfully")
        },
        "getlikes" to { r: Req ->
            val u = auth(r)
            val mine = s.likes.any { it.aid.toString() == r["aid"] && it.userid == u.id }
            list(page(s.likes.filter { it.aid.toString() == r["aid"] }, r).map { l ->
                userRow(user(l.userid)!!, "likeid" to l.id.toString(), "aid" to l.aid.toString(), "cdate" to l.cdate,
                    "is_like_add" to if (mine) "1" else "0")
            })
        },
        "addbookmark" to { r: Req ->
            val u = auth(r)
            val q = question(r["qid"])
            if (s.bookmarks.any { it.qid == q.id && it.userid == u.id }) refuse("Question is already bookmarked")
            s.bookmarks += Bookmark(s.next("bookmark"), q.id, u.id, now())
            ok("Bookmark added successfully")
        },
        "getbookmarks" to { r: Req ->
            val u = auth(r)
            list(page(s.bookmarks.filter { it.userid == u.id }, r).map { b ->
                questionJson(s.questions.first { it.id == b.qid }).apply {
                    put("bookmarkid", b.id.toString())
                    put("ans_userid", u.id.toString())
                }
            })
        },
        "removebookmark" to { r: Req ->
            val u = auth(r)
            val b = s.bookmarks.firstOrNull { it.id.toString() == r["bookmarkid"] && it.userid == u.id } ?: refuse("Bookmark not found")
            s.bookmarks.remove(b)
            ok("Bookmark removed successfully", echo(r, "userid", "aouth_token", "bookmarkid"))
        },
        "getmyaskquestionlist" to { r: Req ->
            auth(r, self = false)
            val target = user(r["userid"]) ?: refuse("User not found")
            list(page(s.questions.filter { it.userid == target.id }, r).map { q ->
                questionJson(q).apply { put("total_answer", s.answers.count { it.qid == q.id }.toString()) }
            })
        },
        "myaskanswerquestionlist" to { r: Req ->
            auth(r, self = false)
            val target = user(r["userid"]) ?: refuse("User not found")
            // paged by the user's answer ids (the app sends the last aid it showed as lastid)
            list(page(s.answers.filter { it.userid == target.id }, r).map { a ->
                questionJson(s.questions.first { it.id == a.qid }).apply {
                    put("ans_userid", target.id.toString())
                    put("ask_ans", listOf(answerJson(a)))
                }
            })
        },
        "getlevelquestion" to { r: Req ->
            val u = auth(r)
            val (t, c, l) = level(r)
            val last = r["lastid"].toIntOrNull()
            val limit = r["limit"].toIntOrNull()
            // quiz questions keep the seed's order; lastid pages forward through it
            val questions = l.questions.filter { last == null || it.qid.toInt() > last }.let { if (limit == null) it else it.take(limit) }
            if (questions.isEmpty()) refuse("Data not found")
            val p = s.progress[u.id to l.levelid]
            ok("Data found", questions.map { q ->
                linkedMapOf("qid" to q.qid, "question" to q.question, "question_img" to "", "levelid" to l.levelid,
                    "lavelname" to l.level, "categoryid" to c.categoryid, "categoryname" to c.cname, "typeid" to t.typeid,
                    "typename" to t.name, "question_ans" to q.options.map {
                        linkedMapOf("aid" to it.aid, "answer" to it.answer, "is_right" to it.is_right)
                    })
            }, "mygivenans" to linkedMapOf("qid" to (p?.qid ?: ""), "aid" to (p?.aid ?: ""),
                "passed_levelid" to if (p?.passed == true) l.levelid else ""))
        },
        "savelevelanswer" to { r: Req ->
            val u = auth(r)
            val l = level(r).third
            if (r["gkstatus"] != "E" && r["gkstatus"] != "S") refuse("Unknown gkstatus")
            val qids = r["qid"].split(',').map { it.trim() }.filter { it.isNotEmpty() }
            val aids = r["aid"].split(',').map { it.trim() }.filter { it.isNotEmpty() }
            if (qids.size != aids.size) refuse("Questions and answers do not match")
            var right = 0
            for ((qid, aid) in qids.zip(aids)) {
                val q = l.questions.firstOrNull { it.qid == qid } ?: refuse("Question $qid is not in this level")
                val o = q.options.firstOrNull { it.aid == aid } ?: refuse("Answer $aid does not belong to question $qid")
                if (o.is_right == "1") right++
            }
            val p = s.progress.getOrPut(u.id to l.levelid) { Progress() }
            p.qid = qids.joinToString(",")
            p.aid = aids.joinToString(",")
            val message = if (r["gkstatus"] == "E") {
                if (!p.passed) u.totalpoint += right
                p.passed = true
                "Level completed: $right of ${l.questions.size} answers right"
            } else "Answers saved successfully"
            ok(message, echo(r, "userid", "aouth_token", "typeid", "categoryid", "levelid", "qid", "aid", "gkstatus"))
        },
        "restartlevel" to { r: Req ->
            val u = auth(r)
            s.progress.remove(u.id to level(r).third.levelid)
            ok("Level restarted", echo(r, "userid", "aouth_token", "typeid", "categoryid", "levelid"))
        },
        "getcompletelevel" to { r: Req ->
            val u = auth(r)
            list(seed.types.flatMap { t ->
                t.categories.mapNotNull { c ->
                    val levels = c.levels.filter { passed(u, it.levelid) }
                    if (levels.isEmpty()) null else linkedMapOf("typeid" to t.typeid, "typename" to t.name,
                        "categoryid" to c.categoryid, "cname" to c.cname,
                        "level" to levels.map { linkedMapOf("levelid" to it.levelid, "level" to it.level) })
                }
            })
        },
        "getprofile" to { r: Req ->
            auth(r, self = false)
            ok("Data found", profile(user(r["userid"]) ?: refuse("User not found")))
        },
        "updateprofile" to { r: Req ->
            val u = auth(r)
            val name = r["username"].trim()
            val email = r["email"].trim()
            if (name.isNotEmpty() && s.users.any { it !== u && it.username.equals(name, true) }) refuse("Username already exists")
            if (email.isNotEmpty() && s.users.any { it !== u && it.email.equals(email, true) }) refuse("Email already exists")
            if (name.isNotEmpty()) u.username = name
            if (email.isNotEmpty()) u.email = email
            val f = r.fields
            f["contact"]?.let { u.contact = it }
            f["country"]?.let { u.country = it }
            f["address"]?.let { u.address = it }
            f["dob"]?.let { u.dob = it }
            f["education"]?.let { u.education = it }
            f["knowledge_lang"]?.let { u.knowledgeLang = it }
            f["it_lang"]?.let { u.itLang = it }
            f["profile_title"]?.let { u.profileTitle = it }
            f["profile_desc"]?.let { u.profileDesc = it }
            if (r.files["profile_pic"] != null) u.photo = store(r, "profile_pic")
            ok("Profile updated successfully", session(u, r["aouth_token"]))
        },
        "logout" to { r: Req ->
            auth(r)
            s.tokens.remove(r["aouth_token"])
            ok("Logout successfully")
        },
        "notifications" to { r: Req ->
            val u = auth(r)
            list(page(s.notes.filter { it.to == u.id }, r).map { n ->
                val actor = user(n.actor)!!
                linkedMapOf("notificationid" to n.id.toString(), "type" to n.type, "qid" to n.qid,
                    "chat_userid" to actor.id.toString(), "username" to actor.username, "userphoto" to actor.photo,
                    "title" to n.title, "message" to n.message, "cdate" to n.cdate, "is_reade" to if (n.read) "1" else "0")
            })
        },
        "readnotification" to { r: Req ->
            val u = auth(r)
            val n = s.notes.firstOrNull { it.id.toString() == r["notificationid"] && it.to == u.id } ?: refuse("Notification not found")
            n.read = true
            ok("Notification read", echo(r, "userid", "aouth_token", "notificationid"))
        },
        "getchatusers" to { r: Req ->
            val u = auth(r)
            val byPartner = s.messages.filter { it.from == u.id || it.to == u.id }.groupBy { if (it.from == u.id) it.to else it.from }
            list(byPartner.entries.sortedByDescending { it.value.last().id }.map { (partner, messages) ->
                val last = messages.last()
                userRow(user(partner)!!, "chattingid" to last.id.toString(), "message" to last.text, "sms_file" to last.file,
                    "filetype" to last.filetype, "cdate" to last.cdate,
                    "unread_count" to messages.count { it.to == u.id && !it.read }.toString())
            })
        },
        "getmessage" to { r: Req ->
            val u = auth(r)
            val other = r["chat_userid"]
            val talk = s.messages.filter {
                (it.from == u.id && it.to.toString() == other) || (it.to == u.id && it.from.toString() == other)
            }
            talk.filter { it.to == u.id }.forEach { it.read = true }
            list(page(talk, r).map { messageJson(it) })
        },
        "sendmessage" to { r: Req ->
            val u = auth(r)
            val to = user(r["chat_userid"]) ?: refuse("User not found")
            if (to.id == u.id) refuse("You can not message yourself")
            if (r["description"].isBlank() && r.files["sms_file"] == null) refuse("Please enter a message")
            val m = Message(s.next("message"), u.id, to.id, r["description"], store(r, "sms_file"), r["filetype"], now())
            s.messages += m
            notify(to.id, "5", "", u, u.username, if (m.text.isBlank()) "Sent you a file" else m.text)
            ok("Message sent successfully", listOf(messageJson(m)))
        },
    )
}

/** Starts the stub server on args[0] (default 8089); the HTTP server's thread keeps the JVM alive. */
fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toIntOrNull() ?: 8089
    StubServer.start(port)
    println("Stub server for the quiz app listening on http://localhost:$port/api/")
}
