/*
 * Resolves string resources by name: getResourcePackageName finds the package the app's resources
 * live under, and getStringByName returns null instead of throwing when a name is missing.
 */
package app.resources;

import android.content.Context;
import android.content.res.Resources;

import app.common.CommonResources;

public final class ResourceLookup {

  public static String getResourcePackageName(Context context) {
    try {
      return context.getResources().getResourcePackageName(CommonResources.referenceString);
    } catch (Resources.NotFoundException e) {
      return context.getPackageName();
    }
  }

  public static final String getStringByName(String name, Resources resources,
      String packageName) {
    int id = resources.getIdentifier(name, "string", packageName);
    // getIdentifier returns 0 when no resource of that name and type exists in the package.
    if (id == 0) {
      return null;
    }
    try {
      return resources.getString(id);
    } catch (Resources.NotFoundException e) {
      return null;
    }
  }
}
