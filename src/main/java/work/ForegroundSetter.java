package work;

import android.content.Context;

import java.util.UUID;

/**
 * The Void type argument means the returned value carries no payload.
 */
public interface ForegroundSetter { n3.a_2<Void> setForegroundAsync(Context context, UUID id, androidx.work.c_2 info); }
