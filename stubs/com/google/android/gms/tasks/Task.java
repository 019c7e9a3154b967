package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Play services' Task: an asynchronous answer from Play services. A task
 * completes once, with a result or an exception; as with the real one, listeners run on the main
 * thread, also those added after it completed.
 */
public class Task<TResult> {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean complete;
    private TResult result;
    private Exception exception;
    private OnSuccessListener<? super TResult> successListener;
    private OnFailureListener failureListener;

    Task() {
    }

    synchronized void setResult(TResult result) {
        this.result = result;
        this.complete = true;
        dispatch();
    }

    synchronized void setException(Exception exception) {
        this.exception = exception;
        this.complete = true;
        dispatch();
    }

    public synchronized Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        // Keeps only one success listener, so adding another before the task completes replaces
        // the earlier one; Play services' Task calls every listener added.
        this.successListener = listener;
        dispatch();
        return this;
    }

    public synchronized Task<TResult> addOnFailureListener(OnFailureListener listener) {
        this.failureListener = listener;
        dispatch();
        return this;
    }

    private void dispatch() {
        if (!complete) {
            return;
        }
        if (exception == null && successListener != null) {
            final OnSuccessListener<? super TResult> listener = successListener;
            successListener = null;
            final TResult value = result;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(value);
                }
            });
        } else if (exception != null && failureListener != null) {
            final OnFailureListener listener = failureListener;
            failureListener = null;
            final Exception error = exception;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(error);
                }
            });
        }
    }
}
