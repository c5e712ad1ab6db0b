/*
 * Collects RxJava 2 helpers for the API layer: scheduler accessors that a test can override,
 * transformers that turn RequestResult errors into ApiException, and a time-window throttle whose
 * state lives in caller-supplied AtomicLong counters. Several helpers create a RuntimeException
 * when the transformer or consumer is built, to capture the assembly call site. When an error
 * later passes, that captured trace is appended to the error's own trace or replaces it.
 * MultiSubject is a lazily filled registry of subjects keyed by class and id, handing out Observer
 * views to producers and Observable views to consumers of the same subject. ReusableDisposable and
 * subscribeWithObserver cover subscription bookkeeping and the usual io-to-main-thread threading.
 */
package ru.valvonex.mapi;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import ru.valvonex.mapi.exception.ApiException;
import ru.valvonex.mapi.result.RequestResult;
import ru.valvonex.mapi.result.error.ServerAnswerError;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.CollectionUtils;
import ru.valvonex.utils.ExceptionsUtils;
import ru.valvonex.utils.Factory;
import ru.valvonex.utils.ReflectUtils;
import ru.valvonex.utils.ThreadUtils;
import ru.valvonex.utils.Tracer;

@SuppressWarnings({"unused", "unchecked", "rawtypes"})
public final class RxUtils {

    // для более удобной отладки
    public static Object now(String title) {
        return IGNORED;
    }

    public static Object now() {
        return now("now obj");
    }

    public static boolean sIsLogEnabled = true;

    // защита от NPE в onNext
    public static final Object IGNORED = new Object() {
        // Gives the marker a readable text when it shows up in logs or in a debugger, instead of
        // the anonymous class name.
        @Override
        public String toString() {
            return "ignored rx result object";
        }
    };

    // пустой обработчик событий
    public static final Consumer EMPTY_CONSUMER = o -> { };

    // If the result has content, the given observable is returned as is and is not subscribed
    // here. Otherwise a single ServerAnswerError is emitted, so an error result of type T can flow
    // on as a RequestResult<O>. The error container is carried over when the result is a
    // ServerAnswerError; any other empty result yields a bare ServerAnswerError.
    public static <T, O> Observable<RequestResult<O>> doOrPassError(RequestResult<T> result,
                                                                                Observable<RequestResult<O>> getDownloadLinkInFromProtected) {
        if (result.notEmpty()) {
            return getDownloadLinkInFromProtected;
        } else if (result instanceof ServerAnswerError) {
            return Observable.just(new ServerAnswerError(((ServerAnswerError) result).getErrorContainer()));
        } else {
            return Observable.just(new ServerAnswerError());
        }
    }

    public static void disposeSubscription(Disposable s) {
        if (s != null) {
            s.dispose();
        }
    }

    public static <T> Observable<T> getEmptyResult() {
        return Observable.empty();
    }

    // Meant for flatMap. The first branch emits the packet at once unless trigger emits first. The
    // second emits it after the first trigger item has been zipped with the first waitFinish item.
    // take(1) keeps only whichever branch wins. With a trigger that emits on subscription,
    // takeUntil ends the first branch before the packet goes out, so the packet waits for
    // waitFinish.
    public static <T> Function<T, ObservableSource<? extends T>> skipFirstIfTriggerAndContinue(Observable<?> trigger, ObservableSource<?> waitFinish) {
        return packet -> Observable.merge(Observable.just(packet)
                .takeUntil(trigger.take(1)), trigger.take(1).zipWith(waitFinish, (t1, t2) -> packet)
        ).take(1);
    }

    // Every item emitted here comes from waitFinish. The first branch subscribes waitFinish anew
    // for each trigger item. The second does so for each trigger item seen after each waitFinish
    // item. No deduplication is done, so one waitFinish value can arrive more than once.
    public static <T> ObservableSource<? extends T> waitOrSkipForCondition(Observable<? extends T> trigger, Observable<? extends T> waitFinish) {
        return Observable.merge(
                trigger.flatMap(b -> waitFinish),
                waitFinish.flatMap(a -> trigger.flatMap(b -> waitFinish))
        );
    }

    private static void logEvent(StackTraceElement[] stackTrace, Consumer onNextConsumer, Object event) throws Exception {
        Tracer.logCallSite(stackTrace, Thread.currentThread(), " ev: ", event);
        onNextConsumer.accept(event);
    }

    public static <T> Consumer<T> withLog(Consumer<T> onNext) {
        return EMPTY_CONSUMER;
    }

