/*
 * Single-method interface that asks for foreground status for a work id and returns a
 * ListenableFuture with no result value.
 */
package work;

import android.content.Context;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.UUID;

public interface ForegroundSetter { ListenableFuture<Void> setForegroundAsync(Context context, UUID id, androidx.work.ForegroundInfo info); }
