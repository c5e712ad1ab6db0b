/*
 * Shared thread pools and main-thread helpers. Short tasks go to a fixed pool of four workers.
 * Slower or delayed tasks go to one scheduled thread, and results come back through a main-looper
 * Handler. A separate cached pool runs the deadline checks, so a stuck task is reported through
 * Assert instead of blocking the caller forever.
 */
package ru.valvonex.utils

import android.os.Handler
import android.os.Looper
import ru.valvonex.tools.NamedThreadFactory
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object ThreadUtils {

    private const val DEADLINE_MILLIS = 10000L

    /**
     * The unbounded queue means extra tasks wait rather than creating threads. Core timeout lets
     * all four threads exit after 30 seconds idle.
     */
    private val WORKER_POOL: ExecutorService = ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS,
            LinkedBlockingQueue(), NamedThreadFactory("worker")).apply { allowCoreThreadTimeOut(true) }
    /**
     * The single thread runs tasks one at a time in submission order, delayed ones included.
     */
    private val SLOW_WORKER: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor(
            NamedThreadFactory("slow worker").slow())
    /**
     * A cached pool grows as needed, so one hung task does not stop other deadline tasks from
     * starting.
     */
    private val DEADLINE_POOL: ExecutorService = Executors.newCachedThreadPool(NamedThreadFactory("deadline"))

    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    val isOnMainThread: Boolean
        get() = Looper.myLooper() == Looper.getMainLooper()

    @JvmStatic
    fun getMainLooper(): Looper = Looper.getMainLooper()

    @JvmStatic
    fun getMainThreadHandler(): Handler = mainHandler

    @JvmStatic
    fun assertMainThread() {
        Assert.assertTrue("must run on the main thread", isOnMainThread)
    }

    @JvmStatic
    fun runOnUiThread(runnable: Runnable) {
        // On the main thread the runnable runs synchronously, before this call returns. Elsewhere
        // it is queued.
        if (isOnMainThread) runnable.run() else mainHandler.post(runnable)
    }

    @JvmStatic
    fun runOnWorker(runnable: Runnable) {
        WORKER_POOL.execute(runnable)
    }

    @JvmStatic
    fun runOnSlowWorker(runnable: Runnable) {
        SLOW_WORKER.execute(runnable)
    }

    @JvmStatic
    fun postOnSlowWorkerDelayed(delayMillis: Int, runnable: Runnable) {
        SLOW_WORKER.schedule(runnable, delayMillis.toLong(), TimeUnit.MILLISECONDS)
    }

    @JvmStatic
    fun getSlowUnboundWorkerPool(): ExecutorService = ThreadPoolExecutor(0, Int.MAX_VALUE, 60, TimeUnit.SECONDS,
            SynchronousQueue(), NamedThreadFactory("net").slow())

    @JvmStatic
    fun getSlowSingleWorkerPool(): ExecutorService = Executors.newSingleThreadExecutor(NamedThreadFactory("single").slow())

    /**
     * Runs the task on another thread and waits at most DEADLINE_MILLIS for it; a task that
     * overruns is reported and left running.
     */
    @JvmStatic
    fun tryRunWithDeadline(runnable: Runnable) {
        try {
            // A timeout, an exception thrown by the task, and an interrupt all end up in
            // Assert.fail.
            DEADLINE_POOL.submit(runnable).get(DEADLINE_MILLIS, TimeUnit.MILLISECONDS)
        } catch (e: Exception) {
            Assert.fail("task did not finish in time", e)
        }
    }

    /**
     * Watches the latch on another thread; when it is not counted down in time, the factory's
     * message is reported.
     */
    @JvmStatic
    fun checkSuccessInTime(messageFactory: Factory<String>, latch: CountDownLatch, timeoutMillis: Long) {
        DEADLINE_POOL.execute {
            try {
                // The message is built only when the latch times out. An interrupt ends the watch
                // silently.
                if (!latch.await(timeoutMillis, TimeUnit.MILLISECONDS)) Assert.fail(messageFactory.create())
            } catch (ignored: InterruptedException) {
            }
        }
    }
}
