// Stand-in for the support library's LRU cache (obfuscated name g), handing on to the platform's.
package android.support.v4.d;

import android.util.LruCache;

public class g {
    private final LruCache<Object, Object> cache;

    public g(int maxSize) {
        cache = new LruCache<>(maxSize);
    }

    /** Get. */
    public Object a(Object key) {
        return cache.get(key);
    }

    /** Put; returns the previous value. */
    public Object a(Object key, Object value) {
        return cache.put(key, value);
    }

    /** Evict all. */
    public void a() {
        cache.evictAll();
    }
}
