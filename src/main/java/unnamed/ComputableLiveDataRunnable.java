/*
 * Runs one of two static ComputableLiveData methods on the stored instance: any nonzero variant
 * calls b, and variant 0 calls a. Nothing is caught here, so an exception from either call
 * propagates to whatever thread runs this Runnable.
 */
package unnamed;

import androidx.lifecycle.ComputableLiveData;

public final class ComputableLiveDataRunnable implements Runnable {
    public final int variant;
    public final ComputableLiveData liveData;

    public ComputableLiveDataRunnable(ComputableLiveData computableLiveData, int n) {
        this.variant = n;
        this.liveData = computableLiveData;
    }

    @Override
    public final void run() {
        int n = this.variant;
        if (n != 0) {
            ComputableLiveData.b(this.liveData);
            return;
        }
        ComputableLiveData.a(this.liveData);
    }
}
