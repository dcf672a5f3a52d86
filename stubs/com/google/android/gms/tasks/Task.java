package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Play services' Task: a task already complete, with a result or a failure. Listeners
 * are called on the main thread, as Play services calls them; the activity scope is not kept.
 */
public class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    public Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (exceptionType.isInstance(exception)) {
            throw exceptionType.cast(exception);
        }
        if (exception != null) {
            throw new RuntimeException(exception);
        }
        return result;
    }

    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }
}
