// Stand-in for the Google Mobile Ads SDK's internal owner of l11 (not available here): holds the
// context, the ad, its info, the URL pinger and the tracking URL templates; a..f are its
// accessors.
package com.google.android.gms.internal.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class n11 {
    private final Context context;
    private final Info info;
    private final Object ad;
    private final rr2 pinger;
    private final Templates templates;

    public n11(Context context, Info info, Object ad, rr2 pinger, Templates templates) {
        this.context = context;
        this.info = info;
        this.ad = ad;
        this.pinger = pinger;
        this.templates = templates;
    }

    static Context a(n11 owner) {
        return owner.context;
    }

    static Info b(n11 owner) {
        return owner.info;
    }

    static Object c(n11 owner) {
        return owner.ad;
    }

    static rr2 d(n11 owner) {
        return owner.pinger;
    }

    static Templates f(n11 owner) {
        return owner.templates;
    }

    /** The ad's info; c is its id. */
    public static final class Info {
        final String c;

        public Info(String id) {
            this.c = id;
        }
    }

    /** Tracking URL templates; {value} and {id} are filled in. */
    public static final class Templates {
        private final List<String> urls;

        public Templates(List<String> urls) {
            this.urls = urls;
        }

        List<String> b(Object ad, Info info, boolean click, String prefix, String value, String id) {
            List<String> filled = new ArrayList<>();
            for (String url : urls) {
                filled.add(prefix + url.replace("{value}", value).replace("{id}", id));
            }
            return filled;
        }
    }
}
