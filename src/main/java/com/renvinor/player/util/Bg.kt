package com.renvinor.player.util

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

/** Trabalho fora da thread principal; o resultado volta na thread principal. */
object Bg {
    private val pool = Executors.newCachedThreadPool()

    fun <T> run(work: () -> T, done: (T) -> Unit) {
        pool.execute {
            val result = work()
            Handler(Looper.getMainLooper()).post { done(result) }
        }
    }
}