    private static void logOnSlowWorker(StackTraceElement[] stackTrace, long time, Object event) throws Exception {
        final Thread currentThread = Thread.currentThread();

        ThreadUtils.runOnSlowWorker(() ->
                Tracer.logCallSite(stackTrace, currentThread, time, " ev: ", event)
        );
    }

    public static <T> Consumer<T> log() {
        return EMPTY_CONSUMER;
    }

    private static void logOnSlowWorker(StackTraceElement[] stackTrace, String what, long time, Object event) throws Exception {
        final Thread currentThread = Thread.currentThread();

        ThreadUtils.runOnSlowWorker(() ->
                Tracer.logCallSite(stackTrace, currentThread, what, time, " ev: ", event)
        );
    }

    public static <T> Consumer<T> log(String what) {
        return EMPTY_CONSUMER;
    }

    private static void logOnSlowWorker(final StackTraceElement[] stackTrace, final Object event) throws Exception {
        final Thread currentThread = Thread.currentThread();

        ThreadUtils.runOnSlowWorker(() ->
                Tracer.logCallSite(stackTrace, currentThread, " ev: ", event)
        );
    }

    public static <T> Consumer<T> log1() {
        return EMPTY_CONSUMER;
    }

    // The RuntimeException is created when this method is called, so its trace holds the call site
    // of the compose() that built the chain. doOnError only rewrites the throwable's stack trace;
    // the same error still reaches the subscriber.
    public static <T> ObservableTransformer<T, T> betterErrorStackTrace() {
        final Throwable rx = new RuntimeException();

        return observable -> observable
                .doOnError(throwable -> combineStackTracesWithRemoveFirst(rx, throwable));
    }

    // Each item goes through ApiException.throwIfAnswerError. Because doOnError sits after
    // doOnNext, an exception thrown there also gets the assembly trace appended.
    public static <T> ObservableTransformer<T, T> throwApiExceptionIfServerError() {
        final Throwable rx = new RuntimeException();

        return observable -> observable
                .doOnNext(ApiException::throwIfAnswerError)
                .doOnError(e -> combineStackTracesWithRemoveFirst(rx, e));
    }

    // scan passes the first item through untouched and then compares each item with the previous
    // one, since the accumulator always returns next. One error among data passes through: [Error,
    // data, Error] emits all three. Two errors in a row, as in [Error, Error], end the stream with
    // an ApiException at the second.
    public static <T> ObservableTransformer<RequestResult<T>, RequestResult<T>> throwApiExceptionIfNoResult() {
        final Throwable rx = new RuntimeException();

        return observable -> observable
                .scan((prev, next) -> {
                    // Written fully qualified because the plain name Error would mean
                    // java.lang.Error.
                    if (prev instanceof ru.valvonex.mapi.result.error.Error && next instanceof
                            ru.valvonex.mapi.result.error.Error) {

                        ApiException apiException = null;

                        // The error container of the earlier ServerAnswerError wins. A later
                        // ServerAnswerError is used only when the earlier error is of another
                        // kind. With neither, the message joins both toString values.
                        if (!(prev instanceof ServerAnswerError)) {
                            if (next instanceof ServerAnswerError) {
                                apiException = new ApiException(((ServerAnswerError) next).getErrorContainer());
                            } else {
                                // не ServerAnswerError
                                apiException = new ApiException(prev + " " + next);
                            }
                        } else {
                            apiException = new ApiException(((ServerAnswerError) prev).getErrorContainer());
                        }

                        // убираем лишний фрейм
                        ExceptionsUtils.removeRx(rx);
                        // Unlike combineStackTracesWithRemoveFirst, this replaces the exception's
                        // trace entirely with the captured assembly trace minus its first element,
                        // since a trace from inside scan would show only Rx internals.
                        apiException.setStackTrace(ArrayUtils.subArray(rx.getStackTrace(), 1));

                        throw apiException;
                    } else {
                        return next;
                    }
                });
    }

    // When set, io() and computation() both return this scheduler, so a test can drive every chain
    // on one scheduler. It is read when io() or computation() is called, so it must be set before
    // the chains are built.
    public static Scheduler sTestScheduler;

    private static final Scheduler IO_SCHEDULER = Schedulers.io();

    @SuppressWarnings("WeakerAccess")
    public static Scheduler io() {
        return sTestScheduler != null ? sTestScheduler : IO_SCHEDULER;
    }

