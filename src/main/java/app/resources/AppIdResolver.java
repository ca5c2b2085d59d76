/*
 * Looks up the string resource named google_app_id in packageName, or in the package found by
 * ResourceLookup when packageName is null or empty, returning null when no such resource exists.
 */
package app.resources;

import android.content.Context;
import android.text.TextUtils;

import app.checks.Checks;

public final class AppIdResolver {

  public static String getAppId(Context context, String defaultAppId, String packageName) {
    Checks.checkNotNull(context);
    return ResourceLookup.getStringByName("google_app_id",
        context.getResources(),
        TextUtils.isEmpty(packageName) ? ResourceLookup.getResourcePackageName(context)
            : packageName);
  }
}
