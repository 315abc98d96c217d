// Stand-in for Google Play services' Task (com.google.android.gms:play-services-tasks): the result of an
// asynchronous call to a Google service. The services stood in here answer at once.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {
    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    public abstract Exception getException();

}
