package app.common;

import com.alvobex.blendcamera.R;

public final class CommonResources {
  /**
   * A string resource of the app, used to find the package that holds the app's resources.
   */
  public static final int referenceString = R.string.google_app_id;
}
