/*
 * Lets the user pick friends to invite to an event. onActivityCreated starts two independent
 * sources: a GetUsersInEvent server call whose reply lands in onResponse, and a cursor loader over
 * the local friend table whose rows land in onLoadFinished. Either may finish first, so each marks
 * members already in the event with relationship 1, using whatever the other has stored in
 * eventUserIds or visibleFriends. The search watcher moves entries between visibleFriends and
 * hiddenFriends, and CHECK_INVITE broadcasts are passed to the adapter's markRequested or
 * resetRelationship.
 */
package com.ixsavan.idi.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.iDiButton;
import com.ixsavan.idi.custom.views.iDiEditText;
import com.ixsavan.idi.custom.views.iDiListviewLoadMore;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.FriendEntity;
import com.ixsavan.idi.entities.response.ServerResponse;
import com.ixsavan.idi.entities.response.UserInEventResponse;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import unnamed.CommonUtils;
import unnamed.FriendsContract;
import unnamed.EventInviteAdapter;
import unnamed.FriendQueryColumns;
import unnamed.ResponseListener;
import unnamed.ServerCall;

/**
 * Dialog for choosing friends to invite to an event. As the search text changes, friends move
 * between visibleFriends and hiddenFriends. Pressing OK sends the ids of the entries in both
 * whose relationship is 2.
 */
@SuppressLint("ValidFragment")
public class InviteFriendFragmentDialog extends BaseFragmentDialog implements LoaderManager.LoaderCallbacks, ResponseListener
{
	iDiEditText searchEdit;
	iDiListviewLoadMore friendList;
	
	String eventId;
	/**
	 * Entries taken out of view by the current search text; filterFriends moves them back when
	 * they match again, and a new loader delivery clears them.
	 */
	List<FriendEntity> hiddenFriends;
	/**
	 * The shown entries: one per friend row, or the single viewType 1 placeholder that onResponse
	 * adds when no friends have loaded yet.
	 */
	List<FriendEntity> visibleFriends;
	
	private Handler handler;
	private TextWatcher searchWatcher;
	/**
	 * User ids from the GetUsersInEvent reply. While it is null, onLoadFinished marks nothing, and
	 * onResponse marks the already-loaded rows once it arrives.
	 */
	private List<String> eventUserIds;
	
	EventInviteAdapter friendAdapter;
	private iDiButton okButton;
	
	public InviteFriendFragmentDialog()
	{
		
	}
	
	/**
	 * eventId is kept in a field and saved with the instance state, so an instance rebuilt
	 * with the no-arg constructor restores it.
	 */
	public InviteFriendFragmentDialog(String eventId)
	{
		this.eventId = eventId;
	}
	
	public static List<FriendEntity> getVisibleFriends(InviteFriendFragmentDialog dialog)
	{
		return dialog.visibleFriends;
	}
	
	public static void setVisibleFriends(InviteFriendFragmentDialog dialog, List<FriendEntity> friends)
	{
		dialog.visibleFriends = friends;
	}
	
	public static void setHiddenFriends(InviteFriendFragmentDialog dialog, List<FriendEntity> friends)
	{
		dialog.hiddenFriends = friends;
	}
	
