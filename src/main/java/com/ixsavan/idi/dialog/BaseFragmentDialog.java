/*
 * Base dialog fragment that listens on the local broadcast bus between onStart and onStop for the
 * actions a subclass returns from getFilterActions. A received CHECK_INVITE intent goes to
 * onReceiveIntent. Any other listed action goes to doOnFinish with its PASSED_BACK_OBJECT extra,
 * and doOnFinish here only logs a warning. A receiver is registered only when the subclass returns
 * a non-null list, and onStop unregisters and clears it.
 */
package com.ixsavan.idi.dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.actionbarsherlock.app.SherlockDialogFragment;

import java.io.Serializable;
import java.util.List;

import unnamed.LogTags;

public class BaseFragmentDialog extends SherlockDialogFragment
{
	private static final String logTag = LogTags.getTag(BaseFragmentDialog.class);
	
	private BroadcastReceiver actionReceiver;
	
	protected void onReceiveIntent(Intent intent)
	{
	}
	
	protected static void doOnFinish(String action, Serializable object)
	{
		LogTags.logWarning("doOnFinish: action:" + action + ", data: " + object);
	}
	
	protected List<String> getFilterActions()
	{
		// Returning null means onStart builds and registers no receiver, so neither
		// onReceiveIntent nor doOnFinish is reached.
		return null;
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}
	
	@Override
	public void onStart()
	{
		IntentFilter filter = new IntentFilter();
		
		List<String> actions = getFilterActions();
		
		if (actions != null)
		{
			for (String string : actions)
			{
				filter.addAction(string);
			}
			
			actionReceiver = new BroadcastReceiver()
			{
				
				@Override
				public void onReceive(Context context, Intent intent)
				{
					if (intent.getAction().equals("com.ixsavan.idi.CHECK_INVITE"))
					{
						onReceiveIntent(intent);
					}
					else
					{
						doOnFinish(intent.getAction(), intent.getSerializableExtra("PASSED_BACK_OBJECT"));
					}
					
				}
			};
			
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(actionReceiver, filter);
		}
		
		super.onStart();
		
	}
	
	public void onStop()
	{
		super.onStop();
		
		if (null != actionReceiver)
		{
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(actionReceiver);
			// Cleared so that a second onStop does not unregister again; the next onStart builds a
			// fresh receiver.
			actionReceiver = null;
		}
		
	}
}
