/*
 * Lets the user check in at a place or event by building a status with friend mentions, an
 * optional photo, a privacy level and social-sharing switches, then submitting them through
 * PlaceActions.checkIn. Place data arrives as fragment arguments in onAttach, is replaced from the
 * saved bundle in onCreateView when one exists, and is written back under the same keys in
 * onSaveInstanceState. onActivityCreated wires the views, restores switch and privacy choices from
 * preferences and loads friends for mention suggestions. Photos flow from ImageBiz through
 * onActivityResult into checkInBitmap, mentions accumulate in taggedFriends via addMention and
 * removeMention, and server results come back through onActionFinished.
 */
package com.ixsavan.idi.activities.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.google.android.gms.plus.PlusShare;
import com.ixsavan.idi.R;
import com.ixsavan.idi.biz.ImageBiz;
import com.ixsavan.idi.biz.ImageBiz.CropType;
import com.ixsavan.idi.custom.views.SwitchView;
import com.ixsavan.idi.custom.views.iDiButton;
import com.ixsavan.idi.custom.views.iDiTextView;
import com.ixsavan.idi.custom.views.mentionText.CommentEditTextView;
import com.ixsavan.idi.entities.FriendEntity;
import com.ixsavan.idi.entities.response.ServerResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.Callback;
import unnamed.CommonUtils;
import unnamed.DatabaseHelper;
import unnamed.FriendSuggestAdapter;
import unnamed.MentionListener;
import unnamed.PlaceActions;
import unnamed.ResultListener;
import unnamed.SwitchListener;
import unnamed.UserProfileManager;

@SuppressLint({ "ValidFragment", "ClickableViewAccessibility" })
public class CheckInPlaceFragment extends SocialFragment implements OnClickListener, MentionListener
{
	// Identifier of the place or event; it is passed to checkIn and appended to the link shared on
	// Facebook and Google+.
	String placeId;
	private String placeName;
	private Location placeLocation;
	// True when the target is an event; events are still checked in but are never posted to
	// Facebook or Google+.
	boolean isEvent;
	
	// Stays null until a photo is restored or returned by ImageBiz; when null the check-in is sent
	// without an image.
	Bitmap checkInBitmap; // Current Checkin Image
	// Friends mentioned in the status; created lazily by addMention, so it can still be null when
	// buildMentionText runs.
	List<FriendEntity> taggedFriends;
	
	CommentEditTextView statusEditText;
	private ImageView checkInImage;
	private ImageButton captureButton;
	private ImageBiz imageBiz;
	RadioButton publicRadio, friendRadio, privateRadio;
	iDiTextView privacyText;
	SwitchView facebookSwitch, twitterSwitch, googleSwitch;
	private iDiButton commitButton;
	private RadioGroup radioGroup;
	
	private ArrayAdapter<FriendEntity> mentionAdapter; // Adapter for friend recommendation
	private List<FriendEntity> friendList; // List of friends
	
