package com.quaretia.empower.passenger

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.startup.InitializationProvider
import com.quaretia.empower.passenger.feature.launch.LauncherActivity
import com.quaretia.empower.stubs.StubServer
import com.quaretia.empower.stubs.stubModule
import java.io.File
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/**
 * The start (README): the stand-in server runs, the app starts at LauncherActivity as a passenger's
 * phone would start it, and each screen reached is printed (its name and texts) and drawn to
 * target/start/NN-Name.png. Signed out, the launcher opens sign-in; the run signs in as the stand-in's
 * passenger the way the sign-in page's redirect does, and follows the app on from there.
 * Run it with: mvn -B -q test -Dtest=StartRun
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartRun {
    private val output = File("target/start").apply { mkdirs() }
    private var screens = 0

    @After
    fun tearDown() {
        stopKoin()
        StubServer.stop()
    }

    @Test
    fun start() {
        StubServer.start()
        StubServer.seedPassenger(PASSENGER)
        StubServer.setLocation(38.8893, -77.0502)
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        loadKoinModules(stubModule)

        var next: Intent? = Intent(RuntimeEnvironment.getApplication(), LauncherActivity::class.java)
        while (next != null && screens < MAX_SCREENS) {
            val screen = open(next)
            val activity = screen.get()
            if (activity.javaClass.simpleName == "LoginActivity") signIn(activity)
            next = nextScreen(activity)
            // The screen left behind goes to the background, or away when it finished itself.
            if (activity.isFinishing) screen.pause().stop().destroy() else screen.pause().stop()
        }
        println("Reached $screens screens; pictures in ${output.absolutePath}")
    }

    private fun open(intent: Intent): ActivityController<out Activity> {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<out Activity>
        val screen = Robolectric.buildActivity(type, intent).setup()
        idle(1_000)
        show(screen.get())
        return screen
    }

    /** Prints the screen's name and texts, and draws it. */
    private fun show(activity: Activity) {
        screens++
        val root = activity.window.decorView
        val texts = mutableListOf<String>()
        collectTexts(root, texts)
        println("== Screen $screens: ${activity.javaClass.simpleName}")
        texts.distinct().forEach { println("   $it") }
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(output, "%02d-%s.png".format(screens, activity.javaClass.simpleName))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun collectTexts(view: View, texts: MutableList<String>) {
        if (!view.isShown) return
        if (view is TextView && !view.text.isNullOrBlank()) texts += view.text.toString()
        if (view is ViewRootForTest) collectTexts(view.semanticsOwner.unmergedRootSemanticsNode, texts)
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), texts)
    }

    private fun collectTexts(node: SemanticsNode, texts: MutableList<String>) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { if (it.isNotBlank()) texts += it.text }
        node.children.forEach { collectTexts(it, texts) }
    }

    /**
     * Signs in on the sign-in screen: past its welcome panel to the sign-in page, whose redirect then
     * brings the stand-in's code back (a WebView loads no page here).
     */
    private fun signIn(login: Activity) {
        login.window.decorView.findViewById<View>(R.id.get_started_button)?.takeIf { it.isShown }?.performClick()
        idle(500)
        val webView = login.window.decorView.findViewById<WebView>(R.id.webview)
        val redirect = Uri.parse("exampleride://login.token?code=" + StubServer.signInCode(PASSENGER))
        webView.webViewClient.shouldOverrideUrlLoading(webView, object : WebResourceRequest {
            override fun getUrl() = redirect
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
    }

    /** The screen the activity opens next, if it opens one within a while. */
    private fun nextScreen(activity: Activity): Intent? {
        val end = System.currentTimeMillis() + WAIT_MS
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            shadowOf(activity).nextStartedActivity?.let { if (it.component != null) return it }
            Thread.sleep(20)
        }
        return null
    }

    private fun idle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    private companion object {
        const val PASSENGER = "passenger-1"
        const val MAX_SCREENS = 8
        const val WAIT_MS = 15_000L
    }
}
