/*
 * Helpers that find which package holds the app's resources and look up a string resource by name,
 * yielding null when it is absent.
 */
package resources;

import android.content.Context;
import android.content.res.Resources;

import app.services.ErrorResourceIds;

public final class ResourceUtils {
    public static String getResourcePackageName(Context context) {
        String resourcePackageName;
        try {
            // Asks which package owns a known string id; if that id is missing, falls back to the
            // context's own package name.
            resourcePackageName = context.getResources().getResourcePackageName(ErrorResourceIds.errorStringId);
        }
        catch (Resources.NotFoundException notFoundException) {
            resourcePackageName = context.getPackageName();
        }
        return resourcePackageName;
    }

    public static final String getStringResource(final String name, final Resources resources, final String packageName) {
        final int identifier = resources.getIdentifier(name, "string", packageName);
        String string;
        // getIdentifier returns 0 for an unknown name, so both a missing name and a failed load
        // give null.
        if (identifier != 0) {
            try {
                string = resources.getString(identifier);
            }
            catch (Resources.NotFoundException ex) {
                string = null;
            }
        }
        else {
            string = null;
        }
        return string;
    }
}
