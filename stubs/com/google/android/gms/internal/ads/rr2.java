// Stand-in for the Google Mobile Ads SDK's internal URL pinger (not available here): c takes a
// list of tracking URLs and their ping kind and queues them; nothing is sent to any network.
package com.google.android.gms.internal.ads;

import java.util.ArrayList;
import java.util.List;

public class rr2 {
    final List<String> queued = new ArrayList<>();
    final List<Integer> kinds = new ArrayList<>();

    public void c(List<String> urls, int kind) {
        for (String url : urls) {
            queued.add(url);
            kinds.add(kind);
        }
    }
}
