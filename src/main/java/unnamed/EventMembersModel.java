/*
 * Shared model for an event's members, holding an event and two user-in-event responses, attendees
 * and invitees, all created empty on first use.
 */
package unnamed;

import com.ixsavan.idi.entities.EventInfo;
import com.ixsavan.idi.entities.response.UserInEventResponse;

/**
 * Model holding the users of an event.
 *
 */
public class EventMembersModel extends BaseModel {
	private EventInfo event;
	private UserInEventResponse attendees;
	private UserInEventResponse invitees;
	private static EventMembersModel instance;

	public static EventMembersModel getInstance() {
		if (instance == null) {
			synchronized (EventMembersModel.class) {
				instance = new EventMembersModel();
			}
		}
		return instance;
	}

	private EventMembersModel() {
		event = new EventInfo();
		attendees = new UserInEventResponse();
		invitees = new UserInEventResponse();
	}
	
	public final void refresh() {
		// Pushes status 4 to every registered listener without changing any data.
		notifyToListeners(4);
	}
}
