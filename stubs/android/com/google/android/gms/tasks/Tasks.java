// Stand-in for the Google Play services Tasks API used by the Firebase stand-ins.
package com.google.android.gms.tasks;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

/** Completed tasks and blocking waits. */
public final class Tasks {
    private Tasks() {
    }

    public static <T> Task<T> forResult(T result) {
        Task<T> task = Task.pending();
        task.complete(result);
        return task;
    }

    /** Blocks until the task completes; its failure is thrown as an ExecutionException. */
    public static <T> T await(Task<T> task) throws ExecutionException, InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        task.addOnCompleteListener(t -> done.countDown());
        done.await();
        if (!task.isSuccessful()) {
            throw new ExecutionException(task.getException());
        }
        return task.getResult();
    }
}
