/*
 * Reusable transformers for RxJava streams. Applied with compose, each one makes the upstream
 * subscribe on the io scheduler and deliver its items, errors and completion on the Android main
 * thread.
 */
package com.zennofen.zither.component;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

/**
 * Requests run on the io scheduler and their results reach the main thread.
 */
public class RxUtil {

    public static <T> ObservableTransformer<T, T> rxObserSchedulerHelper() {
        return new ObservableTransformer<T, T>() {
            @Override
            public Observable<T> apply(Observable<T> upstream) {
                // subscribeOn moves the source's blocking work, such as a network call, off the
                // main thread. observeOn then moves the operators and the subscriber that come
                // after it back onto the main thread.
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    public static <T> FlowableTransformer<T, T> rxFlowSchedulerHelper() {
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
