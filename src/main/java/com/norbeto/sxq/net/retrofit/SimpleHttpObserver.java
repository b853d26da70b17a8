/*
 * Adapts RxJava's Observer so that subclasses only implement onNext and onError, while
 * subscription and completion events are ignored.
 */
package com.norbeto.sxq.net.retrofit;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * <p>@describe:
 * 简单的HTTP请求内部回调类
 * </p>
 */
public abstract class SimpleHttpObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public abstract void onNext(T t);

    @Override
    public abstract void onError(Throwable e);

    @Override
    public void onComplete() {

    }
}
