// Stand-in for androidx.annotation.RecentlyNonNull (an annotation of the Android SDK's
// annotated stubs, found neither in android-all nor in the androidx.annotation jar).
package androidx.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface RecentlyNonNull {
}
