// Plain stand-in for Google Play services' PendingResult (Play services are not on this phone): the
// stand-in services answer at once, so the result is known; a callback still gets it on the main
// thread after the current work, as with the real service.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public class PendingResult<R extends Result> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }

    /** Blocks until the result is there; for use off the main thread. */
    public R await() {
        return result;
    }

    public R await(long time, TimeUnit unit) {
        return result;
    }
}
