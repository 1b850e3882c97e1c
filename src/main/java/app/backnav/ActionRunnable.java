package app.backnav;

import com.applovin.mediation.nativeAds.MaxNativeAdView;

import stream.BackoffStream;
import stream.StreamState;
import validation.Preconditions;

/**
 * Runs one of three actions chosen by kind; any kind other than 1 or 2 takes payload as a
 * BackoffStream.
 */
public final class ActionRunnable implements Runnable {
   public final int kind;
   public final Object payload;

   public ActionRunnable(Object payload, int kind) {
      this.kind = kind;
      this.payload = payload;
   }

   @Override
   public final void run() {
      switch(this.kind) {
      case 1:
         com.applovin.impl.sdk.d_2.b((com.applovin.impl.sdk.d_2)this.payload);
         return;
      case 2:
         MaxNativeAdView.c((MaxNativeAdView)this.payload);
         return;
      default:
         BackoffStream backoffStream = (BackoffStream)this.payload;
         // Only a stream still in Backoff may restart; it goes back to Initial before start() and
         // must report started afterwards.
         Preconditions.checkState(backoffStream.state == StreamState.Backoff, "State should still be backoff but was %s", backoffStream.state);
         backoffStream.state = StreamState.Initial;
         backoffStream.start();
         Preconditions.checkState(backoffStream.isStarted(), "Stream should have started");
         return;
      }
   }
}
