/*
 * Drives a form that either creates a new event or edits an existing one, then sends it to the
 * server together with an optional banner image. Arguments read in onAttach decide the mode.
 * onActivityCreated binds the views and fills the form, either from the passed event or with
 * defaults one and two hours from now. The date and time pickers write into the shared startDate
 * and endDate objects and into the button labels. The create button turns those objects into
 * ticks, builds a CreateEventParam and sends it through ServerCall. The server reply comes back in
 * onResponse, which finishes the activity, either with a result for the caller or after opening
 * the detail screen.
 */
package com.ixsavan.idi.activities.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.ixsavan.idi.R;
import com.ixsavan.idi.activities.SubActivity;
import com.ixsavan.idi.biz.ImageBiz;
import com.ixsavan.idi.biz.ImageBiz.CropType;
import com.ixsavan.idi.custom.views.iDiButton;
import com.ixsavan.idi.custom.views.iDiEditText;
import com.ixsavan.idi.custom.views.iDiSquareImageView;
import com.ixsavan.idi.custom.views.iDiTextView;
import com.ixsavan.idi.entities.CurrentUserInfo;
import com.ixsavan.idi.entities.DateEvent;
import com.ixsavan.idi.entities.EventInfo;
import com.ixsavan.idi.entities.PlaceEntity;
import com.ixsavan.idi.entities.UserProfileEntity;
import com.ixsavan.idi.entities.params.CreateEventParam;
import com.ixsavan.idi.entities.response.CreateResponse;
import com.ixsavan.idi.entities.response.ServerResponse;

import java.util.Calendar;

import unnamed.CommonUtils;
import unnamed.ImageTimeUtils;
import unnamed.LogTags;
import unnamed.ResponseListener;
import unnamed.ServerCall;

