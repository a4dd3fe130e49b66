/*
 * Builds a new promotion for one place from a form and sends it to the server as a CreatePromotion
 * request. The place comes from the arguments, and a recreated fragment replaces it with the saved
 * copy. The start and end date buttons begin at today and tomorrow, and two date pickers change
 * them by writing into shared DateEvent fields. Pressing create checks the title, dates, points
 * and quantity in turn and stops at the first failure with a toast; otherwise it sends the
 * request. onResponse then opens the detail screen for the new promotion and finishes this
 * activity.
 */
package com.ixsavan.idi.activities.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.ixsavan.idi.R;
import com.ixsavan.idi.activities.SubActivity;
import com.ixsavan.idi.custom.views.iDiButton;
import com.ixsavan.idi.custom.views.iDiEditText;
import com.ixsavan.idi.custom.views.iDiTextView;
import com.ixsavan.idi.entities.CurrentUserInfo;
import com.ixsavan.idi.entities.DateEvent;
import com.ixsavan.idi.entities.PlaceEntity;
import com.ixsavan.idi.entities.PromotionInfo;
import com.ixsavan.idi.entities.response.CreateResponse;
import com.ixsavan.idi.entities.response.ServerResponse;

import java.util.Calendar;
import java.util.Date;

import unnamed.CommonUtils;
import unnamed.ImageTimeUtils;
import unnamed.ResponseListener;
import unnamed.ServerCall;

