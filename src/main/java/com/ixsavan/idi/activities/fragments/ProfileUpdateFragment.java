/*
 * Edits the signed-in user's name, birth date, e-mail, phone and gender, prefilled from
 * CurrentUserInfo, and sends an "UpdateProfile" request when the save button finds valid, changed
 * values. The birth date is held in birthTime as epoch milliseconds and converted from and to the
 * profile's tick value through ImageTimeUtils. The date field cannot take focus, so it changes
 * only through a DatePickerDialog opened by touching it or by the Next action of the name field.
 * Once a save is sent, a UserProfileStore status change that is not an error closes the activity
 * with RESULT_OK, and isEnabledFlag asks for confirmation before leaving with unsaved edits.
 */
package com.ixsavan.idi.activities.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.iDiEditText;
import com.ixsavan.idi.custom.views.iDiSpinner;
import com.ixsavan.idi.entities.CurrentUserInfo;
import com.ixsavan.idi.entities.UserProfileEntity;
import com.ixsavan.idi.entities.response.UserProfileResponse;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.regex.Pattern;

import unnamed.BaseModel;
import unnamed.Callback;
import unnamed.CommonUtils;
import unnamed.ImageTimeUtils;
import unnamed.ModelListener;
import unnamed.ServerCall;
import unnamed.UserProfileManager;
import unnamed.UserProfileRefreshListener;
import unnamed.UserProfileStore;

@SuppressLint("SimpleDateFormat")
public class ProfileUpdateFragment extends BaseFragment implements OnClickListener, ModelListener {

	iDiEditText nameEditText;
	iDiEditText birthEditText;
	iDiEditText emailEditText;
	iDiEditText phoneEditText;
	iDiSpinner genderSpinner;
	LinearLayout saveButton;

