/*
 * A one-shot background job helper: execute runs the three steps each on its own thread and hands
 * doInBackground's result to onPostExecute.
 */
package com.elsavia.base;

import android.os.Handler;
import android.os.Looper;

/**
 * onPreExecute on the caller's thread, doInBackground on a new thread, onPostExecute on the main
 * thread.
 */
public abstract class BaseTask<T> {

    public void onPreExecute() {
    }

    public abstract T doInBackground();

    public void onPostExecute(T result) {
    }

    public void execute() {
        onPreExecute();
        // Built before the thread starts, so the result always goes to the main looper whatever
        // thread called execute.
        final Handler main = new Handler(Looper.getMainLooper());
        // Each execute starts a new thread named after the subclass. An exception in
        // doInBackground ends that thread, and onPostExecute never runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final T result = doInBackground();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        }, getClass().getSimpleName()).start();
    }
}
