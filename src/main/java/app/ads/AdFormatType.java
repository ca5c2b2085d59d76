package app.ads;

/**
 * The ad formats a query token can be loaded for.
 */
public enum AdFormatType {
  BANNER,
  INTERSTITIAL,
  REWARDED,
  REWARDED_INTERSTITIAL,
  NATIVE,
  APP_OPEN_AD
}
