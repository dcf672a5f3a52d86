// Stand-in for Play Core's Task: a task already finished with its result; listeners run on the
// main thread, as Play Core delivers them.
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<T> {
    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public boolean isSuccessful() {
        return true;
    }

    public T getResult() {
        return result;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }
}