	public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState)
	{
		// requestWindowFeature must be called before the dialog's content is added, which is why
		// it runs here and not in onActivityCreated.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		return inflater.inflate(R.layout.dialog_invite_friend, container, false);
	}
	
	public void onActivityCreated(android.os.Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The no-arg constructor leaves eventId null, so after a restore it is read back from the
		// state written in onSaveInstanceState.
		if (eventId == null && savedInstanceState != null)
		{
			eventId = savedInstanceState.getString("eventId");
		}
		// Created on the main thread, so the runnable posted in onLoadFinished runs there.
		handler = new Handler();
		okButton = (iDiButton) getDialog().findViewById(R.id.btn_ok);
		
		searchEdit = (iDiEditText) getDialog().findViewById(R.id.edt_search);
		friendList = (iDiListviewLoadMore) getDialog().findViewById(R.id.list_friend);
		
		friendAdapter = new EventInviteAdapter(this);
		
		friendList.setAdapter(friendAdapter);
		
		FragmentActivity activity = getActivity();
		// The request asks for page 0 with page_size -1, and its reply arrives in onResponse.
		CommonSerializable request = new CommonSerializable();
		request.id = eventId;
		request.option = 0;
		request.type = 2;
		request.page_no = 0;
		request.page_size = -1;
		ServerCall.sendRequest(activity, "GetUsersInEvent", request, this, UserInEventResponse.class);
		
		// Loader id 1 with this as its callbacks: onCreateLoader builds the friend cursor, and
		// onLoadFinished consumes it.
		getLoaderManager().initLoader(1, null, this);
	}
	
	public void onStart()
	{
		super.onStart();
		// onStart can run again after onStop, so the earlier watcher is removed to leave a single
		// listener on the field.
		if (searchWatcher != null)
		{
			searchEdit.removeTextChangedListener(searchWatcher);
		}
		searchEdit.addTextChangedListener(searchWatcher = new TextWatcher()
		{
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				String sequence = searchEdit.getText().toString();
				sequence = sequence.trim().toLowerCase();
				
				// Order matters: hidden entries that now match come back first, then visible
				// entries that no longer match are hidden. Example with query "an": hidden [Tuan]
				// moves to visible, giving [Lan, Minh, Tuan]; the second pass then moves Minh,
				// leaving visible [Lan, Tuan] and hidden [Minh].
				filterFriends(sequence, hiddenFriends, visibleFriends, true);
				filterFriends(sequence, visibleFriends, hiddenFriends, false);
				
				friendAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				
			}
		});
		
		okButton.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				List<String> userIds = new ArrayList<String>();
				
				// Only relationship 2 is sent, from the shown and the searched-away friends alike.
				// Entries marked 1 from the server reply, and any other value, are skipped.
				List<FriendEntity> friends = new ArrayList<FriendEntity>(visibleFriends);
				friends.addAll(hiddenFriends);
				for (FriendEntity friendEntity : friends)
				{
					if (friendEntity.relationship == 2)
					{
						userIds.add(friendEntity.id);
					}
				}
				
				// close the dialog
				getDialog().dismiss();
				
				// The invite is sent with a null listener, so its reply is not handled in this
				// class.
				CommonSerializable request = new CommonSerializable();
				request.id = eventId;
				request.userIds = userIds;
				ServerCall.sendRequest(getActivity(), "InviteUsersJoinEvent", request, null, ServerResponse.class);
				
			}
		});
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("eventId", eventId);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		friendAdapter.notifyDataSetChanged();
	}
	
	// Moves entries whose accent-free name matches (or, if searchTarget is false, does not match) the query from source to target
	static void filterFriends(String query, List<FriendEntity> source, List<FriendEntity> target, boolean searchTarget)
	{
		// Indices are collected first and removed afterwards, so the loop's index stays valid
		// while it walks source.
		List<Integer> removerIndex = new ArrayList<Integer>();
		
		for (int i = 0; i < source.size(); i++)
		{
			
			final FriendEntity entity;
			entity = source.get(i);
			// The "no friends" notice is no friend: it is never searched.
			if (entity.viewType == 1)
			{
				continue;
			}
			
			// NFKD splits accented letters into a base letter plus combining marks, and the
			// pattern deletes those marks. Đ and đ have no decomposition, so they are mapped by
			// hand. Example: "Đông" becomes "Đong", then "Dong", then "dong" after lowercasing.
			String name = Normalizer.normalize(entity.name, Normalizer.Form.NFKD);
			
			Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
			
			name = pattern.matcher(name).replaceAll("");
			
			name = name.replace("Đ", "D");
			name = name.replace("đ", "d");
			
			String acute = name.toLowerCase();
			
			if (searchTarget)
			{
				// An empty query is contained in every name, so clearing the search brings every
				// hidden entry back and hides none.
				if (acute.contains(query))
				{
					target.add(entity);
					removerIndex.add(i);
				}
			}
			else
			{
				if (!acute.contains(query))
				{
					target.add(entity);
					removerIndex.add(i);
				}
			}
		}
		
		// Removal runs from the highest index down, because removing in ascending order would
		// shift later indices. Example: indices [0, 2] on [A, B, C] remove C and then A, leaving
		// [B]. The int cast selects remove(int) rather than remove(Object).
		for (int i = removerIndex.size() - 1; i >= 0; i--)
		{
			source.remove((int) removerIndex.get(i));
		}
		
	}
	
	@Override
	protected List<String> getFilterActions()
	{
		List<String> actions = new ArrayList<String>();
		
		// The only action; the base class routes it to onReceiveIntent rather than doOnFinish.
		actions.add("com.ixsavan.idi.CHECK_INVITE");
		
		return actions;
	}
	
	@Override
	protected void onReceiveIntent(Intent intent)
	{
		if (friendAdapter == null)
		{
			friendAdapter = new EventInviteAdapter(this);
		}
		
		String uId = intent.getStringExtra("uId");
		
		// A missing isInvite extra counts as false, which takes the resetRelationship branch.
		boolean isInvite = intent.getBooleanExtra("isInvite", false);
		
		if (isInvite)
		{
			friendAdapter.markRequested(uId);
		}
		else
		{
			friendAdapter.resetRelationship(uId);
		}
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args)
	{
		// Reads friend rows of type "friend" with the FriendQueryColumns projection; no selection
		// and no sort order are given.
		return new CursorLoader(getActivity(), FriendsContract.getFriendTypeUri("friend"), FriendQueryColumns.projection, null, null, null);
	}
	
	public static View createHeaderView(InviteFriendFragmentDialog AbstractInviteFriendFragmentDialog)
	{
		LayoutInflater inflater = (LayoutInflater) AbstractInviteFriendFragmentDialog.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View view;
		
		// Inflated with no parent, so the returned view is not attached to anything here.
		view = inflater.inflate(R.layout.item_header_connection, null);
		
		return view;
		
	}
	
	@Override
	public void onLoadFinished(Loader loader, final Object data)
	{
		
		final Cursor cursor = (Cursor) data;
		
		// The footer is removed even when the cursor is empty; in that case the lists are left as
		// they are.
		friendList.removeFooter();
		
		// The rows are copied inside the posted runnable on the handler's thread, after this
		// method has returned.
		if (cursor.moveToFirst())
		{
			handler.post(new Runnable()
			{
				
				@Override
				public void run()
				{
					// Friend rows replace the "no friends" notice that an earlier reply put up.
					if (visibleFriends != null && !visibleFriends.isEmpty() && visibleFriends.get(0).viewType == 1)
					{
						visibleFriends.remove(0);
					}
					// Rows from an earlier delivery are dropped before this cursor is read.
					if (visibleFriends != null)
					{
						visibleFriends.clear();
					}
					if (hiddenFriends != null)
					{
						hiddenFriends.clear();
					}
					do
					{
						FriendEntity friendEntity = new FriendEntity();
						
						friendEntity.id = cursor.getString(cursor.getColumnIndex("uid"));
						friendEntity.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
						friendEntity.name = cursor.getString(cursor.getColumnIndex("name"));
						// Rows read after the server reply are marked here. A reload rebuilds the
						// entries from scratch, so earlier marks are reapplied only through this
						// check.
						if (eventUserIds != null && eventUserIds.contains(friendEntity.id))
						{
							friendEntity.relationship = 1;
						}
						
						if (null == visibleFriends)
						{
							visibleFriends = new ArrayList<FriendEntity>();
						}
						
						visibleFriends.add(friendEntity);
						
					}
					while (cursor.moveToNext());
					friendAdapter.notifyDataSetChanged();
				}
			});
		}
		
	}
	
	@Override
	public void onLoaderReset(Loader loader)
	{
		
	}
	
	@Override
	public final void onResponse(final ServerResponse response)
	{
		// getActivity is null once the fragment is detached, and the reply is then dropped without
		// any handling.
		FragmentActivity activity = getActivity();
		if (activity != null)
		{
			activity.runOnUiThread(new Runnable()
			{
				
				@Override
				public void run()
				{
					if (response == null)
					{
						// A null response goes through the same error handler as a server error
						// code, using a fixed code.
						CommonUtils.handleErrorCode(getActivity(), -1001);
					}
					else if (response.errorCode == 0)
					{
						// The cast holds because GetUsersInEvent is the only request in this class
						// sent with this as its listener.
						UserInEventResponse response2 = (UserInEventResponse) response;
						
						if (response2.userIds != null)
						{
							
							eventUserIds = response2.userIds;
							
							// If no friends have loaded yet, one placeholder entry (viewType 1) is
							// added and dividers are hidden; friend rows loaded later replace it.
							// The returned ids are kept, and friend rows loaded later are marked
							// from them.
							if (visibleFriends == null || visibleFriends.isEmpty())
							{
								FriendEntity ent = new FriendEntity();
								ent.viewType = 1;
								if (null == visibleFriends)
								{
									visibleFriends = new ArrayList<FriendEntity>();
								}
								visibleFriends.add(ent);
								friendList.setDividerHeight(0);
							}
							else
							{
								// Each returned id marks at most one entry, because the inner loop
								// stops at the first match.
								for (String id : response2.userIds)
								{
									for (int i = 0; i < visibleFriends.size(); i++)
									{
										
										FriendEntity entity = visibleFriends.get(i);
										
										if (entity.id != null && id.equals(entity.id))
										{
											entity.relationship = 1;
											
											break;
										}
									}
								}
							}
							
							friendAdapter.notifyDataSetChanged();
						}
					}
					else
					{
						CommonUtils.handleErrorCode(getActivity(), response.errorCode);
					}
				}
			});
		}
		
	}
}
