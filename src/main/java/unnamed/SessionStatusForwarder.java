package unnamed;

import com.facebook.Session;
import com.facebook.SessionState;

/** An adapter for a Facebook session listener which forwards the session to another session listener
 *  once the session is open.
 */
public final class SessionStatusForwarder implements Session.StatusCallback {
	private final SessionCallback sessionListener;

	public SessionStatusForwarder(SessionCallback sessionListener) {
		this.sessionListener = sessionListener;
	}

	@Override
	public final void call(Session session, SessionState state, Exception exception) {
		// Closed or failed transitions are dropped and the exception is ignored; every callback
		// while open forwards the session again.
		if (session.isOpened()) {
			// signal the Facebook session has been established
			sessionListener.onSessionStateChange(session);
		}
	}
}
