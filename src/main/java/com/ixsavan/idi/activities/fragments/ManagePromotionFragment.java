/*
 * Shows one promotion from the fragment arguments either for managing its closed codes (flag 12)
 * or for editing its fields (flag 13). With any other flag or a null promotion, nothing is filled
 * in and no click handlers are set. The arguments are read in onAttach, replaced by saved state in
 * onCreateView, and bound to views in onActivityCreated. In edit mode, the date pickers write into
 * startDate and endDate; the update button turns them into ticks, checks them, sends
 * "UpdatePromotion" and returns the changed promotion to the calling activity. In manage mode, a
 * confirmed code goes to closePromotionCode, whose server reply adds a row and opens
 * showVerifyResult.
 */
package com.ixsavan.idi.activities.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.ItemPromotionCodeClosed;
import com.ixsavan.idi.custom.views.iDiButton;
import com.ixsavan.idi.custom.views.iDiEditText;
import com.ixsavan.idi.custom.views.iDiTextView;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.DateEvent;
import com.ixsavan.idi.entities.PromotionCodeClose;
import com.ixsavan.idi.entities.PromotionInfo;
import com.ixsavan.idi.entities.response.ServerResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import unnamed.CommonUtils;
import unnamed.ImageTimeUtils;
import unnamed.ResponseListener;
import unnamed.ServerCall;

public class ManagePromotionFragment extends BaseFragment implements OnClickListener {

	/**
	 * Changed in place by both the update and the close-code flows; this same object is saved in
	 * the state and returned in the result intent.
	 */
	PromotionInfo promotion;
	/**
	 * Selects the screen mode: 12 shows the manager layout, 13 the edit layout.
	 */
	private int flag;
	private iDiEditText titleEdit;
	iDiButton startDateButton;
	iDiButton endDateButton;
	private iDiEditText detailEdit;
	private iDiEditText pointEdit;
	private iDiEditText maxQuantityEdit;
	private iDiEditText usedQuantityEdit;
	private iDiTextView placeText;
	iDiEditText codeEdit;
	private iDiButton verifyButton;
	private iDiButton updateButton;
	/**
	 * Kept as fields so the dialog's own button listeners can dismiss them; they are assigned
	 * before the dialog is shown, so before any click.
	 */
	AlertDialog verifyDialog;
	AlertDialog alertDialog;
	
	// Hiển thị Quản lý hay chỉnh sửa promotion
	private LinearLayout editLayout;
	private LinearLayout managerLayout;
	LinearLayout mainLayout;
	
	/**
	 * Day, zero-based month (the value of Calendar.MONTH) and year picked for the promotion. The
	 * pickers, the update and the saved state all share them.
	 */
	DateEvent startDate;
	DateEvent endDate;

	private Calendar startCalendar;
	private Calendar endCalendar;
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Phần data được truyền vào
		Bundle args = getArguments();
		// Needs arguments to be set; without a bundle this line throws before any view exists.
		promotion = (PromotionInfo) args.getSerializable("paramObject");
		flag = args.getInt("flag", 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)

