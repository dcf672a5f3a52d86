package com.google.android.gms.tasks;

/**
 * Stand-in for Play services' task listener: called once the task is complete.
 */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