public class CreateEventFragment extends BaseFragment implements ResponseListener
{
	/**
	 * Tag for this class, taken from LogTags.
	 */
	static final String logTag = LogTags.getTag(CreateEventFragment.class);
	/**
	 * Event being edited, taken from the fragment arguments; null means a new event is being
	 * created.
	 */
	EventInfo eventInfo;
	public String placeId;
	/**
	 * Event built on submit and later completed by onResponse; it is also written to and read back
	 * from the saved instance state.
	 */
	EventInfo savedEvent;
	public String placeName;
	/**
	 * Starts from the isOwner argument; when editing, it is recomputed from the event creator.
	 */
	public boolean owner;
	iDiEditText detailEditText;
	iDiEditText nameEditText;
	iDiButton startDateButton;
	iDiButton endDateButton;
	iDiButton startHourButton;
	iDiButton endHourButton;
	CheckBox closeCheckBox;
	/**
	 * Assigned only on submit, from the start and end DateEvent objects.
	 */
	Calendar startCalendar;
	Calendar endCalendar;
	/**
	 * Date and time values that the picker listeners write and the submit handler reads back
	 * through toCalendar; the month is zero-based, as in Calendar.
	 */
	DateEvent startDate;
	DateEvent endDate;
	String dateSeparator;
	String minutePrefix;
	private LinearLayout captureImageLayout;
	private LinearLayout selectImageLayout;
	private iDiSquareImageView bannerView;
	private iDiSquareImageView oldBannerView;
	/**
	 * Banner chosen by camera or gallery, or restored from state; it is passed to the request even
	 * when null.
	 */
	Bitmap bannerBitmap;
	private LinearLayout closeLayout;
	private iDiTextView addressTextView;
	private Button createButton;
	private String defaultHourText;
	ImageBiz imageBiz;
	/**
	 * The single timeSetListener serves both hour buttons, so this flag tells it which one opened
	 * the dialog; it must be set before the dialog is shown.
	 */
	boolean pickingStartTime = false;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		Bundle args = getArguments();
		// The event is stored as a Serializable under the same "paramObject" key that onResponse
		// later uses for its result bundle.
		eventInfo = (EventInfo) args.getSerializable("paramObject");
		placeId = args.getString("placeId");
		placeName = args.getString("placeName");
		owner = args.getBoolean("isOwner");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// imageBiz must exist before onActivityCreated, which calls restoreState on it.
		imageBiz = new ImageBiz(getActivity(), CropType.NONE);
		View view = inflater.inflate(R.layout.fragment_create_event, container,
				false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Only present when the fragment is being recreated; it restores the values written by
		// onSaveInstanceState, including the picked bitmap.
		if (savedInstanceState != null)
		{
			savedEvent = (EventInfo) savedInstanceState
					.getSerializable("eventData");
			placeName = savedInstanceState.getString("placeName");
			placeId = savedInstanceState.getString("placeId");
			imageBiz.restoreState(savedInstanceState);
			bannerBitmap = imageBiz.getBitmap();
		}
		// The label strings are loaded only the first time this runs on the instance.
		if (dateSeparator == null)
		{
			dateSeparator = getString(R.string.create_event_hour_space);
			defaultHourText = getString(R.string.create_event_hour_default);
			minutePrefix = getString(R.string.create_event_hour_default_1);
		}
		nameEditText = (iDiEditText) getView()
				.findViewById(R.id.edt_name_event);
		addressTextView = (iDiTextView) getView().findViewById(
				R.id.create_event_address_event_text_view);
		createButton = (Button) getView().findViewById(R.id.btn_create_event);
		detailEditText = (iDiEditText) getView().findViewById(
				R.id.edt_detail_event);
		closeCheckBox = (CheckBox) getView().findViewById(R.id.radio_close);
		closeLayout = (LinearLayout) getView().findViewById(
				R.id.layout_event_close);
		startDateButton = (iDiButton) getView().findViewById(
				R.id.create_event_start_date);
		startHourButton = (iDiButton) getView().findViewById(
				R.id.create_event_start_hour);
		endDateButton = (iDiButton) getView().findViewById(
				R.id.create_event_end_date);
		endHourButton = (iDiButton) getView().findViewById(
				R.id.create_event_end_hour);
		captureImageLayout = (LinearLayout) getView().findViewById(
				R.id.create_event_capture_image);
		selectImageLayout = (LinearLayout) getView().findViewById(
				R.id.create_event_select_image);
		bannerView = (iDiSquareImageView) getView().findViewById(
				R.id.create_event_banner);
		oldBannerView = (iDiSquareImageView) getView().findViewById(
				R.id.create_event_old_banner);
		if (eventInfo != null)
		{
			super.showMessageRes(R.string.update_event);
		} else
		{
			super.showMessageRes(R.string.create_event);
		}
		startDate = new DateEvent();
		endDate = new DateEvent();
		// The form is prefilled only when the event has a place; otherwise the defaults below are
		// used even in edit mode.
		if (eventInfo != null && eventInfo.place != null)
		{
			nameEditText.setText(eventInfo.title);

			addressTextView.setText(eventInfo.place.name);

			detailEditText.setText(eventInfo.detail);

			startDateButton.setText(CommonUtils.formatTime(eventInfo.startDate,
					false));
			startHourButton.setText(CommonUtils.formatTime(eventInfo.startDate,
					true));
			endDateButton
					.setText(CommonUtils.formatTime(eventInfo.endDate, false));
			endHourButton
					.setText(CommonUtils.formatTime(eventInfo.endDate, true));
			// Splits the stored ticks into the same fields that the pickers edit, so an untouched
			// picker resubmits the original times.
			fillDateEvent(eventInfo.startDate, startDate);
			fillDateEvent(eventInfo.endDate, endDate);
			// Edit mode hides the open/closed toggle.
			closeLayout.setVisibility(View.GONE);
			createButton.setText(getString(R.string.event_update));
			if (eventInfo.banner != null && !eventInfo.banner.equals(""))
			{
				oldBannerView.loadImage(eventInfo.banner, 0);
				oldBannerView.setVisibility(View.VISIBLE);
			}
			// Overrides the isOwner argument by checking the event creator id against the current
			// user.
			owner = CurrentUserInfo.isMe(eventInfo.creator.id);
		} else
		{
			Time time = new Time(Time.getCurrentTimezone());
			time.setToNow();
			startDate.day = time.monthDay;
			startDate.month = time.month;
			startDate.year = time.year;
			// For example, at 14:37 the default start is 15:00 and the default end is 16:00 on the
			// same day.
			startDate.hour = time.hour + 1;
			startDate.minute = 0;
			endDate.day = time.monthDay;
			endDate.month = time.month;
			endDate.year = time.year;
			endDate.hour = time.hour + 2;
			endDate.minute = 0;
			startHourButton.setText(new StringBuilder(String.valueOf(time.hour
					+ 1)).append(defaultHourText)
					.toString());
			// time.month is zero-based, so one is added for display, while the DateEvent keeps the
			// zero-based value.
			startDateButton.setText(new StringBuilder(String
					.valueOf(time.monthDay)).append(dateSeparator)
					.append(time.month + 1).append(dateSeparator)
					.append(time.year).toString());
			endHourButton.setText(new StringBuilder(String.valueOf(time.hour
					+ 2)).append(defaultHourText)
					.toString());
			endDateButton.setText(new StringBuilder(String
					.valueOf(time.monthDay)).append(dateSeparator)
					.append(time.month + 1).append(dateSeparator)
					.append(time.year).toString());
		}

		// For a non-owner the event is forced to closed and the toggle is hidden, so that user
		// cannot change it.
		if (!owner)
		{
			closeCheckBox.setChecked(true);
			closeLayout.setVisibility(View.GONE);
			CommonUtils.showToastResource(getActivity(),
					R.string.private_event_message);
		}
		// A place name from the arguments or the saved state replaces the one taken from
		// eventInfo.place.
		if (placeName != null)
		{
			addressTextView.setText(placeName);
		}
		refreshBanner();
		startDateButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Time time = new Time(Time.getCurrentTimezone());
				time.setToNow();
				// A zero year or day means the field is unset, so the dialog falls back to today.
				new DatePickerDialog(getContextOrApp(), startDateSetListener,
						startDate.year == 0 ? time.year : startDate.year,
						startDate.year == 0 ? time.month : startDate.month,
						startDate.day == 0 ? time.monthDay : startDate.day)
						.show();
			}

		});
		endDateButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Time time = new Time(Time.getCurrentTimezone());
				time.setToNow();
				// The initial date is chosen from the end date, then from the start date, then
				// from today, depending on which one has a non-zero year or day.
				DatePickerDialog dpd = new DatePickerDialog(
						getContextOrApp(),
						endDateSetListener,
						endDate.year == 0 ? startDate.year == 0 ? time.year
								: startDate.year : endDate.year,
						endDate.year == 0 ? startDate.year == 0 ? time.month
								: startDate.month : endDate.month,
						endDate.day == 0 ? startDate.day == 0 ? time.monthDay
								: startDate.day : endDate.day);
				dpd.show();
			}

		});
		startHourButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				pickingStartTime = true;
				new TimePickerDialog(getContextOrApp(), timeSetListener,
						startDate.hour, startDate.minute, true).show();

			}
		});
		endHourButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				pickingStartTime = false;
				new TimePickerDialog(getContextOrApp(), timeSetListener,
						endDate.hour, endDate.minute, true).show();

			}
		});
		captureImageLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				imageBiz.openCamera();

			}
		});
		selectImageLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				imageBiz.openGallery();

			}
		});
		closeLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Tapping anywhere in the row toggles the checkbox.
				closeCheckBox.setChecked(!closeCheckBox.isChecked());
			}
		});
		// Captured once, so the button's mode follows eventInfo as it was when the view was set
		// up.
		final boolean isUpdate = eventInfo != null;
		createButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The progress dialog is shown first, so every early return below must dismiss it.
				CommonUtils.showProgress(
						getContextOrApp(),
						getResources().getString(
								isUpdate ? R.string.updating_event
										: R.string.creating_event));
				String name = nameEditText.getText().toString();
				if (TextUtils.isEmpty(name))
				{
					CommonUtils.showToast(
							getContextOrApp(),
							getResources().getString(
									R.string.create_event_empty_name_event));
					CommonUtils.dismissProgress();
					return;
				}
				// The creator is built from preferences, with "" for each missing key; onResponse
				// later replaces it with the current user entity.
				SharedPreferences preference = getContextOrApp()
						.getSharedPreferences("my_place", Context.MODE_PRIVATE);
				UserProfileEntity creator = new UserProfileEntity();
				String userName = preference.getString("username", "");
				String userAvatar = preference.getString("avatar", "");
				String userId = preference.getString("id", "");
				creator.name = userName;
				creator.avatarId = userAvatar;
				creator.id = userId;
				String eventName = name;
				String description = detailEditText.getText().toString();
				// 0: open event, 2: closed event
				int type = 0;
				if (closeCheckBox.isChecked())
					type = 2;

				long startTicks;
				long endTicks;
				// The ticks come from toCalendar followed by ImageTimeUtils.toTicks; any exception
				// from either call is reported as a date error, and nothing is sent.
				try
				{
					startCalendar = toCalendar(startDate);
					startTicks = ImageTimeUtils.toTicks(startCalendar
							.getTimeInMillis());
					endCalendar = toCalendar(endDate);
					endTicks = ImageTimeUtils.toTicks(endCalendar
							.getTimeInMillis());
				} catch (Exception e)
				{
					CommonUtils.showToast(
							getContextOrApp(),
							getResources().getString(R.string.date_time_error));
					CommonUtils.dismissProgress();
					return;
				}
				// This local copy is what the detail screen or the caller receives after the
				// server call succeeds.
				savedEvent = new EventInfo(startTicks, endTicks, eventName,
						description, creator, placeId, type);
				savedEvent.place = new PlaceEntity();
				savedEvent.place.name = placeName;
				savedEvent.place.id = placeId;
				savedEvent.placeId = placeId;
				CreateEventParam param = new CreateEventParam();
				param.startDate = startTicks;
				param.endDate = endTicks;
				param.title = eventName;
				param.detail = description;
				// When updating, the original event type is sent, whatever the checkbox shows.
				param.type = eventInfo != null ? eventInfo.type : type;
				param.placeId = placeId;
				if (isUpdate)
				{
					// The update request needs the existing id; a create request has none.
					param.id = eventInfo.id;
					ServerCall.sendImageRequest(getActivity(),
							"UpdateEvent", param,
							CreateEventFragment.this, CreateResponse.class,
							bannerBitmap);
				} else
				{
					ServerCall.sendImageRequest(getActivity(),
							"CreateEvent", param,
							CreateEventFragment.this, CreateResponse.class,
							bannerBitmap);
				}
			}
		});
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Shows the banner again when a bitmap survived, for example after state was restored.
		if (bannerBitmap != null)
		{
			bannerView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Uses the default-timezone Time to split the millisecond value into hour, minute, day,
	 * zero-based month and year.
	 */
	private static void fillDateEvent(long ticks, DateEvent dateEvent)
	{
		if (dateEvent == null)
			dateEvent = new DateEvent();
		long time = ImageTimeUtils.ticksToMillis(ticks);
		Time t = new Time();
		t.set(time);
		dateEvent.hour = t.hour;
		dateEvent.minute = t.minute;
		dateEvent.day = t.monthDay;
		dateEvent.month = t.month;
		dateEvent.year = t.year;
	}

	/**
	 * Seconds are set to zero, but milliseconds keep the value from getInstance. Calendar is
	 * lenient by default, so an out-of-range field such as hour 24 rolls into the next day instead
	 * of throwing.
	 */
	private static Calendar toCalendar(DateEvent dateEvent)
	{
		Calendar result = Calendar.getInstance();
		result.set(dateEvent.year, dateEvent.month, dateEvent.day,
				dateEvent.hour, dateEvent.minute, 0);
		return result;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only successful results are passed to imageBiz, so a cancelled pick keeps the current
		// banner.
		if (resultCode == Activity.RESULT_OK)
		{
			bannerBitmap = imageBiz.handleActivityResult(requestCode,
					resultCode, data);
			refreshBanner();
			super.onActivityResult(requestCode, resultCode, data);
		} else
			super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Does nothing when no bitmap is set. Otherwise it clears and fades out the remote banner, and
	 * puts the new bitmap in front of it.
	 */
	private void refreshBanner()
	{
		if (bannerBitmap != null)
		{
			oldBannerView.setImageDrawable(null);
			CommonUtils.fadeOut(oldBannerView, getContextOrApp());
			bannerView.setDefaultBitmap(bannerBitmap);
			bannerView.setImageBitmap(bannerBitmap);
			bannerView.setVisibility(View.VISIBLE);
			bannerView.bringToFront();
			CommonUtils.fadeIn(bannerView, getContextOrApp());
		}
	}

	TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener()
	{

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute)
		{
			// The start hour is padded with "0" and the end hour with minutePrefix; minutes under
			// 10 get minutePrefix. For example, a start of 7:30 is shown as "07:30".
			if (pickingStartTime)
			{
				startDate.hour = hourOfDay;
				startDate.minute = minute;
				startHourButton.setText(new StringBuilder(String
						.valueOf(hourOfDay > 9 ? hourOfDay : "0" + hourOfDay))
						.append(":")
						.append(minute > 9 ? minute : minutePrefix + minute)
						.toString());
			} else
			{
				endDate.hour = hourOfDay;
				endDate.minute = minute;
				endHourButton.setText(new StringBuilder(String
						.valueOf(hourOfDay > 9 ? hourOfDay : minutePrefix
								+ hourOfDay)).append(":")
						.append(minute > 9 ? minute : minutePrefix + minute)
						.toString());
			}
		}
	};
	/**
	 * DatePicker months are zero-based, so monthOfYear is stored as is and shown plus one. For
	 * example, 5 March 2024 arrives as (2024, 2, 5).
	 */
	DatePickerDialog.OnDateSetListener startDateSetListener = new DatePickerDialog.OnDateSetListener()
	{

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth)
		{
			startDate.year = year;
			startDate.month = monthOfYear;
			startDate.day = dayOfMonth;
			LogTags.logWarning(dayOfMonth + dateSeparator
					+ (monthOfYear + 1) + dateSeparator + year);
			startDateButton.setText(dayOfMonth + dateSeparator
					+ (monthOfYear + 1) + dateSeparator + year);
			// Only the end date label is copied, and only while it is empty or still shows the
			// end-time placeholder; the endDate fields themselves are left unchanged.
			if (endDateButton.getText().toString().equals("")
					|| endDateButton.getText().toString()
							.equals(getResources().getString(R.string.create_event_end_time)))
			{
				endDateButton.setText(dayOfMonth + dateSeparator
						+ (monthOfYear + 1) + dateSeparator + year);
			}
		}
	};
	/**
	 * Sets only the end date fields and their label; nothing here compares the end with the start.
	 */
	DatePickerDialog.OnDateSetListener endDateSetListener = new DatePickerDialog.OnDateSetListener()
	{

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth)
		{
			endDate.year = year;
			endDate.month = monthOfYear;
			endDate.day = dayOfMonth;
			LogTags.logWarning(dayOfMonth + dateSeparator
					+ (monthOfYear + 1) + dateSeparator + year);
			endDateButton.setText(dayOfMonth + dateSeparator
					+ (monthOfYear + 1) + dateSeparator + year);

		}
	};

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// eventInfo is not saved here because onAttach reads it again from the arguments.
		outState.putSerializable("eventData", savedEvent);
		outState.putString("placeName", placeName);
		outState.putString("placeId", placeId);
		// imageBiz is created in onCreateView, so it can still be null if the state is saved
		// before that runs.
		if (imageBiz != null)
		{
			imageBiz.saveState(outState);
		}
	}

	/**
	 * May be called off the main thread, so the work is posted to the UI thread, and the activity
	 * is checked again once the runnable runs.
	 */
	@Override
	public final void onResponse(final ServerResponse response)
	{
		Activity activity = getActivity();
		if (activity == null)
			return;
		activity.runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				CommonUtils.dismissProgress();
				if (getActivity() == null)
					return;
				if (response == null)
				{
					// A null response is reported through the error code -1001.
					CommonUtils.handleErrorCode(getActivity(), -1001);
				} else if (response.errorCode == 0)
				{
					CreateResponse createResponse = (CreateResponse) response;
					if (createResponse != null)
					{
						// A non-empty newId becomes the event id; otherwise the id and banner come
						// from the returned event, on both the original and the copy.
						if (createResponse.newId != null
								&& !createResponse.newId.equals(""))
						{
							savedEvent.id = createResponse.newId;
						} else if (createResponse.event != null)
						{
							eventInfo.banner = createResponse.event.banner;
							eventInfo.id = createResponse.event.id;
							savedEvent.id = createResponse.event.id;
							savedEvent.banner = createResponse.event.banner;
						}
					} else if (eventInfo != null)
					{
						savedEvent.id = eventInfo.id;
					}
					// Counters and like state are copied from the edited event; a new event starts
					// with zeros and false.
					savedEvent.liked = eventInfo == null ? false
							: eventInfo.liked;
					savedEvent.userStatus = eventInfo == null ? 0
							: eventInfo.userStatus;
					savedEvent.confirmCount = eventInfo == null ? 0
							: eventInfo.confirmCount;
					savedEvent.likeCount = eventInfo == null ? 0
							: eventInfo.likeCount;
					savedEvent.commentCount = eventInfo == null ? 0
							: eventInfo.commentCount;
					// On update, banner and place are taken from the original event, replacing the
					// place set when the request was built. For a new event the values already set
					// are kept.
					savedEvent.banner = eventInfo == null ? savedEvent.banner : eventInfo.banner;
					savedEvent.place = eventInfo == null ? savedEvent.place : eventInfo.place;
					savedEvent.creator = CurrentUserInfo.getUserInfo().getUserEntity();
					Bundle bundle = new Bundle();
					bundle.putSerializable("paramObject", savedEvent);
					// An edit returns the updated event to the caller as an OK result; a new event
					// opens the detail screen with the same bundle. In both cases this activity
					// then finishes.
					if (eventInfo != null)
					{
						Intent intent = new Intent();
						intent.putExtras(bundle);
						getActivity().setResult(Activity.RESULT_OK, intent);
						getActivity().finish();
					} else
					{
						SubActivity.start(getActivity(),
								DetailEventFragment.class.getName(), bundle);
						getActivity().finish();
					}
				} else
				{
					// Any other non-zero code goes to the shared error handler.
					CommonUtils.handleErrorCode(getActivity(),
							response.errorCode);
				}

			}
		});

	}
}
