/*
 * Lets callers get IO and UI schedulers without naming concrete RxJava schedulers.
 */
package ua.solletec.olltv.utils.rxschedulers

import io.reactivex.Scheduler

interface SchedulerProvider {
    fun io(): Scheduler
    fun ui(): Scheduler
}
