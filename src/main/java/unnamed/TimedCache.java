package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory cache of server answers: each entry lives ttl milliseconds after its last put, and at
 * most maxEntries are kept (the oldest put goes first). Listeners on worker threads and the UI
 * thread share it, so every method is synchronized.
 */
public final class TimedCache<K, V> {
    private final long ttl;
    private final int maxEntries;
    private final LinkedHashMap<K, V> values = new LinkedHashMap<K, V>();
    private final Map<K, Long> putTimes = new LinkedHashMap<K, Long>();

    public TimedCache(long ttl, int maxEntries) {
        this.ttl = ttl;
        this.maxEntries = maxEntries;
    }

    public synchronized void put(K key, V value) {
        values.remove(key);
        putTimes.remove(key);
        values.put(key, value);
        putTimes.put(key, System.currentTimeMillis());
        while (values.size() > maxEntries) {
            remove(values.keySet().iterator().next());
        }
    }

    /** The value, or null when it was never put, was evicted or has expired. */
    public synchronized V get(K key) {
        removeExpired();
        return values.get(key);
    }

    public synchronized V remove(K key) {
        putTimes.remove(key);
        return values.remove(key);
    }

    public synchronized void clear() {
        values.clear();
        putTimes.clear();
    }

    /** The values that have not expired, oldest put first. */
    public synchronized List<V> values() {
        removeExpired();
        return new ArrayList<V>(values.values());
    }

    private void removeExpired() {
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<K, Long>> it = putTimes.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<K, Long> entry = it.next();
            if (now - entry.getValue() > ttl) {
                values.remove(entry.getKey());
                it.remove();
            }
        }
    }
}