public class CreatePromotionFragment extends BaseFragment implements View.OnClickListener,
        ResponseListener {
    private iDiEditText editTitle, editDetail, editPoints, editQuantity;
    private iDiTextView placeText;
    private iDiButton createButton;
    iDiButton startDateButton, endDateButton;
    /**
     * Day, month and year of the chosen range. The month is zero-based like Time.month and the
     * picker's monthOfYear, so the display code and toCalendar use it as stored.
     */
    DateEvent startDate, endDate;
    private Calendar startCalendar, endCalendar;
    /**
     * Shared scratch buffer for the d/m/y labels. Every user appends to it and then deletes
     * everything, so it must be empty before the next append or two labels would run together.
     */
    StringBuilder dateBuilder;

    private PromotionInfo promotion;
    private PlaceEntity place;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Runs before onCreateView, so a place restored there from saved state replaces this
        // argument value.
        place = (PlaceEntity) getArguments().getSerializable("placeDetail");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        editTitle = (iDiEditText) getView().findViewById(R.id.et_create_promotion);
        editDetail = (iDiEditText) getView().findViewById(R.id.et_detail_promotion);
        editPoints = (iDiEditText) getView().findViewById(R.id.et_point_promotion);
        editQuantity = (iDiEditText) getView().findViewById(R.id.edittext_number_promotion);
        createButton = (iDiButton) getView().findViewById(R.id.btn_create_promotion);
        placeText = (iDiTextView) getView().findViewById(R.id.tv_place_promotion);
        startDateButton = (iDiButton) getView().findViewById(R.id.create_promotion_start_date);
        endDateButton = (iDiButton) getView().findViewById(R.id.create_promotion_end_date);

        showMessageRes(R.string.promotion_title);
        dateBuilder = new StringBuilder();
        // Scales the place icon to 16 dp and puts it to the left of the place name.
        placeText.setCompoundDrawables(CommonUtils.setDrawableSizeDp(getResources().getDrawable(R.drawable.ic_checkin_24_place), 16, getActivity()), null, null, null);
        placeText.setText(place.name);
        Time now = new Time(Time.getCurrentTimezone());
        now.setToNow();
        // Time.month counts from 0, so one is added for display: month index 2 with day 5 shows as
        // 5/3/ followed by the year.
        dateBuilder.append(now.monthDay)
                .append("/")
                .append(now.month + 1)
                .append("/")
                .append(now.year);
        startDateButton.setText(dateBuilder);
        dateBuilder.delete(0, dateBuilder.length());
        // The pickers treat a zero year or day as unset, so filling both dates here makes them
        // open on today and tomorrow.
        startDate = new DateEvent();
        endDate = new DateEvent();
        startDate.day = now.monthDay;
        startDate.month = now.month;
        startDate.year = now.year;
        // 86,400,000 ms is 24 × 3,600,000, so the end date is the same clock time one day later,
        // e.g. the last day of a month becomes day 1 of the next month.
        now.set((new Date()).getTime() + 86400000);//increase 1 day, others fields will be changed automatically
        endDate.day = now.monthDay;
        endDate.month = now.month;
        endDate.year = now.year;
        dateBuilder.append(now.monthDay)
                .append("/")
                .append(now.month + 1)
                .append("/")
                .append(now.year);
        endDateButton.setText(dateBuilder);
        dateBuilder.delete(0, dateBuilder.length());

        createButton.setOnClickListener(this);
        startDateButton.setOnClickListener(this);
        endDateButton.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only a recreated fragment has saved state; otherwise promotion stays null until create
        // is pressed.
        if (savedInstanceState != null) {
            promotion = (PromotionInfo) savedInstanceState.getSerializable("promotion");
            place = (PlaceEntity) savedInstanceState.getSerializable("placeEntity");
        }
        View view = inflater.inflate(R.layout.fragment_create_promotion, container, false);
        return view;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are written even when null, matching what onCreateView reads back.
        outState.putSerializable("promotion", promotion);
        outState.putSerializable("placeEntity", place);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Stores the picked date so the next showDatePicker call and the create checks use it,
            // then relabels the button in the same d/m/y format as onActivityCreated.
            startDate.year = year;
            startDate.month = monthOfYear;//because it starts from 0
            startDate.day = dayOfMonth;
            dateBuilder.append(dayOfMonth)
                    .append("/")
                    .append(monthOfYear + 1)
                    .append("/")
                    .append(year);
            startDateButton.setText(dateBuilder);
            dateBuilder.delete(0, dateBuilder.length());
        }
    };
    private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Same as the start listener but for the end date, which the create checks then count
            // up to 23:59 of that day.
            endDate.year = year;
            endDate.month = monthOfYear;//because it starts from 0
            endDate.day = dayOfMonth;
            dateBuilder.append(dayOfMonth)
                    .append("/")
                    .append(monthOfYear + 1)
                    .append("/")
                    .append(year);
            endDateButton.setText(dateBuilder);
            dateBuilder.delete(0, dateBuilder.length());
        }
    };

    /**
     * 1 opens the start picker, 2 the end picker, and any other value does nothing. A DateEvent
     * year or day of 0 counts as unset, and the month follows the year: the start picker then falls
     * back to today, and the end picker falls back to the start date and then to today.
     */
    private void showDatePicker(int dateType) {
        Time now;
        if (dateType == 1) {//start date
            now = new Time(Time.getCurrentTimezone());
            now.setToNow();
            new DatePickerDialog(getActivity(), startDateListener,
                    startDate.year == 0 ? now.year : startDate.year,
                    (startDate.year == 0 ? now.month : startDate.month),
                    (startDate.day == 0 ? now.monthDay : startDate.day)).show();
        } else if (dateType == 2) {//end date
            now = new Time(Time.getCurrentTimezone());
            now.setToNow();
            new DatePickerDialog(getActivity(), endDateListener,
                    endDate.year == 0 ? (startDate.year == 0 ? now.year : startDate.year) : endDate.year,
                    (endDate.year == 0 ? (startDate.year == 0 ? now.month : startDate.month) : endDate.month),
                    (endDate.day == 0 ? (startDate.day == 0 ? now.monthDay : startDate.day) : endDate.day)).show();
        }
    }

    /**
     * Sets year, zero-based month, day, hour and minute on a calendar for the current moment; this
     * set call does not touch seconds and milliseconds, so they keep their current values.
     */
    private static Calendar toCalendar(DateEvent request) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(request.year, request.month, request.day, request.hour, request.minute);
        return calendar;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_create_promotion:
                // The progress dialog is shown before validation, so each failure branch below
                // dismisses it before its toast, and break leaves the switch without sending.
                CommonUtils.showProgress(getActivity(), getString(R.string.creating_promotion));
                promotion = new PromotionInfo();
                promotion.placeId = place.id;
                promotion.title = editTitle.getText().toString().trim();
                // The title is trimmed first, so a title made only of spaces is rejected too.
                if (promotion.title.equals("")) {
                    CommonUtils.dismissProgress();
                    CommonUtils.showToastResource(getActivity(), R.string.error_create_title_promotion);
                    break;
                }
                promotion.detail = editDetail.getText().toString();
                promotion.place = place;
                long startTick = 0, endTick = 0;
                try {
                    startCalendar = toCalendar(startDate);
                    startTick = ImageTimeUtils.toTicks(startCalendar.getTimeInMillis());
                    endCalendar = toCalendar(endDate);
                    // The end counts to 23:59 of its day, so a start and end on the same day give
                    // a positive span and pass the check below.
                    endCalendar.set(Calendar.HOUR_OF_DAY, 23);
                    endCalendar.set(Calendar.MINUTE, 59);
                    endTick = ImageTimeUtils.toTicks(endCalendar.getTimeInMillis());

                    // Only an end before the start is refused; equal ticks pass.
                    if (endTick - startTick < 0) {
                        CommonUtils.dismissProgress();
                        CommonUtils.showToastResource(getActivity(), R.string.error_create_time_promotion);
                        break;
                    } else {
                        // Midnight today in the default time zone; a start date on any earlier day
                        // falls below it and is refused.
                        Calendar startOfDay = Calendar.getInstance();
                        startOfDay.set(Calendar.HOUR_OF_DAY, 0);
                        startOfDay.set(Calendar.MINUTE, 0);
                        startOfDay.set(Calendar.SECOND, 0);
                        startOfDay.set(Calendar.MILLISECOND, 0);
                        if (startCalendar.getTimeInMillis() - startOfDay.getTimeInMillis() < 0) {
                            CommonUtils.dismissProgress();
                            CommonUtils.showToastResource(getActivity(), R.string.error_create_start_time_promotion);
                            break;
                        }
                    }
                } catch (Exception e) {
                    CommonUtils.showToast(getActivity(),getResources().getString(R.string.date_time_error));
                    CommonUtils.dismissProgress();
                    break;
                }
                int point = 0, quantity = 0;
                // Integer.valueOf throws NumberFormatException, a subclass of
                // IllegalArgumentException, for empty or non-numeric text. For example, an empty
                // quantity field fails here, so both fields must hold whole numbers.
                try {
                    point = Integer.valueOf(editPoints.getText()
                            .toString());
                    quantity = Integer.valueOf(editQuantity.getText().toString());
                } catch (IllegalArgumentException e) {
                    CommonUtils.dismissProgress();
                    CommonUtils.showToastResource(getActivity(), R.string.error_create_point_promotion);
                    break;
                }
                promotion.startDate = startTick;
                promotion.endDate = endTick;
                promotion.chargePoint = point;
                promotion.maxCodeQuantity = quantity;
                promotion.privacyType = 1;//fixed
                // The reply arrives in onResponse, which dismisses the progress dialog shown at
                // the start of this case.
                ServerCall.sendRequest(getActivity(), "CreatePromotion", promotion,
                        this, CreateResponse.class);
                break;
            case R.id.create_promotion_start_date:
                showDatePicker(1);
                break;
            case R.id.create_promotion_end_date:
                showDatePicker(2);
                break;
            default:
                break;
        }
    }


    /**
     * Dismisses the progress dialog first and then handles three outcomes. A null reply is
     * reported with error code -1001, and a nonzero errorCode goes to the shared error handler.
     * Success stores the new id and the current user as owner before moving on.
     */
    @Override
    public final void onResponse(ServerResponse response) {
        CommonUtils.dismissProgress();
        CreateResponse newResponse = (CreateResponse) response;
        if (newResponse != null) {
            if (newResponse.errorCode != 0) {
                CommonUtils.handleErrorCode(getContextOrApp(), newResponse.errorCode);
            } else if (getActivity() != null) { // the screen may have been left meanwhile
                promotion.id = newResponse.newId;
                promotion.ownerId = CurrentUserInfo.getUserInfo().getId();
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("promotion", promotion);
                // The filled promotion is handed to DetailPromotionFragment under "promotion", and
                // finishing this activity closes the create form.
                SubActivity.start(getActivity(), DetailPromotionFragment.class.getName(), mBundle);
                //finish creating fragment
                getActivity().finish();
            }
        } else {
            CommonUtils.handleErrorCode(getActivity(), -1001);
        }
    }
}
