package app.ads.load;

/**
 * Told the loaded AdLoader, or why loading failed.
 */
public abstract class AdLoadListener {
  public abstract void onSuccess(AdLoader adLoader);

  public abstract void onFailure(String error);
}
