/*
 * Reads the device contacts in the background and collects every non-empty email address with its
 * contact's display name. Each address becomes a SuggestFriendEntity added to the fragment's
 * friends list, and the plain address list goes to InviteFriendFragment.checkEmailStatus on the UI
 * thread when the task finishes.
 */
package unnamed;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.ixsavan.idi.activities.fragments.InviteFriendFragment;
import com.ixsavan.idi.entities.SuggestFriendEntity;

import java.util.ArrayList;
import java.util.List;

public final class ContactsLoadTask extends AsyncTask<Object, SuggestFriendEntity, Object>{
	final InviteFriendFragment fragment;

	@Override
    protected final Object doInBackground(Object... params) {
		List<String> listOfEmail = new ArrayList<String>();
		Cursor cursor = fragment.getActivity().getContentResolver().query(
				ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		while (cursor.moveToNext()) {
			String contactId = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Contacts._ID));
			// Runs one email query per contact, filtered by that contact's id.
			Cursor emailCur = fragment.getActivity().getContentResolver().query(
					ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = "
							+ contactId, null, null);
			while (emailCur.moveToNext()) {
				// This would allow you get several email addresses
				String email = emailCur
						.getString(emailCur
								.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
				String name = cursor
						.getString(cursor
								.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				// A contact with several addresses yields one entry per address, all with the same
				// name.
				if(email != null && email.length() > 0)
				{
					SuggestFriendEntity friend = new SuggestFriendEntity();
					friend.name = name;
					friend.email = email;
					fragment.friends.add(friend);
					listOfEmail.add(email);
				}

			}

			emailCur.close();
		}
		cursor.close();
        return listOfEmail;
    }

    public ContactsLoadTask(InviteFriendFragment fragment) {
        super();
        this.fragment = fragment;
    }



	@Override
	protected final void onProgressUpdate(SuggestFriendEntity... params) {
		InviteFriendFragment.addFriendToList(fragment, params[0]);
		super.onProgressUpdate(params);
	}

	protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        // The result is the email list built in doInBackground, which makes this cast hold.
        InviteFriendFragment.checkEmailStatus(fragment, (List<String>) result);
	}

}
