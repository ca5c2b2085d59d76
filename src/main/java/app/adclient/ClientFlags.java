package app.adclient;

import com.google.android.gms.internal.ads.Flag;

/**
 * The ads client's flags, read through one shared instance.
 */
public final class ClientFlags {
  private static final ClientFlags INSTANCE = new ClientFlags();

  public static ClientFlags get() {
    return INSTANCE;
  }

  public Object getValue(Flag<?> flag) {
    return flag.e();
  }
}
