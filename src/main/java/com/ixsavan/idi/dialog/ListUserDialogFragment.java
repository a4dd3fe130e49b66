/*
 * Shows a dialog listing users for an entity and opens the profile of the tapped user. newInstance
 * packs the id, type and option into the arguments. onAttach reads them back, which still works
 * when the system recreates the fragment, and onActivityCreated passes them to UserListAdapter.
 * Tapping a non-null item dismisses the dialog and then opens that user's profile.
 */
package com.ixsavan.idi.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixsavan.idi.R;
import com.ixsavan.idi.entities.UserProfileEntity;

import unnamed.ProfileNavigator;
import unnamed.UserListAdapter;

public class ListUserDialogFragment extends BaseFragmentDialog implements AdapterView.OnItemClickListener
{
	private UserListAdapter userAdapter;
	private int listOption;
	private String entityId;
	private ListView userList;
	private int listType;

    public static ListUserDialogFragment newInstance(String entityId, int type, int option)
    {
        ListUserDialogFragment f = new ListUserDialogFragment();

        // Supply parameters as an argument.
        Bundle args = new Bundle();
        args.putString("id", entityId);
        args.putInt("type", type);
        args.putInt("option", option);
        f.setArguments(args);

        return f;
    }

    @Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		
		Bundle bundle = getArguments();
		
		// getArguments is null unless arguments were set, so instances must be built through
		// newInstance.
		entityId = bundle.getString("id");
		listType = bundle.getInt("type");
		listOption = bundle.getInt("option");
	}
	
	@Override
	public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState)
	{
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		return inflater.inflate(R.layout.dialog_list_user, container, false);
	}
	

    public void onActivityCreated(android.os.Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // getView is available here because onCreateView has already returned the inflated layout.
        userList = (ListView) getView().findViewById(R.id.list_user);
        userAdapter = new UserListAdapter(getActivity(), entityId, listType, listOption);
        userList.setAdapter(userAdapter);
        userList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        // A null item is ignored, and the dialog stays open.
        UserProfileEntity user = (UserProfileEntity) userAdapter.getItem(position);
        if(user != null)
        {
            dismiss();
            ProfileNavigator.openProfile(getActivity(), user.id, user.name);
        }
    }
}