	/**
	 * Epoch milliseconds of the chosen birth date; checked against the current time on save and
	 * compared with the stored value to detect a change.
	 */
	long birthTime;
	private String name;
	private String email;
	private String phone;
	private int gender;
	/**
	 * Becomes true only after a request is sent, so a store status change that arrives before any
	 * save does not close the screen.
	 */
	boolean saveRequested;
	public final Pattern EMAIL_PATTERN = Pattern
	        .compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		showMessageRes(R.string.profile_settings_title);
		View view = inflater.inflate(R.layout.fragment_profile_setting_update, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		nameEditText = (iDiEditText) getView().findViewById(R.id.et_profile_update_name);
		birthEditText = (iDiEditText) getView().findViewById(R.id.et_profile_update_birth);
		emailEditText = (iDiEditText) getView().findViewById(R.id.et_profile_update_email);
		phoneEditText = (iDiEditText) getView().findViewById(R.id.et_profile_update_phone);
		genderSpinner = (iDiSpinner) getView().findViewById(R.id.sp_profile_update_gender);
		saveButton = (LinearLayout) getView().findViewById(R.id.bt_profile_update_save);
		saveButton.setOnClickListener(this);

		nameEditText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The date picker opens in place of moving focus to the date field, which is not
				// focusable; returning false leaves the editor's default handling in place.
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					// Set as soon as the picker opens, even if it is then cancelled, so
					// isEnabledFlag will still ask for confirmation.
					dateEdited = true;
					final Calendar c = Calendar.getInstance();
					int year = c.get(Calendar.YEAR);
					int month = c.get(Calendar.MONTH);
					int day = c.get(Calendar.DAY_OF_MONTH);
					String _datetime = birthEditText.getText().toString();
					// The picker starts on the date already in the field when it parses, for
					// example "7/3/1990" gives day 7, month index 2, year 1990; otherwise it
					// starts on today.
					if(!_datetime.equals("")) {
						try {
							Date date = new SimpleDateFormat("dd/MM/yyyy").parse(_datetime);
							GregorianCalendar cal = new GregorianCalendar();
							cal.setTime(date);
							day = cal.get(Calendar.DAY_OF_MONTH);
							month = cal.get(Calendar.MONTH);
							year = cal.get(Calendar.YEAR);
						}
						catch (ParseException e) {e.printStackTrace();}
					}
					DatePickerDialog dialog2 = new DatePickerDialog(getActivity(), dateSetListener, year, month, day);
					dialog2.show();
					// The keyboard is hidden 100 ms later, after the dialog has been shown.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							CommonUtils.hideKeyboard(getActivity());
						}
					}, 100L);
				}
				return false;
			}
		});
		birthEditText.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Reacting only to ACTION_DOWN opens one dialog per touch rather than one per move
				// or up event.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					dateEdited = true;
					final Calendar c = Calendar.getInstance();
					int year = c.get(Calendar.YEAR);
					int month = c.get(Calendar.MONTH);
					int day = c.get(Calendar.DAY_OF_MONTH);
					String _datetime = birthEditText.getText().toString();
					if(!_datetime.equals("")) {
						try {
							Date date = new SimpleDateFormat("dd/MM/yyyy").parse(_datetime);
							GregorianCalendar cal = new GregorianCalendar();
							cal.setTime(date);
							day = cal.get(Calendar.DAY_OF_MONTH);
							month = cal.get(Calendar.MONTH);
							year = cal.get(Calendar.YEAR);
						}
						catch (ParseException e) {e.printStackTrace();}
					}
					DatePickerDialog dialog2 = new DatePickerDialog(getActivity(), dateSetListener, year, month, day);
					dialog2.show();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							CommonUtils.hideKeyboard(getActivity());
						}
					}, 100L);
				}
				return false;
			}
		});
		// With focus disabled, no keyboard opens for this field and its text is set only by
		// dateSetListener.
		birthEditText.setFocusable(false);
		nameEditText.setText(CurrentUserInfo.getUserInfo().getUserName());
		List<String> list = new ArrayList<String>();
		list.add(getActivity().getString(R.string.unknown));
		list.add(getActivity().getString(R.string.male));
		list.add(getActivity().getString(R.string.female));
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		genderSpinner.setAdapter(dataAdapter);
		// The stored gender is used directly as the spinner position, matching the list order: 0
		// unknown, 1 male, 2 female.
		genderSpinner.setSelection(CurrentUserInfo.getUserInfo().getGender());
		emailEditText.setText(CurrentUserInfo.getUserInfo().getEmail());
		
		AdapterChangeEmail();
		
		phoneEditText.setText(CurrentUserInfo.getUserInfo().getPhone());
		// birthTime is taken from the stored ticks even when they are 0, but the field shows text
		// only for a positive stored value.
		birthTime = ImageTimeUtils.ticksToMillisCopy(CurrentUserInfo.getUserInfo().getYearOfBirth());
		Date date = new Date(birthTime);
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		if(CurrentUserInfo.getUserInfo().getYearOfBirth() > 0L) birthEditText.setText(sdf.format(date));
		saveRequested = false;
	}

	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener()
	{

		public void onDateSet(DatePicker datePicker, int year, int month, int day)
		{
			// The picker's month is zero-based, hence +1: 7 March 1990 arrives as month 2 and
			// becomes "7/3/1990", which still parses with dd/MM/yyyy, giving midnight local time
			// of that day.
			String _datetime = day+"/"+(month+1)+"/"+year;
			birthEditText.setText(_datetime);
			Date date;
			try
			{
				date = new SimpleDateFormat("dd/MM/yyyy").parse(_datetime);
				birthTime = date.getTime();
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
		}
	};

	void AdapterChangeEmail(){
		// Only accounts of type 0 may edit their e-mail
		if (CurrentUserInfo.getUserInfo().getAccountType() == 0) {
			emailEditText.setEnabled(true);
			// Clearing the compound drawables removes any icon that the other branch may have set.
			emailEditText.setCompoundDrawables(null, null, null, null);
		}
		else{
			emailEditText.setEnabled(false);
			emailEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_privateoff_16_checkin), null);
		}
	}
	
	/**
	 * Only ever set to true, by opening the picker; birth date changes are detected here rather
	 * than by comparing text.
	 */
	boolean dateEdited = false;
	/**
	 * Compares each field with the stored profile; any difference, or an opened picker, shows a
	 * confirmation whose confirm finishes the activity, otherwise the activity finishes at once,
	 * and true is always returned.
	 */
	@Override
	public final boolean isEnabledFlag() {
		if (isViewTextChanged(nameEditText, CurrentUserInfo.getUserInfo().getUserName())
				|| isViewTextChanged(emailEditText, CurrentUserInfo.getUserInfo().getEmail())
				|| isViewTextChanged(phoneEditText, CurrentUserInfo.getUserInfo().getPhone())
				|| isSpinnerChanged(genderSpinner, CurrentUserInfo.getUserInfo().getGender())
				|| dateEdited) {
			showActionDialog(getContextOrApp().getString(R.string.confirm_update_profile), new Callback() {

				@Override
				public void onConfirm() {
					getActivity().finish();
				}
			});
		} else {
			getActivity().finish();
		}
		return true;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_profile_update_save:
			CommonUtils.hideKeyboard(getActivity());
			// Stays false on every validation failure, so the request below is sent only when all
			// checks pass and some value differs.
			boolean changed = false;
			name = nameEditText.getText().toString().trim();
			if (name.length() <= 0) {
				Toast.makeText(getActivity(), R.string.alert_noname_profile, Toast.LENGTH_SHORT).show();
			} else if(birthTime > System.currentTimeMillis()) {
				Toast.makeText(getActivity(), R.string.alert_dateofbirth_profile, Toast.LENGTH_SHORT).show();
			} else {
				email = emailEditText.getText().toString().trim();
				String email2 = CurrentUserInfo.getUserInfo().getEmail();
				// An existing e-mail cannot be cleared; an empty e-mail is accepted only when the
				// stored one is null or empty.
				if(email.length() == 0 && email2 != null && email2.length() > 0) {
					Toast.makeText(getActivity(), R.string.alert_email_error, Toast.LENGTH_SHORT).show();
				} else if(email.length() > 0 && !email.equals(email2) && !EMAIL_PATTERN.matcher(email).matches()) {
					Toast.makeText(getActivity(), R.string.alert_email_error, Toast.LENGTH_SHORT).show();
				} else {
					phone = phoneEditText.getText().toString().trim();
					gender = genderSpinner.getSelectedItemPosition();
					CurrentUserInfo userInfo = CurrentUserInfo.getUserInfo();
					// Any single difference counts, for example a gender going from 0 to 2; the
					// birth date is compared in milliseconds against the stored ticks after
					// conversion.
					if (!name.equals(userInfo.getUserName())
					         || !email.equals(userInfo.getEmail())
					         || gender != userInfo.getGender()
					         || !phone.equals(userInfo.getPhone())
					         || birthTime != ImageTimeUtils.ticksToMillisCopy(userInfo.getYearOfBirth())) {
						changed = true;
					}
					if (!changed) {
						Toast.makeText(getActivity(), R.string.alert_unchange_profile, Toast.LENGTH_SHORT).show();
					}
				}
			}
			if (changed) {
				UserProfileEntity profile = new UserProfileEntity();
				profile.name = name;
				profile.email = email;
				profile.gender = gender;
				// The milliseconds are turned back into the tick value that the profile stores.
				profile.yearOfBirth = ImageTimeUtils.toTicks(birthTime);
				profile.phone = phone;
				CommonUtils.showProgress(getActivity(), getString(R.string.profile_updating));
				UserProfileManager manager = UserProfileManager.getInstance();
				UserProfileRefreshListener listener = new UserProfileRefreshListener(manager);
				ServerCall.sendRequest(manager.context, "UpdateProfile", profile, listener, UserProfileResponse.class);
				// Marked after the request is sent, so onStatusChanged closes the screen once the
				// store reports back.
				saveRequested = true;
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected final void onActionFinished(String action, Serializable arg1) {
		// The progress dialog is dismissed whatever the outcome, but the activity closes only for
		// errorCode 0 on the profile-load action.
		UserProfileResponse response = (UserProfileResponse)arg1;
		CommonUtils.dismissProgress();
		if (response != null && response.errorCode == 0) {
			if (action.equals("com.ixsavan.idi.LOAD_USER_PROFILE")) {
				getActivity().setResult(Activity.RESULT_OK, null);
				getActivity().finish();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registration is paired with removal in onStop, so store callbacks reach this fragment
		// only while it is started.
		UserProfileStore.getInstance().addListener(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		UserProfileStore.getInstance().removeListener(this);
	}

	@Override
	public final void onStatusChanged(final BaseModel model, final int status) {
		// The activity is checked because the callback can come when the fragment has none, and
		// the work is posted to the UI thread since it touches the activity.
		Activity activity = getActivity();

		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					if (model instanceof UserProfileStore) {
						// Status -1 is handled as an error using the store's pendingCount; any
						// other status closes the screen only if a save was sent.
						if (status == -1) {
							CommonUtils.handleErrorCode(getActivity(), ((UserProfileStore)model).pendingCount);
						} else if(saveRequested) {
							getActivity().setResult(Activity.RESULT_OK, null);
							if(getActivity() != null) {
								getActivity().finish();
							}
						}
					}
				}
			});
		}
	}
}