    private static final Scheduler COMPUTATION_SCHEDULER = Schedulers.computation();

    @SuppressWarnings("WeakerAccess")
    public static Scheduler computation() {
        return sTestScheduler != null ? sTestScheduler : COMPUTATION_SCHEDULER;
    }

    // After ExceptionsUtils.removeRx runs on both throwables, the captured trace, minus its first
    // element, is appended after the throwable's own frames. The result reads as the failure point
    // followed by the assembly site.
    private static void combineStackTracesWithRemoveFirst(Throwable rx, Throwable throwable) {
        // убираем лишний фрейм
        ExceptionsUtils.removeRx(rx);
        ExceptionsUtils.removeRx(throwable);
        throwable.setStackTrace(
                ArrayUtils.concat(
                        throwable.getStackTrace(),
                        ArrayUtils.subArray(rx.getStackTrace(), 1)
                )
        );
    }

    // retry with a predicate resubscribes upstream after every ApiException with no attempt limit.
    // Any other error is passed on.
    public static <T> ObservableTransformer<T, T> retryOnApiException() {
        return observable -> observable.retry(t -> t instanceof ApiException);
    }

    // события, пришедшие внутри окна после предыдущего доставленного, откладываются до конца окна;
    // из отложенных доставляется только последнее
    public static <T> ObservableTransformer<T, T> throttleByWindowWithDelivery(
            long windowMillis, TimeUnit timeUnit, final Scheduler scheduler,
            final AtomicLong lastUnimportantEventTimeMillis,
            final AtomicLong lastEventTimeMillis
    ) {

        final long windowImportantEventMillis = timeUnit.toMillis(windowMillis);

        // A zero counter means nothing was delivered yet and is mapped to the sentinel -1, so the
        // first event is delivered at once.
        if (lastUnimportantEventTimeMillis.get() == 0) {
            lastUnimportantEventTimeMillis.set(-1);
        }

        return upstream -> upstream
                .flatMap(event -> {
                    // Time comes from the scheduler rather than the system clock, so a test
                    // scheduler controls the windows.
                    final long currentEventTimeMillis = scheduler.now(TimeUnit.MILLISECONDS);
                    // Records the newest arrival; each pending timer compares against it to learn
                    // whether a newer event has superseded its own.
                    lastEventTimeMillis.set(currentEventTimeMillis);

                    final long lastDeliveredTimeMillis = lastUnimportantEventTimeMillis.get();
                    // Example: window 1000 ms, last delivery at 10000, event at 10300 gives a
                    // delay of 700, so the event is due at 11000. An event at 10500 gets a delay
                    // of 500 and is also due at 11000. The first timer then finds 10500 stored,
                    // emits nothing, and the second one delivers. An event at 11200 gets -200 and
                    // goes out immediately.
                    long delayMillis = windowImportantEventMillis -
                        (currentEventTimeMillis - lastDeliveredTimeMillis);

                    if (lastDeliveredTimeMillis != -1 && delayMillis > 0) {
                        return Observable.timer(delayMillis, TimeUnit.MILLISECONDS, scheduler) // emit only last event
                                // cancel others (without event delivery)
                                .flatMap(lastThrottleEventTimeMillis -> {
                                    if (lastEventTimeMillis.get() == currentEventTimeMillis) {
                                        // The window restarts from the moment of actual delivery,
                                        // not from when the event arrived.
                                        lastUnimportantEventTimeMillis.set(scheduler.now(TimeUnit.MILLISECONDS));
                                        return Observable.just(event);
                                    } else {
                                        // пришло более новое событие
                                        return Observable.empty();
                                    }
                                });
                    } else {
                        lastUnimportantEventTimeMillis.set(currentEventTimeMillis);
                        return Observable.just(event);
                    }
                });
    }

    // The two counters are created once per call, so every stream composed with the returned
    // transformer shares the same throttle state.
    public static <T> ObservableTransformer<T, T> throttleByWindowWithDelivery(long windowTimeMillis, TimeUnit timeUnit, Scheduler scheduler) {
        return throttleByWindowWithDelivery(windowTimeMillis, timeUnit, scheduler, new AtomicLong(), new AtomicLong());
    }

    /**
     * Prints the stack trace of the given throwable
     */
    private static void printStackTraceOf(Object e) throws Exception {
        ((Throwable) e).printStackTrace();
    }

    public static <T> Consumer<T> printStackTrace() {
        return EMPTY_CONSUMER;
    }

