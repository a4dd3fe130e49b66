package unnamed;

/**
 * The news feed's session data. The feeds themselves live in the provider's newsfeeds table, which
 * outlives a session, so nothing is held in memory for clear() to drop.
 */
public final class FeedCache {

    public static void clear() {
    }
}
