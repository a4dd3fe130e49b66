/*
 * Callback that hands a Facebook SDK Session to its implementer on state changes.
 */
package unnamed;

import com.facebook.Session;

public interface SessionCallback {
    public void onSessionStateChange(Session session);
}
