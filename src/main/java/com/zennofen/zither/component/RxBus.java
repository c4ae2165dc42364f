/*
 * Process-wide event bus. A lazily created singleton wraps a PublishSubject: post pushes any
 * object, and toObservable filters the stream by class. A subscriber only sees events posted after
 * it subscribes.
 */
package com.zennofen.zither.component;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * RxBus
 */
public class RxBus {

    /**
     * The holder class is loaded on the first getDefault call, and the JVM makes that
     * initialisation thread-safe.
     */
    private static class RxBusHolder {
        private static final RxBus sInstance = new RxBus();
    }

    private RxBus() {
    }

    public static RxBus getDefault() {
        return RxBusHolder.sInstance;
    }

    /**
     * toSerialized lets post be called from several threads at once.
     */
    private final Subject<Object> Obserbus = PublishSubject.create().toSerialized();

    public void post(Object o) {
        Obserbus.onNext(o);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return Obserbus.ofType(eventType);
    }

}