    // Each (class, id) pair maps to one subject created by the factory on first use, whether first
    // asked for as an observer or as an observable. Classes are matched by identity, so a subclass
    // gets its own subjects, not its parent's.
    public static final class MultiSubject<T> {

        /**
         * Used as the key in place of a null id, since ConcurrentHashMap rejects null keys; a call
         * without an id and a call with a null id share a subject.
         */
        private static final Object NULL_ID_OBJ = new Object();
        /**
         * Marker that clearAll pushes into subjects and that every observable from observables()
         * filters out. With a factory whose subjects replay their latest item, it displaces that
         * item for later subscribers.
         */
        private static final Object EMPTY_OBJ = new Object();
        private final Factory<Subject<T>> mFactory;
        private final Map<Class<? extends T>, Map<Object, Subject<? extends T>>> mSubjects =
                new IdentityHashMap<>();

        public MultiSubject(Factory<Subject<T>> factory) {
            mFactory = factory;
        }

        public interface MultiObserver<O> {
            Observer<O> ofType(Class<? extends O> type);

            Observer<O> ofType(Class<? extends O> type, Object id);

            void completeAll();
        }

        public interface MultiObservable<O> {
            <G extends O> Observable<G> ofType(Class<G> type);

            <G extends O> Observable<G> ofType(Class<G> type, Object id);

            MultiObservableSession<O> newSession();

            void clearAll(Class<? extends O> type);
        }

        public interface MultiObservableSession<O> extends MultiObservable<O> {
            /**
             * Returns the type passed to the session's index-th ofType call, in call order,
             * duplicates included.
             */
            Class<? extends O> getTypeByIndex(int index);
        }

        public MultiObservable<T> observables() {
            return observables(null);
        }

        /**
         * observeOn is applied before the EMPTY_OBJ filter, so the filter runs on the given
         * scheduler when one is set.
         */
        public MultiObservable<T> observables(final Scheduler observeOn) {
            return new MultiObservable<T>() {
                @Override
                public <G extends T> Observable<G> ofType(Class<G> type) {
                    return ofType(type, NULL_ID_OBJ);
                }

                @Override
                public <G extends T> Observable<G> ofType(Class<G> type, Object id) {
                    // Asking for an observable creates the subject if missing, so a subscriber
                    // that arrives before any producer still gets the later events.
                    final Observable<G> observable = MultiSubject.this.observable(type, id);
                    // EMPTY_OBJ from clearAll is filtered out whether or not a scheduler is
                    // given.
                    return (observeOn == null ? observable :
                            observable.observeOn(observeOn)).filter(o -> o != EMPTY_OBJ /* this was empty event */);
                }

                @Override
                public MultiObservableSession<T> newSession() {
                    // Held so that session methods delegate to this outer MultiObservable, while
                    // the session only adds type recording.
                    final MultiObservable<T> proxy = this;
                    return new MultiObservableSession<T>() {
                        private final List<Class<? extends T>> mSessionTypes = new ArrayList<>();

                        @Override
                        public Class<? extends T> getTypeByIndex(int index) {
                            return CollectionUtils.get(mSessionTypes, index);
                        }

                        @Override
                        public <G extends T> Observable<G> ofType(Class<G> type) {
                            mSessionTypes.add(type);
                            return proxy.ofType(type);
                        }

                        @Override
                        public <G extends T> Observable<G> ofType(Class<G> type, Object id) {
                            mSessionTypes.add(type);
                            return proxy.ofType(type, id);
                        }

                        @Override
                        public MultiObservableSession<T> newSession() {
                            // A session opened from a session starts with its own empty type list.
                            return proxy.newSession();
                        }

                        @Override
                        public void clearAll(Class<? extends T> type) {
                            proxy.clearAll(type);
                        }
                    };
                }

                @Override
                public void clearAll(Class<? extends T> type) {
                    clearSubjectsOfType(type);
                }
            };
        }

        /**
         * completeAll completes and removes the subjects whose types ReflectUtils.allChildClasses
         * finds under parentClass among the registered types.
         */
        public MultiObserver<T> observers(final Class<T> parentClass) {
            return new MultiObserver<T>() {
                @Override
                public Observer<T> ofType(Class<? extends T> type) {
                    return ofType(type, NULL_ID_OBJ);
                }

                @Override
                public Observer<T> ofType(Class<? extends T> type, Object id) {
                    // The Observer handed out is the shared subject itself, so onNext reaches
                    // every observable of the same type and id.
                    return MultiSubject.this.subject(type, id);
                }

                @Override
                public void completeAll() {
                    MultiSubject.this.clear(parentClass);
                }
            };
        }

