// Stand-in for com.google.common.util.concurrent.ListenableFuture (Guava, not a dependency of the
// main code).
package n3;

import java.util.concurrent.Future;

public interface a_2<V> extends Future<V> {
}
