// Stand-in for Google Play services' Tasks (com.google.android.gms:play-services-tasks): ready-made tasks.
package com.google.android.gms.tasks;

public final class Tasks {
    private Tasks() {}

    /** A task that has already failed with the given exception. */
    public static <TResult> Task<TResult> forException(Exception e) {
        return new Task<TResult>() {
            @Override public boolean isComplete() { return true; }
            @Override public boolean isSuccessful() { return false; }
            @Override public Exception getException() { return e; }
        };
    }
}
