/*
 * Stand-in for Google Play services' Task (play-services-tasks, not served by Maven Central). Written from the
 * app's calls: a finished task that holds either its result or the exception it failed with.
 */
package com.google.android.gms.tasks;

import androidx.annotation.Nullable;

public final class Task<T> {
    private final T result;
    private final Exception exception;

    private Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> Task<T> failed(Exception exception) {
        return new Task<>(null, exception);
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    @Nullable
    public T getResult() {
        return result;
    }

    @Nullable
    public Exception getException() {
        return exception;
    }
}