	// Location is rebuilt from the "latitude" and "longitude" doubles, so an absent key gives 0.0
	// for that coordinate.
	@Override
    public void onAttach(Activity activity) 
	{
        super.onAttach(activity);
        Bundle args = getArguments();
        placeId = args.getString("id");
        isEvent = args.getBoolean("isEvent");
        placeName = args.getString("Name");
        placeLocation = new Location("placeLocation");
        placeLocation.setLatitude((args.getDouble("latitude")));
        placeLocation.setLongitude((args.getDouble("longitude")));
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// ImageBiz must exist before the state restore below and before onClick or
		// onActivityResult use it.
		imageBiz = new ImageBiz(getActivity(), CropType.NONE);
		
		// Restore previous state
		if (savedInstanceState != null)
		{
			placeId = savedInstanceState.getString("id");
			isEvent = savedInstanceState.getBoolean("isEvent");
			placeName = savedInstanceState.getString("Name");
			placeLocation = new Location("placeLocation");
			placeLocation.setLatitude((savedInstanceState.getDouble("latitude")));
			placeLocation.setLongitude((savedInstanceState.getDouble("longitude")));
			
			// Any failure restoring the image is swallowed, so the fragment still opens, just
			// without the previous photo.
			try
			{
				imageBiz.restoreState(savedInstanceState);
				checkInBitmap = imageBiz.getBitmap();
			}
			catch (Exception e) 
			{ }
		}
		
		View v = inflater.inflate(R.layout.fragment_checkin, container, false);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		
		showMessage(placeName);
		
		// Get view references
		statusEditText = (CommentEditTextView) getView().findViewById(R.id.et_checkin_place_status);
		// Focus is requested only on the initial press, and returning false lets the edit text
		// still handle the touch itself, such as placing the cursor.
		statusEditText.setOnTouchListener(new OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					statusEditText.requestFocus();
				}
				
				return false;
			}
		});
		checkInImage = (ImageView) getView().findViewById(R.id.check_in_image);
		// Adjust Large View size
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils.getScreenWidth(), CommonUtils.getScreenWidth());
		checkInImage.setLayoutParams(params);
		checkInImage.setOnClickListener(this);
		captureButton = (ImageButton) getView().findViewById(R.id.check_in_capture);
		publicRadio = (RadioButton) getView().findViewById(R.id.chekcin_public);
		friendRadio = (RadioButton) getView().findViewById(R.id.chekcin_friend);
		privateRadio = (RadioButton) getView().findViewById(R.id.chekcin_private);
		privacyText = (iDiTextView) getView().findViewById(R.id.checkin_privacy_text);
		facebookSwitch = (SwitchView) getView().findViewById(R.id.checkin_facebook);
		googleSwitch = (SwitchView) getView().findViewById(R.id.checkin_google);
		twitterSwitch = (SwitchView) getView().findViewById(R.id.checkin_twitter);
		commitButton = (iDiButton) getView().findViewById(R.id.check_in_button_commit);
		radioGroup = (RadioGroup) getView().findViewById(R.id.check_in_radio_group);
		
		// Allow network usage
		if (android.os.Build.VERSION.SDK_INT > 9) 
		{
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();  
			StrictMode.setThreadPolicy(policy);
		}
		
		// Listen for social network switch changing
		facebookSwitch.setOnSwitchChangeListener(new SwitchListener()
		{
			// A tap on an active switch turns it off; on an inactive one it turns on only if
			// facebook_local_id holds something other than the default "-", otherwise it stays off
			// and the connect screen opens with request code 120, answered in onActivityResult.
			@Override
			public void onSwitchClick() 
			{
				if (facebookSwitch.isSwitchOn())
				{
					facebookSwitch.setSwitchOn(false);
				}
				else
				{
					if (!preferences.getString("facebook_local_id", "-").equals("-"))
					{
						facebookSwitch.setSwitchOn(true);
					}
					else
					{
						facebookSwitch.setSwitchOn(false);
						UserProfileManager.openConnectScreen(getActivity(), 120);
					}
				}
			}
			
			@Override
			public void onSwitchChanged(boolean state) 
			{	
				// When the switch turns on with a linked account, a session is opened with type 0,
				// the type onUserFetched reacts to; with no link the switch is reverted and the
				// connect screen is shown.
				if (state)
				{
					if (!preferences.getString("facebook_local_id", "-").equals("-"))
					{
						openSession(0);
					}
					else
					{
						facebookSwitch.setSwitchOn(false);
						UserProfileManager.openConnectScreen(getActivity(), 120);
					}
				}
			}
		});
		
		// The Twitter and Google+ switches react to nothing here; their state is only read when
		// the check-in is committed.
		twitterSwitch.setOnSwitchChangeListener(new SwitchListener()
		{
			@Override
			public void onSwitchClick() 
			{
			}
			
			@Override
			public void onSwitchChanged(boolean state) 
			{}
		});
		
		googleSwitch.setOnSwitchChangeListener(new SwitchListener()
		{
			@Override
			public void onSwitchClick() 
			{
			}
			
			@Override
			public void onSwitchChanged(boolean state) 
			{}
		});
		
		
		// Listen for Commit button clicking
		commitButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				CommonUtils.hideKeyboard(getActivity());
				
				// Get confirm message
				String confirmMsg = getString(R.string.confirm_sharing_string_start);
				boolean isShare = false;
				if (facebookSwitch.isSwitchOn())
				{
					confirmMsg += " " + getString(R.string.confirm_sharing_string_fb);
					isShare = true;
				}
				confirmMsg += " " + getString(R.string.confirm_sharing_string_end);
				
				// Ask for sharing confirmation
				if (isShare)
				{
					showActionDialog(confirmMsg, new Callback()
					{
						@Override
						public void onConfirm() 
						{	
							// Determine privacy level
							int privacy = 0;
							if (publicRadio.isChecked())
							{
								privacy = 0;
							}
							else if (friendRadio.isChecked())
							{
								privacy = 1;
							}
							else if (privateRadio.isChecked())
							{
								privacy = 2;
							}
							
							String textStatus = CommonUtils.buildMentionText(statusEditText, taggedFriends);
							
							// Submits the check-in with all three switch states; when the result
							// arrives, the hosting activity, if still attached, is finished with
							// RESULT_OK.
							PlaceActions.checkIn(getContextOrApp(), facebookSwitch.isSwitchOn(), googleSwitch.isSwitchOn(), twitterSwitch.isSwitchOn(), 
									privacy, placeId, isEvent, textStatus, checkInBitmap, new ResultListener()
							{
								@Override
								public void onResult(Object obj) 
								{
									Activity activity = getActivity();
									if (activity != null)
									{
										activity.setResult(Activity.RESULT_OK, new Intent());
										activity.finish();
									}
								}
								
								@Override
								public boolean isFinished() {
									return false;
								}
							});
							
							// Share checkin to Facebook
							if (facebookSwitch.isSwitchOn() && !isEvent)
							{
								String urlPlace = "http://upin.vn/place/" + placeId;
								Session session = Session.getActiveSession();
								// Publish on Feed
								if (session != null && session.isOpened() && session.getState().isOpened())
								{
									Bundle bundle = new Bundle();
									String message = (textStatus == null) ? "" : (CommonUtils.stripHtmlTags(textStatus) + "\n");
									message += getContextOrApp().getString(R.string.check_in_facebook_text);
									bundle.putString("message", message);
									String url = urlPlace;
									bundle.putString("link", url);
								
									Request request = new Request(session, "me/feed", bundle, HttpMethod.POST, new Request.Callback()
									{
										@Override
										public void onCompleted(Response response) 
										{
											
										}
									});
						
									RequestAsyncTask task = new RequestAsyncTask(request);
									task.execute();
								}
							}
							
							// Share checkin to Google+
							if (googleSwitch.isSwitchOn() && !isEvent)
							{
								Context activity = getActivity();
								String url = "http://upin.vn/place/" + placeId;
								PlusShare.Builder builder = new PlusShare.Builder(getActivity());
								builder.setContentUrl(Uri.parse(url));
								builder.setText(textStatus).setType("text/plain");
								Intent shareIntent = builder.getIntent();
					            shareIntent.setPackage("com.google.android.apps.plus");
					            shareIntent.setAction(Intent.ACTION_SEND);
					            
					            activity.startActivity(Intent.createChooser(shareIntent, null));
							}
							
							// Save Share settings
							getContextOrApp();
							// Each network's switch state is stored in its own call, with false
							// passed for the other two networks.
							PlaceActions.saveShareSettings(facebookSwitch.isSwitchOn(), false, false, 1);
							getContextOrApp();
							PlaceActions.saveShareSettings(false, googleSwitch.isSwitchOn(), false, 2);
							getContextOrApp();
							PlaceActions.saveShareSettings(false, false, twitterSwitch.isSwitchOn(), 4);
							
						}
					});
				}
				else
				{
					// Determine privacy level
					int privacy = 0;
					if (publicRadio.isChecked())
					{
						privacy = 0;
					}
					else if (friendRadio.isChecked())
					{
						privacy = 1;
					}
					else if (privateRadio.isChecked())
					{
						privacy = 2;
					}
					
					String textStatus = CommonUtils.buildMentionText(statusEditText, taggedFriends);
					
					PlaceActions.checkIn(getContextOrApp(), facebookSwitch.isSwitchOn(), googleSwitch.isSwitchOn(), twitterSwitch.isSwitchOn(), 
							privacy, placeId, isEvent, textStatus, checkInBitmap, new ResultListener()
					{
						@Override
						public void onResult(Object obj) 
						{
							Activity activity = getActivity();
							if (activity != null)
							{
								activity.setResult(Activity.RESULT_OK, new Intent());
								activity.finish();
							}
						}

						@Override
						public boolean isFinished() {
							return false;
						}
					});
					
					// Share checkin to Facebook
					if (facebookSwitch.isSwitchOn() && !isEvent)
					{
						String urlPlace = "http://upin.vn/place/" + placeId;
						Session session = Session.getActiveSession();
						// Publish on Feed
						if (session != null && session.isOpened() && session.getState().isOpened())
						{
							final Bundle bundle = new Bundle();
							String message = (textStatus == null) ? "" : (CommonUtils.stripHtmlTags(textStatus) + "\n");
							message += getContextOrApp().getString(R.string.check_in_facebook_text);
							bundle.putString("message", message);
							String url = urlPlace;
							bundle.putString("link", url);
						
							Request request = new Request(session, "me/feed", bundle, HttpMethod.POST, new Request.Callback()
							{
								@Override
								public void onCompleted(Response response) 
								{
									
								}
							});
				
							RequestAsyncTask task = new RequestAsyncTask(request);
							task.execute();
						}
					}
					
					// Share checkin to Google+
					if (googleSwitch.isSwitchOn() && !isEvent)
					{
						Context activity = getActivity();
						String url = "http://upin.vn/place/" + placeId;
						PlusShare.Builder builder = new PlusShare.Builder(getActivity());
						builder.setContentUrl(Uri.parse(url));
						builder.setText(textStatus).setType("text/plain");
						Intent shareIntent = builder.getIntent();
			            shareIntent.setPackage("com.google.android.apps.plus");
			            shareIntent.setAction(Intent.ACTION_SEND);
			            
			            activity.startActivity(Intent.createChooser(shareIntent, null));
					}
					
					// Save Share settings
					getContextOrApp();
					PlaceActions.saveShareSettings(facebookSwitch.isSwitchOn(), false, false, 1);
					getContextOrApp();
					PlaceActions.saveShareSettings(false, googleSwitch.isSwitchOn(), false, 2);
					getContextOrApp();
					PlaceActions.saveShareSettings(false, false, twitterSwitch.isSwitchOn(), 4);
					
				}
			}
		});
		
		// Listen for person radio button change
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) 
			{
				// Updates the explanatory text for the chosen level.
				if (checkedId == R.id.chekcin_public)
				{
					privacyText.setText(R.string.checkin_place_public);
				}
				else if (checkedId == R.id.chekcin_friend)
				{
					privacyText.setText(R.string.checkin_place_friend);
				}
				else if (checkedId == R.id.chekcin_private)
				{
					privacyText.setText(R.string.checkin_place_private);
				}
				
				// Save to preferences
				Editor editor = getContextOrApp().getSharedPreferences("my_place", Context.MODE_PRIVATE).edit();
				editor.putInt("privacy", checkedId);
				editor.commit();
			}
		});
		
		// Listen for capture button clicking
		captureButton.setOnClickListener(this);
		
		// Check share preferences
		boolean checkFace = preferences.getBoolean("facebookShare", false);
		boolean checkGoogle = preferences.getBoolean("googleShare", false);
		boolean checkTwitter = preferences.getBoolean("twitterShare", false);
		String facebookId = preferences.getString("facebook_local_id", "-");
		// Keeps the text before the first '-'; with the default "-" this gives an empty string, so
		// the Facebook switch stays off even when facebookShare is true.
		facebookId = facebookId.substring(0, preferences.getString("facebook_local_id", "-").indexOf("-"));
		
		facebookSwitch.setSwitchOn(checkFace && facebookId != null && !facebookId.equals(""));
		googleSwitch.setSwitchOn(checkGoogle);
		twitterSwitch.setSwitchOn(checkTwitter);
		
		// A session is opened at startup only in the same case that turns the Facebook switch on.
		if (checkFace && facebookId != null && !facebookId.equals(""))
		{
			openSession(0);
		}
		
		// The stored value is a radio button id and defaults to the public button; a stored id
		// matching none of the three leaves every button unchecked.
		int privacy = preferences.getInt("privacy", R.id.chekcin_public);
		if (privacy == R.id.chekcin_public)
		{
			privacyText.setText(R.string.checkin_place_public);
			publicRadio.setChecked(true);
		}
		else if (privacy == R.id.chekcin_friend)
		{
			privacyText.setText(R.string.checkin_place_friend);
			friendRadio.setChecked(true);
		}
		else if (privacy == R.id.chekcin_private)
		{
			privacyText.setText(R.string.checkin_place_private);
			privateRadio.setChecked(true);
		}
		
		// Check if user is in range
		CommonUtils.isWithinCheckInRange(getActivity(), placeLocation);
		
		// Display image if previously exist
		showCheckInImage();
		
		// Init friend suggest feature
		if (friendList == null)
		{
			friendList = new ArrayList<FriendEntity>();
		}
		
		// Load from database
		DatabaseHelper helper = new DatabaseHelper(getContextOrApp());
		// Friends read from the local database feed the suggestion adapter, and this fragment then
		// receives addMention and removeMention as mentions are picked or deleted.
		friendList = helper.loadFriends();
		
		// Init mention feature
		mentionAdapter = new FriendSuggestAdapter(getContextOrApp(), friendList);
		statusEditText.setAdapter(mentionAdapter);
		statusEditText.setMentionListener(this);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		// Saves the image state through ImageBiz and the place fields under the keys that
		// onCreateView reads back.
		super.onSaveInstanceState(outState);
		
		if (imageBiz != null)
		{
			imageBiz.saveState(outState);
		}
		
		outState.putString("id", placeId);
		outState.putBoolean("isEvent", isEvent);
		outState.putString("Name", placeName);
		outState.putDouble("latitude", placeLocation.getLatitude());
		outState.putDouble("longitude", placeLocation.getLongitude());
	}

	@Override
	public void onClick(View view) 
	{
		// Both the large image and the capture button open the ImageBiz picker dialog, whose
		// result returns through onActivityResult.
		switch (view.getId())
		{
			case R.id.check_in_image:
			case R.id.check_in_capture:
				imageBiz.showDefaultDialog();
				break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Request code 120 is the connect screen opened from the Facebook switch; the switch then
		// shows whether an account is now linked.
		if (requestCode == 120)
		{
			// Turn on social network button, if linked already has been completed
			if (!preferences.getString("facebook_local_id", "-").equals("-"))
			{
				facebookSwitch.setSwitchOn(true);
			}
			else
			{
				facebookSwitch.setSwitchOn(false);
			}
		}
		
		// Any OK result is handed to ImageBiz, which produces the new bitmap that is then
		// displayed.
		if (resultCode == Activity.RESULT_OK)
		{
			// Resize image and display
			checkInBitmap = imageBiz.handleActivityResult(requestCode, resultCode, data);
			showCheckInImage();
		}
	}
	
	/**
	 * Show checkin image if it's previously exist
	 */
	private void showCheckInImage()
	{
		// Swaps the capture button for the image scaled to a screen-wide square; with no bitmap
		// the layout is left as it is.
		if (checkInBitmap != null)
		{
			CommonUtils.showScaledBitmap(checkInImage, checkInBitmap, CommonUtils.getScreenWidth(), CommonUtils.getScreenWidth());
			checkInImage.setVisibility(View.VISIBLE);
			captureButton.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected final List<String> getFilterActions() 
	{
        // Actions this fragment listens for; their results are dispatched in onActionFinished.
        List<String> filters = new ArrayList<String>();
        filters.add("com.ixsavan.idi.CHECK_IN_PLACE");   //checkin place
        filters.add("com.ixsavan.idi.CHECK_IN_EVENT");   // checkin event
        return filters;
    }

	@Override
	protected final void onActionFinished(String action, Serializable data) 
	{
		if (action.equals("com.ixsavan.idi.CHECK_IN_PLACE"))
        {
            ServerResponse response = (ServerResponse) data;
            // A null response counts as error -1001; any nonzero code goes to handleErrorCode,
            // while zero, success, shows nothing here.
            int errorCode = (response != null) ? response.errorCode : -1001;
            if (errorCode != 0)
            {
            	CommonUtils.handleErrorCode(getContextOrApp(), errorCode);
            }
        }
		else if (action.equals("com.ixsavan.idi.CHECK_IN_EVENT"))
		{
			ServerResponse response = (ServerResponse) data;
			int errorCode = (response != null) ? response.errorCode : -1001;
			if (errorCode != 0)
			{
				CommonUtils.handleErrorCode(getContextOrApp(), errorCode);
			}
        }
	}
	
	@Override
	public final void onPlusConnected() 
	{}
	
	@Override
	public final void addMention(Object data)
	{
		// The list is created on first use and each call appends, so a friend picked twice is held
		// twice.
		if (taggedFriends == null)
		{
			taggedFriends = new ArrayList<FriendEntity>();
		}
		
		FriendEntity friend = (FriendEntity) data;
		taggedFriends.add(friend);
	}
	
	@Override
	public final void removeMention(Object data)
	{
		// Removes the first entry equal to the given friend; does nothing when no mention has been
		// added yet.
		if (taggedFriends != null)
		{
			FriendEntity friend = (FriendEntity) data;
			taggedFriends.remove(friend);
		}
	}
	
	@Override
	public final void onUserFetched(GraphUser user, int type) 
	{
		// Only type 0, the type this fragment passes to openSession, affects the Facebook switch:
		// on when a user was fetched, off when the user is null.
		if (type == 0)
		{
			facebookSwitch.setSwitchOn(user != null);
		}
	}
}
