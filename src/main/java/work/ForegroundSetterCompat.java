package work;

import android.content.Context;

import java.util.UUID;

/**
 * Same contract as ForegroundSetter, but takes the androidx.work info type.
 */
public interface ForegroundSetterCompat { n3.a_2<Void> setForegroundAsync(Context context, UUID id, androidx.work.c_2 info); }
