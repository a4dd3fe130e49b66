/*
 * Shows one user's monthly investment points: it requests a six-month report from the server,
 * lists one month's point breakdown at a time, and draws each month's total as a white line graph.
 * onActivityCreated sends the request, and onResponse passes the data on the UI thread to
 * setMonthlyData. setMonthlyData stores the list, selects the newest month and builds the graph.
 * The previous and next buttons and horizontal swipes on the sub-layout move currentMonthIndex one
 * step and redraw the texts through showCurrentMonth. getMonthName turns a list index into a
 * calendar month, counting back from the current month.
 */
package com.ixsavan.idi.activities.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphView.GraphViewData;
import com.jjoe64.graphview.GraphViewSeries;
import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.RoundImageView;
import com.ixsavan.idi.entities.params.InvesmentParam;
import com.ixsavan.idi.entities.response.InvestmentResponse;
import com.ixsavan.idi.entities.response.ServerResponse;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import unnamed.GraphHolder;
import unnamed.ImageTimeUtils;
import unnamed.ResponseListener;
import unnamed.ServerCall;

public class InvestmentReportFragment extends BaseFragment implements View.OnClickListener,
      View.OnTouchListener, ResponseListener {

   private TextView monthNameView, checkinPointView, commentPointView, friendPointView, imagePointView,
         investPointView, pointSumView, promotionPointView, reportPointView, totalPointInMonthView;

   private Button nextButton, previousButton;

   private String userAvatar, userId;

   private GraphHolder graphHolder;

   private LinearLayout graphContainer;

   /**
    * One array per month, oldest first, with the current month last. Element 0 is the month's
    * total and elements 1 to 7 are category points, so each array needs at least 8 entries.
    */
   private List<double[]> monthlyData;

   /**
    * Index into monthlyData of the month shown in the texts. It is kept between 0 and size - 1 by
    * the navigation methods.
    */
   private int currentMonthIndex;

   private View subLayout;

   View frameView;
   /**
    * X position of the last ACTION_DOWN on the sub-layout, compared with the ACTION_UP position to
    * detect a swipe.
    */
   private float touchStartX;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Expects arguments carrying "userId", which identifies whose report is requested, and
      // "userAvatar", the image loaded in onCreateView.
      Bundle args = getArguments();
      this.userId = args.getString("userId");
      this.userAvatar = args.getString("userAvatar");
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View layout = inflater.inflate(R.layout.fragment_investment_report, container, false);

      //bind views
      monthNameView = (TextView) layout.findViewById(R.id.tv_investment_month_name);
      checkinPointView = (TextView) layout.findViewById(R.id.tv_investment_point_checkin);
      commentPointView = (TextView) layout.findViewById(R.id.tv_investment_point_comment);
      friendPointView = (TextView) layout.findViewById(R.id.tv_investment_point_friend);
      imagePointView = (TextView) layout.findViewById(R.id.tv_investment_point_image);
      investPointView = (TextView) layout.findViewById(R.id.tv_investment_point_invest);
      pointSumView = (TextView) layout.findViewById(R.id.tv_investment_point_point_sum);
      promotionPointView = (TextView) layout.findViewById(R.id.tv_investment_point_promotion);
      reportPointView = (TextView) layout.findViewById(R.id.tv_investment_point_report);
      totalPointInMonthView = (TextView) layout.findViewById(R.id.tv_investment_total_point_in_month);

      nextButton = (Button) layout.findViewById(R.id.btn_investment_next);
      nextButton.setOnClickListener(this);

      previousButton = (Button) layout.findViewById(R.id.btn_investment_previous);
      previousButton.setOnClickListener(this);

      //shown once the report has been received
      frameView = layout.findViewById(R.id.vw_investment_frame);
      //swipe area for switching months
      subLayout = layout.findViewById(R.id.vw_investment_sub_layout);
      subLayout.setOnTouchListener(this);

      RoundImageView avatarView = (RoundImageView) layout.findViewById(R.id.im_investment_avatar);
      // The avatar is loaded at the pixel size of the idi_investment_avatar_size dimension.
      avatarView.loadImage(userAvatar,getContextOrApp().getResources().getDimensionPixelSize(R.dimen.idi_investment_avatar_size));
      
      // The graph view is created once here and stays in the container, so later data only
      // replaces the series shown in it.
      graphHolder = new GraphHolder(getContextOrApp());
      graphContainer = (LinearLayout) layout.findViewById(R.id.vw_investment_graph);
      graphContainer.addView(graphHolder.graphView);
      
      return layout;
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      InvesmentParam param = new InvesmentParam();
      param.id = userId;
      // Asks for six months ending at the current time, which is converted to ticks before it is
      // sent.
      param.count = 6;
      param.dateTime = ImageTimeUtils.toTicks(System.currentTimeMillis());
      showLoading();
      // The result comes back through onResponse with this fragment as the listener.
      ServerCall.sendRequest(getContextOrApp(), "GetInvestmentReport", param, this, InvestmentResponse.class);
      showMessageRes(R.string.investment_report);
   }

   @Override
   public final void onResponse(final ServerResponse response) {
      // Other response types are ignored and leave the loading popup up.
      if (response instanceof InvestmentResponse) {
         final InvestmentResponse receiveData = (InvestmentResponse) response;
         final android.app.Activity activity = getActivity();
         // A detached fragment has no activity to post to, so the response is dropped.
         if (activity == null) return;
         activity.runOnUiThread(new Runnable() {
            public final void run() {
               hidePopup();
               // On a non-zero error code the popup is still hidden, but the frame stays in its
               // layout state and no data is set.
               if (response.errorCode == 0) {
                  setMonthlyData(receiveData.investmentByMonth);
                  frameView.setVisibility(View.VISIBLE);
               }
            }
         });
      }
   }
   
   protected final void setMonthlyData(List<double[]> data) {
      // A null or empty list leaves the earlier data and graph untouched.
      if (data == null || data.size() <= 0) return;
      monthlyData = data;
      // Starts on the newest month. For six arrays the index is 5.
      currentMonthIndex = this.monthlyData.size() - 1;
      showCurrentMonth();

      //load graph after loading data
      if (monthlyData != null) {
         String vLabels[] = new String[monthlyData.size()];
         double[] points = new double[monthlyData.size()];
         for (int i = 0; i < this.monthlyData.size(); i++) {
            vLabels[i] = getMonthName(i, Calendar.SHORT);
            // The graph plots only element 0, the monthly total, at x positions 0, 1, 2 and so on.
            points[i] = this.monthlyData.get(i)[0];
         }
         GraphViewData[] graphPoints = new GraphViewData[points.length];
         for (int i = 0; i < graphPoints.length; i++) {
            graphPoints[i] = new GraphViewData(i, points[i]);
         }
         // The series is created and styled on the first load. Later loads swap its points and
         // redraw every graph that shows it.
         if (graphHolder.chartData == null) {
            graphHolder.chartData = new GraphViewSeries(graphPoints);
            graphHolder.chartData.style.color = Color.WHITE;
            graphHolder.chartData.style.thickness = 2;
         } else {
            GraphViewSeries chartData = graphHolder.chartData;
            chartData.points = graphPoints;
            chartData.onPointsChanged();
            //refresh every graph showing this series
            for (GraphView view : chartData.graphViews) {
               view.redrawAll();
            }
         }
         // Labels use short month names in the same order as the points, so label i lines up with
         // x = i.
         graphHolder.graphView.setHorizontalLabels(vLabels);
         graphHolder.graphView.addSeries(graphHolder.chartData);
      }
   }

   private void showCurrentMonth() {

      if (monthlyData == null || monthlyData.size() <= 0) return;
      if (currentMonthIndex >= this.monthlyData.size()) { //back to first month if index is out of range
         currentMonthIndex = 0;
      }
      double points[] = monthlyData.get(currentMonthIndex);
      double pointSum = 0;
      // The sum starts at element 1, so it covers the category points and leaves out the total in
      // element 0. For [50, 10, 5, 0, 3, 2, 1, 4] it gives 25.
      for (int i = 1; i < points.length; i++) {
         pointSum += points[i];
      }

      this.monthNameView.setText(getMonthName(currentMonthIndex, Calendar.LONG));
      // Each category has a fixed slot: 1 invest, 2 check-in, 3 image, 4 comment, 5 report, 6
      // friend, 7 promotion, and 0 the monthly total. Values are truncated to int.
      this.checkinPointView.setText(((int) points[2]) + "");
      this.commentPointView.setText(((int) points[4]) + "");
      this.friendPointView.setText(((int) points[6]) + "");
      this.imagePointView.setText(((int) points[3]) + "");
      this.investPointView.setText(((int) points[1]) + "");
      this.pointSumView.setText(((int) pointSum) + "");
      this.promotionPointView.setText(((int) points[7]) + "");
      this.reportPointView.setText(((int) points[5]) + "");
      this.totalPointInMonthView.setText(((int) points[0]) + "");

   }

   private String getMonthName(int index, int monthStyle) {
      Calendar cal = Calendar.getInstance();
      int currentMonth = cal.get(Calendar.MONTH);
      int currentYear = cal.get(Calendar.YEAR);

      //the last index is the current month; months before that may fall into the past year
      int mIndex = currentMonth + index + 1 - this.monthlyData.size();
      // Zero is also shifted: 12 in the previous year rolls over to January of the current year,
      // because Calendar is lenient.
      if (mIndex <= 0) {
         mIndex += 12;
         currentYear--;
      }
      // The day is set to 1 so that a current day such as the 31st cannot push a shorter month
      // over into the next one.
      cal.set(currentYear, mIndex, 1);
      return cal.getDisplayName(Calendar.MONTH, monthStyle, Locale.getDefault());
   }

   @Override
   public void onClick(android.view.View view) {
      switch (view.getId()) {
         case R.id.btn_investment_previous:
            showPreviousMonth();
            break;
         case R.id.btn_investment_next:
            showNextMonth();
            break;
         default:
            break;
      }
   }

   private void showNextMonth() {
      // Does nothing on the newest month, so the index never passes the last entry.
      if (this.currentMonthIndex < this.monthlyData.size() - 1) {
         this.currentMonthIndex++;

         // The sub-layout slides in from one parent width to the right over 400 ms, accelerating,
         // while the texts switch to the new month.
         Animation a = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
               TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
               TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
         a.setDuration(400);
         a.setInterpolator(new AccelerateInterpolator());
         subLayout.setAnimation(a);
         a.start();

         showCurrentMonth();
      }
   }

   private void showPreviousMonth() {
      if (this.currentMonthIndex > 0) {
         this.currentMonthIndex--;

         // This is the mirror of showNextMonth: it stops at index 0 and slides the layout in from
         // the left.
         Animation a = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, -1.0f,
               TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
               TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
         a.setDuration(400);
         a.setInterpolator(new AccelerateInterpolator());
         subLayout.setAnimation(a);
         a.start();

         showCurrentMonth();
      }
   }

   @Override
   public boolean onTouch(View view, MotionEvent motionEvent) {
      switch (motionEvent.getAction()) {
         case MotionEvent.ACTION_DOWN:
            touchStartX = motionEvent.getX();
            break;
         case MotionEvent.ACTION_UP:
            float currentX = motionEvent.getX();
            // Drags of 40 pixels or less do nothing. Down at 100 and up at 160 gives +60, which
            // goes back a month. Down at 160 and up at 100 goes forward a month.
            if (currentX - touchStartX > 40f) {
               showPreviousMonth();
            } else if (currentX - touchStartX < -40f) {
               showNextMonth();
            }
            break;
         default:
            break;
      }
      // Every event is consumed. Without this the view would not receive the ACTION_UP that
      // completes a swipe.
      return true;
   }
}
