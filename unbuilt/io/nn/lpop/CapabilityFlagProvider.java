/*
 * Reports a capability level of 0 whenever the flag zzbhz.zzhe read from ConfigProvider is true,
 * and otherwise returns whatever BaseCapabilityProvider computes for the context.
 */
package io.nn.lpop;

import android.annotation.TargetApi;
import android.content.Context;

import com.google.android.gms.internal.ads.zzbhz;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
@TargetApi(30)
public final class CapabilityFlagProvider extends BaseCapabilityProvider {
        @Override
        public final int getCapabilityLevel(Context context) {
        if ((Boolean) ConfigProvider.getInstance().getFlagValue(zzbhz.zzhe)) {
        return 0;
        } else {
        return super.getCapabilityLevel(context);
        }
        }
        }
