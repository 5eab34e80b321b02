package unnamed;

import core.otFoundation.math.otMath;

/**
 * Request times of one account (epoch seconds, oldest first) and a backoff level. Requests are
 * counted over a window of 2^backoff + 4 seconds; a window already holding 8 requests refuses the
 * next one and raises the backoff, up to 5 (the 36 seconds LifecycleCache keeps a sampler).
 */
public final class BackoffSampler extends OTBaseObject {
    public ItemList queue;
    public int backoff;

    public final boolean tryAcquire() {
        double now = new DateTimeValue().epochSeconds();
        double windowStart = now - (otMath.pow(2, this.backoff) + 4);
        while (this.queue.items.size() > 0 && ((Double) this.queue.get(0)).doubleValue() < windowStart) {
            this.queue.removeAt(0);
        }
        if (this.queue.items.size() >= 8) {
            if (this.backoff < 5) {
                this.backoff++;
            }
            return false;
        }
        if (this.queue.items.size() == 0) {
            this.backoff = 0;
        }
        this.queue.add(Double.valueOf(now));
        return true;
    }
}
