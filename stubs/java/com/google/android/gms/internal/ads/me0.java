// Stand-in for the background executors of Google Mobile Ads (play-services-ads, me0 in the build
// the app was made from), which is not served here. b runs tasks on daemon worker threads.
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class me0 {
  public static final Executor b = Executors.newCachedThreadPool(task -> {
    Thread thread = new Thread(task, "AdWorker");
    thread.setDaemon(true);
    return thread;
  });

  private me0() {
  }
}
