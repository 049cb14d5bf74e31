/*
 * Runs the app from its launcher under Robolectric on a 360x640dp screen. It optionally signs a
 * new user in, creates SplashScreen, and builds whichever activity the splash screen started from
 * that intent. It then lets the stub server's replies arrive for three seconds, prints every
 * visible text, and saves the rendered window as a PNG. texts walks the view tree depth first, in
 * child order.
 */
package com.evvirio.quizapp

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evvirio.quizapp.ui.splashScreen.activity.SplashScreen
import java.io.File
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The program's start (README): the stub server, then the launcher under Robolectric. Prints the
 * texts on the screen it opens and writes target/start.png. -Dstart.user=NAME logs NAME in first.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class Start : AppTest() {

    @Test
    fun start() {
        System.getProperty("start.user")?.let { signIn(user(it)) }
        launch(SplashScreen::class.java)
        // The splash screen's started intent decides which screen opens next; a missing component
        // fails the test here.
        val next = shadowOf(app).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val screen = launch(Class.forName(next.component!!.className) as Class<Activity>, next)
        // Idles the main looper for three wall-clock seconds so replies arriving on other threads
        // reach the screen.
        val end = System.currentTimeMillis() + 3000
        idleUntil { System.currentTimeMillis() > end }
        println("Screen: " + screen.javaClass.simpleName)
        texts(screen.window.decorView).forEach { println("  $it") }
        val root = screen.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Wrote target/start.png")
    }

    private fun texts(v: View): List<String> = when {
        // A hidden or invisible view drops its whole subtree.
        v.visibility != View.VISIBLE -> emptyList()
        // An empty TextView contributes its hint instead; blank results are dropped.
        v is TextView -> listOf(v.text.ifEmpty { v.hint ?: "" }.toString()).filter { it.isNotBlank() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