        private <F extends T> Observable<F> observable(Class<F> type, Object id) {
            return (Observable<F>) subject(type, id);
        }

        private Observer<T> subject(Class<? extends T> type, Object id) {
            Map<Object, Subject<? extends T>> typeSubjects = mSubjects.get(type);
            if (typeSubjects == null) {
                typeSubjects = new ConcurrentHashMap<>();
                mSubjects.put(type, typeSubjects);
            }
            // The id lookup and the insertion below both map null to NULL_ID_OBJ, keeping the two
            // consistent.
            Subject<? extends T> subject = typeSubjects.get(id != null ? id : NULL_ID_OBJ);
            if (subject == null) {
                subject = mFactory.create();
                typeSubjects.put(id != null ? id : NULL_ID_OBJ, subject);
            }
            return (Observer<T>) subject;
        }

        /**
         * Every subject gets onComplete before the map is emptied. Later ofType calls create fresh
         * subjects that earlier subscribers never see.
         */
        public void clearAndComplete() {
            for (Map<Object, Subject<? extends T>> typeSubjects : mSubjects.values()) {
                for (Subject<? extends T> subject : typeSubjects.values()) {
                    ((Subject<T>) subject).onComplete();
                }
            }
            mSubjects.clear();
        }

        private void clear(Class<T> rootClass) {
            for (Class<? extends T> type : ReflectUtils.allChildClasses(mSubjects.keySet(),
                    rootClass)) {
                for (Subject<? extends T> subject : mSubjects.remove(type).values()) {
                    ((Subject<T>) subject).onComplete();
                }
            }
        }

        /**
         * Pushes EMPTY_OBJ instead of completing, so subscriptions stay open. If allChildClasses
         * returns null, every registered type is targeted.
         */
        private void clearSubjectsOfType(Class<? extends T> rootClass) {
            final Collection<Class<? extends T>> classes = ReflectUtils.allChildClasses(mSubjects.keySet(),
                    rootClass);
            for (Class<? extends T> type : classes != null ? classes : mSubjects.keySet()) {
                for (Subject<? extends T> subject : mSubjects.get(type).values()) {
                    ((Subject<T>) subject).onNext(getEmptyObj());
                }
            }
        }

        /**
         * The unchecked cast lets the untyped marker pass through a typed onNext; generics are
         * erased at run time.
         */
        private static <T> T getEmptyObj() {
            return (T) EMPTY_OBJ;
        }
    }

    // The call site is captured when the consumer is created. On error, that trace is appended to
    // the throwable before it is handed to Assert.fail.
    public static Consumer<? super Throwable> assertOnError() {
        final Throwable rx = new RuntimeException();

        return (Throwable throwable) -> {
            combineStackTracesWithRemoveFirst(rx, throwable);
            Assert.fail(throwable);
        };
    }

    // The CompositeDisposable is created only on the first add. clearAndDispose drops it, so the
    // next add starts a new one.
    public static class ReusableDisposable {

        private CompositeDisposable mComposite = null;

        public void add(final Disposable subscription) {
            obtain().add(subscription);
        }

        public void addAll(Disposable... subscriptions) {
            obtain().addAll(subscriptions);
        }

        private CompositeDisposable obtain() {
            if (mComposite == null) {
                mComposite = new CompositeDisposable();
            }
            return mComposite;
        }

        @SuppressWarnings("unused")
        public void remove(final Disposable subscription) {
            // Avoids creating a composite just to remove from it. CompositeDisposable.remove also
            // disposes the removed item when it was present.
            if (mComposite == null) {
                return;
            }
            obtain().remove(subscription);
        }

        // composite can be reusable
        public void clearAndDispose() {
            final CompositeDisposable subscription = obtain();
            mComposite = null;

            // clear disposes every contained Disposable. This instance stays usable because it no
            // longer references the old composite.
            subscription.clear();
        }
    }

    // Work is subscribed on io(), or the test scheduler when set, and delivered on the Android
    // main thread. Only method references are passed, so the observer's own onSubscribe never runs
    // and the returned Disposable is the only handle for cancelling.
    public static <T> Disposable subscribeWithObserver(Observable<T> observable,
            DisposableObserver<T> disposableObserver) {
        return observable
                .subscribeOn(RxUtils.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver::onNext,
                        disposableObserver::onError,
                        disposableObserver::onComplete
                );
    }
}
