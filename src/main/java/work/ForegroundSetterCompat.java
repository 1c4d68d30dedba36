/*
 * Has the same setForegroundAsync signature as ForegroundSetter, but it is a separate type, so
 * neither can be passed where the other is expected.
 */
package work;

import android.content.Context;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.UUID;

public interface ForegroundSetterCompat { ListenableFuture<Void> setForegroundAsync(Context context, UUID id, androidx.work.ForegroundInfo info); }
