/*
 * Replaces checkGL20 on the Android backend's graphics class so the launcher can start its GL view
 * under Robolectric; the class is named by string because it lies outside the Android SDK.
 */
package com.melvaro.UnsignedCharacter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stands in for the device's OpenGL ES 2.0 check, which has no GPU to ask under Robolectric. */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowGL {
	@Implementation
	protected boolean checkGL20() {
		return true;
	}
}
