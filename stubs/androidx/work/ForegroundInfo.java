// Stand-in for androidx.work.ForegroundInfo (AndroidX WorkManager, not on Maven Central).
package androidx.work;

/**
 * An empty class here, unlike WorkManager's ForegroundInfo, which holds a notification id and the
 * Notification to show.
 */
public final class ForegroundInfo {
}
