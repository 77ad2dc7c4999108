/*
 * Supplies the transport runtime's Clock with milliseconds since boot from
 * SystemClock.elapsedRealtime, which keeps counting through deep sleep.
 */
package io.nn.lpop;

import android.os.SystemClock;
import com.google.android.datatransport.runtime.time.Clock;

public class ElapsedRealtimeClock implements Clock {

    @Override
    public long getTime() {
        return SystemClock.elapsedRealtime();
    }
}
