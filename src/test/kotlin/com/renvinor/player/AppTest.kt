package com.renvinor.player

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.renvinor.player.data.Session
import com.renvinor.player.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.StandIn

/** Each test runs the app on a fresh stand-in whose address is the app's panel and TMDB settings. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var stand: StandIn

    @Before fun startStandIn() {
        stand = StandIn()
        Prefs.apiUrl = stand.api
        Prefs.tmdbApiUrl = stand.tmdbApi
        Prefs.tmdbImageUrl = stand.tmdbImages
    }

    @After fun stopStandIn() = stand.stop()

    /** Runs the main looper (and what background work posts to it) until [done] holds. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    fun <T : Activity> open(cls: Class<T>): T = Robolectric.buildActivity(cls).setup().get()

    /** The activity [a] started, checked to be a [cls], built from its intent. */
    fun <T : Activity> launched(a: Activity, cls: Class<T>): T {
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(cls.name, intent.component?.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    fun waitForMain(a: Activity) = waitFor { next(a) == MainActivity::class.java.name }

    fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    /** Logs into the stand-in's Xtream account as a returning user. */
    fun loginXtream(user: String = "demo", pass: String = "demo123") {
        Prefs.loginType = "xtream"; Prefs.dns = stand.base; Prefs.username = user; Prefs.password = pass
        check(Session.start())
    }

    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** A button of an AppCompat or a framework AlertDialog. */
    fun button(d: Dialog, which: Int): View =
        if (d is AlertDialog) d.getButton(which) else (d as android.app.AlertDialog).getButton(which)

    /** The first text field of [d]. */
    fun field(d: Dialog): EditText = views(d.window!!.decorView).filterIsInstance<EditText>().first()

    /** Types [text] into the latest dialog and presses its positive button. */
    fun answer(text: String) {
        val d = dialog()
        field(d).setText(text)
        button(d, DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { true }
    }
    fun toast(): String? = ShadowToast.getTextOfLatestToast()
    fun next(a: Activity) = shadowOf(a).nextStartedActivity?.component?.className

    /** [v] and every view under it that is shown. */
    fun views(v: View): List<View> = if (v.visibility != View.VISIBLE) emptyList()
        else listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    fun texts(v: View) = views(v).filterIsInstance<TextView>().map { it.text.toString() }
}