	{
		// onCreateView runs after onAttach, so saved values replace the arguments, and picked
		// dates survive a rotation instead of resetting to the server's dates.
		if (savedInstanceState != null) {
			promotion = (PromotionInfo) savedInstanceState
					.getSerializable("paramObject");
			flag = savedInstanceState.getInt("flag", 0);
			startDate = (DateEvent) savedInstanceState
					.getSerializable("start_date");
			endDate = (DateEvent) savedInstanceState
					.getSerializable("end_date");
		}
		View rootView = inflater.inflate(R.layout.fragment_manager_promotion,
				container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// View
		titleEdit = (iDiEditText) getView().findViewById(
				R.id.et_create_promotion);
		detailEdit = (iDiEditText) getView().findViewById(
				R.id.et_detail_promotion);
		pointEdit = (iDiEditText) getView().findViewById(R.id.et_point_promotion);
		maxQuantityEdit = (iDiEditText) getView().findViewById(
				R.id.edittext_number_promotion);
		usedQuantityEdit = (iDiEditText) getView().findViewById(
				R.id.edittext_number_promotion_used);
		updateButton = (iDiButton) getView().findViewById(
				R.id.btn_update_promotion);
		placeText = (iDiTextView) getView().findViewById(
				R.id.tv_place_promotion);
		startDateButton = (iDiButton) getView().findViewById(
				R.id.create_promotion_start_date);
		endDateButton = (iDiButton) getView().findViewById(
				R.id.create_promotion_end_date);
		codeEdit = (iDiEditText) getView().findViewById(R.id.et_code_promotion);
		verifyButton = (iDiButton) getView().findViewById(
				R.id.verify_code_promotion);

		managerLayout = (LinearLayout) getView().findViewById(R.id.manager_promotion_layout);
		editLayout = (LinearLayout) getView().findViewById(R.id.edit_promotion_layout);
		mainLayout = (LinearLayout) getView().findViewById(R.id.manager_promotion_main);
		// Hiển thị promotion cho chỉnh sửa hay quản lý
		if (promotion != null) {
			if (flag == 12) {
				editLayout.setVisibility(View.GONE);
				managerLayout.setVisibility(View.VISIBLE);
				
				showMessageRes(R.string.promotion_manager);
				verifyButton.setOnClickListener(this);
				
				// Adds one row per closed code to mainLayout, in list order; a null list adds
				// none.
				if (promotion.promotionCodesClosed != null) {
					for (int i =0; i< promotion.promotionCodesClosed.size(); i++) {
						ItemPromotionCodeClosed closed = new ItemPromotionCodeClosed(getActivity());
						closed.setPromotionCode(promotion.promotionCodesClosed.get(i));
						mainLayout.addView(closed);
					}
				}

			} else if (flag == 13) {
				// Edit mode fills every field from the promotion and sets up the date state used
				// by the pickers and the update.
				editLayout.setVisibility(View.VISIBLE);
				managerLayout.setVisibility(View.GONE);
				
				showMessageRes(R.string.promotion_edit);
	            placeText.setCompoundDrawables(CommonUtils.setDrawableSizeDp(getResources().getDrawable(R.drawable.ic_checkin_24_place),16,getActivity()),null,null,null);
				placeText.setText(promotion.place.name);

				detailEdit.setText(promotion.detail);
				titleEdit.setText(promotion.title);
				maxQuantityEdit.setText(promotion.maxCodeQuantity + "");
				pointEdit.setText(promotion.chargePoint + "");
				// Shows received over maximum, for example 3 received of 50 gives "3/50". The
				// field is disabled, so it is display only and never read back.
				usedQuantityEdit.setText(promotion.receivedCodeQuantity + "/" + promotion.maxCodeQuantity);
				usedQuantityEdit.setEnabled(false);

				// Converts the stored start and end values to milliseconds so they can be compared
				// with System.currentTimeMillis() and loaded into Calendars.
				long startMiniSecond = ImageTimeUtils.ticksToMillisCopy(promotion.startDate);
				long endMiniSecond = ImageTimeUtils.ticksToMillisCopy(promotion.endDate);
				
				Date date = new Date(startMiniSecond);
				Date date2 = new Date(endMiniSecond);
				
				// Once the start has passed, the start button is disabled and greyed, so only the
				// end date can be changed; a future start stays editable in dark text.
				if (startMiniSecond < System.currentTimeMillis()) {
					startDateButton.setEnabled(false);
	                startDateButton.setTextColor(0xffaaaaaa);
				} else {
					startDateButton.setEnabled(true);
					startDateButton.setTextColor(0xff333333);
				}

				startCalendar = Calendar.getInstance();
				endCalendar = Calendar.getInstance();
				
				startCalendar.setTime(date);
				endCalendar.setTime(date2);

				// Null only on first display; a restored date is shown as day/month/year with the
				// zero-based month plus one, so month 0 appears as 1.
				if (endDate == null) {
					endDateButton.setText(CommonUtils.formatTime(promotion.endDate, false));
					endDate= new DateEvent();
					endDate.day = endCalendar.get(Calendar.DAY_OF_MONTH);
					endDate.month = endCalendar.get(Calendar.MONTH);
					endDate.year = endCalendar.get(Calendar.YEAR);
				} else {
					endDateButton.setText(new StringBuilder().append(endDate.day).append("/")
							.append(endDate.month + 1).append("/").append(endDate.year));
				}
	            
				if (startDate == null) {
					startDateButton.setText (CommonUtils.formatTime(promotion.startDate, false));
					startDate= new DateEvent();
					startDate.day = startCalendar.get(Calendar.DAY_OF_MONTH);
		            startDate.month = startCalendar.get(Calendar.MONTH);
		            startDate.year = startCalendar.get(Calendar.YEAR);
				} else {
					startDateButton.setText(new StringBuilder().append(startDate.day).append("/")
						.append(startDate.month + 1).append("/").append(startDate.year));
				}
	            
	            // These listeners are set only in edit mode, so in manage mode the update and date
	            // buttons do nothing.
	            updateButton.setOnClickListener(this);
	            startDateButton.setOnClickListener(this);
	            endDateButton.setOnClickListener(this);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the promotion, mode and picked dates for the restore in onCreateView.
		outState.putSerializable("paramObject", promotion);
		outState.putInt("flag", flag);
		outState.putSerializable("start_date", startDate);
		outState.putSerializable("end_date", endDate);
	}

	/**
	 * Starts from the current moment and overwrites year, month, day, hour and minute; seconds and
	 * milliseconds stay those of now.
	 */
	private static Calendar toCalendar(DateEvent date) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, date.year);
		cal.set(Calendar.MONTH, date.month);
		cal.set(Calendar.DATE, date.day);
		cal.set(Calendar.HOUR_OF_DAY, date.hour);
		cal.set(Calendar.MINUTE, date.minute);
		return cal;
	}

	/**
	 * Writes into the existing startDate, which onActivityCreated creates in edit mode before this
	 * listener can be triggered.
	 */
	private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(android.widget.DatePicker view, int year,
				int monthOfYear, int dayOfMonth) {

			startDate.year = year;
			startDate.month = monthOfYear;
			startDate.day = dayOfMonth;

			startDateButton.setText(new StringBuilder().append(dayOfMonth)
					.append("/").append((monthOfYear + 1)).append("/")
					.append(year));
		}
	};
	private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(android.widget.DatePicker view, int year,
				int monthOfYear, int dayOfMonth) {

			endDate.year = year;
			endDate.month = monthOfYear;
			endDate.day = dayOfMonth;

			endDateButton.setText(new StringBuilder().append(dayOfMonth)
					.append("/").append((monthOfYear + 1)).append("/")
					.append(year));
		}
	};

	/**
	 * Type 1 edits the start date and type 2 the end date; any other value does nothing. A zero
	 * year or day falls back, and the month follows the year: for the start, to today; for the
	 * end, to the start date's field, then to today.
	 */
	private void showDatePicker(int datePickerType) {
		if (datePickerType == 1) {
			Time now = new Time(Time.getCurrentTimezone());
			now.setToNow();
			DatePickerDialog dialog = new DatePickerDialog(getActivity(),
					startDateListener,
					startDate.year == 0 ? now.year : startDate.year,
					startDate.year == 0 ? now.month : startDate.month,
					startDate.day == 0 ? now.monthDay : startDate.day);
			dialog.show();
		} else if (datePickerType == 2) {
			Time now = new Time(Time.getCurrentTimezone());
			now.setToNow();
			DatePickerDialog dialog = new DatePickerDialog(getActivity(),
					endDateListener,
					endDate.year == 0 ? (startDate.year == 0 ? now.year
							: startDate.year) : endDate.year,
					endDate.year == 0 ? (startDate.year == 0 ? now.month
							: startDate.month) : endDate.month,
					endDate.day == 0 ? (startDate.day == 0 ? now.monthDay
							: startDate.day) : endDate.day);
			dialog.show();
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		// Flow: read fields, build both times, reject an end before the start, parse the numbers,
		// then send. Each early return first dismisses the progress shown here.
		case R.id.btn_update_promotion:
			CommonUtils.hideKeyboard(getActivity());

			CommonUtils.showProgress(getActivity(),
					getString(R.string.updating_promotion));

			int chargePoint = 0;
			int codeQuantity = 0;

			// Title and detail are copied into the promotion before any check runs, so they stay
			// there even when a later check returns early.
			promotion.title = titleEdit.getText().toString();
			promotion.detail = detailEdit.getText().toString();

			long fromTime = 0;
			long toTime = 0;
			try {
				// The start keeps the hour and minute held in startDate, while the end is pushed
				// to 23:59 so that its whole day counts. A start and end on the same day therefore
				// give a non-negative difference and pass.
				startCalendar = toCalendar(startDate);
				fromTime = ImageTimeUtils.toTicks(startCalendar.getTimeInMillis());

				endCalendar = toCalendar(endDate);
				endCalendar.set(Calendar.HOUR_OF_DAY, 23);
				endCalendar.set(Calendar.MINUTE, 59);
				toTime = ImageTimeUtils.toTicks(endCalendar.getTimeInMillis());

				long calTime = toTime - fromTime;
				if (calTime < 0) {
					CommonUtils.dismissProgress();
					CommonUtils.showToastResource(getActivity(),
							R.string.error_create_time_promotion);
					return;
				}

			} catch (Exception e) {
				// Any exception while building the times, for example a null date object, ends the
				// update with a generic date error.
				CommonUtils.showToast(getActivity(),
						getResources().getString(R.string.date_time_error));
				CommonUtils.dismissProgress();
				return;
			}

			try {
				// Integer.valueOf throws NumberFormatException, a subclass of
				// IllegalArgumentException, for empty or non-numeric text such as "" or "12a", so
				// the catch below handles it.
				chargePoint = Integer
						.valueOf(pointEdit.getText().toString());
				codeQuantity = Integer.valueOf(maxQuantityEdit.getText().toString());
			} catch (IllegalArgumentException e) {
				CommonUtils.dismissProgress();
				CommonUtils.showToastResource(getContextOrApp(),
						R.string.error_create_point_promotion);
				return;
			}

			// Cập nhật thông tin
			promotion.startDate = fromTime;
			promotion.endDate = toTime;
			promotion.chargePoint = chargePoint;
			promotion.maxCodeQuantity = codeQuantity;
			// Every update sends privacy type 1, whatever the promotion held before.
			promotion.privacyType = 1;

			// The reply arrives later through the listener; the progress dialog stays open until
			// then.
			ServerCall.sendRequest(getActivity(), "UpdatePromotion", promotion,
					new ResponseListener() {

						@Override
						public void onResponse(final ServerResponse response) {

							// The listener may run off the main thread; all view and dialog work
							// is posted to the UI thread, unless the screen has been left.
							Activity activity = getActivity();
							if (activity == null)
								return;
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									CommonUtils.dismissProgress();
									// A null response is handled as error code -1001.
									if (response == null) {
										CommonUtils.handleErrorCode(
												getActivity(), -1001);
									} else if (response.errorCode == 0) {
										// On success, the updated promotion goes back under key
										// "promotion" inside the "mainData" bundle, and the host
										// activity closes.
										Intent resultIntent = new Intent();
										Bundle bundle = new Bundle();
										bundle.putSerializable("promotion",
												promotion);
										resultIntent.putExtra("mainData",
												bundle);

										getActivity().setResult(Activity.RESULT_OK,
												resultIntent);

										getActivity().finish();
									} else if (response.errorCode == -130) {
										CommonUtils.showErrorToast(getActivity(), R.string.promotion_cant_update);
									} else if (response.errorCode == -131) {
										CommonUtils.showErrorToast(getActivity(), R.string.error_edit_promotion);
									} else {
										CommonUtils.handleErrorCode(
												getActivity(),
												response.errorCode);
									}
								}
							});

						}
					}, ServerResponse.class);
			break;

		// Xác thực mã
		case R.id.verify_code_promotion:
			
			// Trimmed, so text made only of spaces counts as blank and no dialog opens.
			final String code = codeEdit.getText().toString().trim();
			
			if (code == null || code.equals("")) {
				CommonUtils.showToastResource(getActivity(), R.string.promotion_verify_code_blank);
			} else {

				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				
				View dialogView = View.inflate(getActivity(), R.layout.dialog_user_action, null);
				builder.setView(dialogView);
				
				TextView message = (TextView) dialogView.findViewById(R.id.tv_dialog_action_message);
				// Không sử dụng button
				Button noUsedButton = (Button) dialogView.findViewById(R.id.bt_dialog_action_button);
				noUsedButton.setVisibility(View.GONE);
				
				Button cancelButton = (Button) dialogView.findViewById(R.id.bt_dialog_action_button_1);
				Button okButton = (Button) dialogView.findViewById(R.id.bt_dialog_action_button_2);

				message.setText(getActivity().getString(R.string.alert_verify_promotion_code));
				// The button named cancelButton carries the OK label and closes the code, while
				// okButton carries the Cancel label and only dismisses.
				cancelButton.setText(getActivity().getString(R.string.ok));
				okButton.setText(getActivity().getString(R.string.cancel));

				cancelButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						closePromotionCode(code);
						verifyDialog.dismiss();
					}
				});
				okButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						verifyDialog.dismiss();
					}
				});
				verifyDialog = builder.create();
				verifyDialog.show();
			}
			
			break;
		case R.id.create_promotion_start_date:
			showDatePicker(1);
			break;
		case R.id.create_promotion_end_date:
			showDatePicker(2);
			break;
		}

	}

	
	/**
	 * Gửi id và code để close code lên server
	 */
	private void closePromotionCode(final String code) {
		// Sends the promotion id together with the entered code; the reply updates the promotion's
		// closed-code list and the on-screen list.
		CommonUtils.showProgressRes(getActivity(), R.string.processing);
		CommonSerializable myRequest = new CommonSerializable();
		myRequest.id = promotion.id;
		myRequest.text = code;
		
		ServerCall.sendRequest(getActivity(), "ClosePromotionCode", myRequest, new ResponseListener() {
			
			@Override
			public void onResponse(final ServerResponse response) {
				// The progress is dismissed before the activity check, so it closes even when the
				// screen has been left.
				CommonUtils.dismissProgress();
				Activity activity = getActivity();
				if (activity == null)
					return;
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Stays empty for any error code other than -127, -128 or -129, so the
						// result dialog then shows no text.
						String message = "";
						if (response == null) {
							CommonUtils.handleErrorCode(getActivity(), -1001);
							return;
						}
						if (response.errorCode == 0) {
							PromotionCodeClose closed = new PromotionCodeClose();
							closed.code = code;
							// The close time is the device's current time in milliseconds, not a
							// server value.
							closed.date = new Date().getTime();
							// The first closed code starts the list when the server sent none.
							if (promotion.promotionCodesClosed == null)
								promotion.promotionCodesClosed = new ArrayList<PromotionCodeClose>();
							promotion.promotionCodesClosed.add(closed);
							
							// The row uses the text still in the field, which is then cleared so
							// the next code can be entered.
							String codeString =codeEdit.getText().toString().trim();
							// Add code khi đã đóng
							ItemPromotionCodeClosed itemCodeClose = new ItemPromotionCodeClosed(getActivity());
							itemCodeClose.setCodeWithToday(codeString);
							mainLayout.addView(itemCodeClose);
							codeEdit.setText("");
							
							message = getString(R.string.promotion_verify_success);
						} else if (response.errorCode == -129) {
							message =getString(R.string.promotion_verify_closed);
						} else if (response.errorCode == -127) {
							message =getString(R.string.promotion_verify_not_exist);
						} else if (response.errorCode == -128) {
							message =getString(R.string.promotion_verify_over_deadline);
						}
						
						showVerifyResult(message);
					}
				});
				
			}
		}, ServerResponse.class);
	}
	
	/**
	 * Each call builds a new dialog and replaces alertDialog, so the OK button dismisses the most
	 * recent one.
	 */
	private void showVerifyResult(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View dialogView = View.inflate(getActivity(), R.layout.dialog_alert, null);
		builder.setView(dialogView);
		iDiTextView messageText = (iDiTextView) dialogView.findViewById(R.id.message);
		messageText.setText(message);
		Button okButton = (Button) dialogView.findViewById(R.id.ok);
		
		okButton.setText(getActivity().getString(R.string.confirm_seld));
		
		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				alertDialog.dismiss();
			}
		});
		alertDialog = builder.create();
		alertDialog.show();
	}
}
