package com.renvinor.player

import com.renvinor.player.ui.SplashActivity
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/**
 * The start command (README): the stand-in of stubs/ on 127.0.0.1 with the app's panel setting pointed at it,
 * SplashActivity launched as the launcher does, and the screen it lands on printed. -Dlogged=true starts as a
 * returning user logged into the stand-in's demo account.
 */
class Start : AppTest() {
    @Test fun start() {
        if (System.getProperty("logged") == "true") loginXtream()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        val intent = shadowOf(splash).nextStartedActivity
        val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<android.app.Activity>, intent).setup().get()
        Thread.sleep(1500)
        waitFor { true }
        println("Landed on: ${screen.javaClass.simpleName}")
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        for (w in listOfNotNull(screen.window, dialog?.window)) println(texts(w.decorView).filter { it.isNotBlank() }.joinToString("\n") { "  | $it" })
    }
}
