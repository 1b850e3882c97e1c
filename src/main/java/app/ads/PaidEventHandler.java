/*
 * Logs paid ad events as rewarded-ad revenue. Through apply, it either delegates to a static
 * converter or rethrows a lock failure, depending on type.
 */
package app.ads;

import com.applovin.impl.tl_2;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;

import app.analytics.AdRevenueLogger;
import app.function.Mapper;
import app.transport.Encoding;
import app.transport.persistence.EventStore;
import app.transport.sync.LockTimeoutException;
import monetization.AdType;
import kotlin.jvm.internal.Intrinsics;

public final class PaidEventHandler implements OnPaidEventListener, Mapper, EventStore.Function {
    public final int type;

    public PaidEventHandler(int type) {
        this.type = type;
    }

    @Override
    public final void onPaidEvent(AdValue it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // The ad type is fixed to REWARD, whatever type holds.
        AdRevenueLogger.logPaidEvent(it, AdType.REWARD);
    }

    @Override
    public final Object apply(Object p) {
        // Type 1 returns the converted value. Every other type treats p as the cause and throws
        // LockTimeoutException, so that branch never returns.
        switch (type) {
            case 1:
                return com.applovin.impl.sdk.ad.b_2.W((tl_2) p);
            default: {
                Encoding encoding = EventStore.ENCODING;
                Throwable cause = (Throwable) p;
                throw new LockTimeoutException("Timed out while trying to acquire the lock.", cause);
            }
        }
    }

}
