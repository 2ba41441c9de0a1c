// Stand-in for Play services' OnCompleteListener: hears a task's completion.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
