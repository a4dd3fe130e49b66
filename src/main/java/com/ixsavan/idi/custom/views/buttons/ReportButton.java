/*
 * A click calls onActivated, which does nothing if the thing is already reported, a request is in
 * flight or the id is empty; otherwise it sends the id and type and sets sending. The response is
 * handled on the UI thread. Every outcome clears sending, and errors go to handleErrorCode, with
 * the fixed code -1001 for a null response. On success the count goes up by one, the button is
 * disabled, and any image response set through setImageInfo is updated to match.
 */
package com.ixsavan.idi.custom.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ixsavan.idi.R;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.response.ImageInfoResponse;
import com.ixsavan.idi.entities.response.ServerResponse;

import unnamed.CommonUtils;
import unnamed.ResponseListener;
import unnamed.ResultListener;
import unnamed.ServerCall;

/**
 * Report button for a comment (type 1) or an image (type 3): sends "ReportThing" once, then
 * counts the report and tells reportListener. A thing already reported can't be reported again.
 */
public class ReportButton extends CustomButton {

    public ResultListener reportListener;

    private boolean reported;
    private boolean sending;
    private ImageInfoResponse imageResponse;

    private ResponseListener responseHandler = new ResponseListener() {
        @Override
        public final void onResponse(final ServerResponse response) {
            // post moves the handling onto the UI thread before any view or field is touched.
            post(new Runnable() {
                @Override
                public void run() {
                    sending = false;
                    if (response == null) {
                        CommonUtils.handleErrorCode(getContext(), -1001);
                    } else if (response.errorCode != 0) {
                        CommonUtils.handleErrorCode(getContext(), response.errorCode);
                    } else {
                        if (imageResponse != null) {
                            imageResponse.imageInfo.reported = true;
                            // count still holds the value from before the report, so a count of 5
                            // becomes 6 both in the image info and on the button.
                            imageResponse.imageInfo.reportCount = count + 1;
                        }
                        setReportInfo(count + 1, id, type, true);
                        if (reportListener != null) {
                            reportListener.onResult(true);
                        }
                    }
                }
            });
        }
    };

    public ReportButton(Context context) {
        super(context);
    }

    public ReportButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReportButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the style and icon, then the report state; a click reports.
     */
    public final void setupReport(int styleId, int count, String id, int type, boolean reported) {
        setIconStyle(resizeIcon(getResources().getDrawable(R.drawable.ic_warning_16_global)), styleId);
        setReportInfo(count, id, type, reported);
        setOnClickListener(this);
    }

    /**
     * Sets up the footer button of a comment.
     */
    public final void setupReport(int count, String id) {
        // Comment footers use type 1 and always start as not yet reported.
        setupReport(R.style.iDiFooterText, count, id, 1, false);
    }

    public final void setReportInfo(int count, String id, int type, boolean reported) {
        setCountAndId(count, id);
        this.type = type;
        this.reported = reported;
        // A reported thing leaves the button disabled, so no more clicks reach onActivated.
        setEnabled(!reported);
    }

    public final void setImageInfo(ImageInfoResponse response) {
        imageResponse = response;
        // Image reports always use type 3.
        setReportInfo(response.imageInfo.reportCount, response.imageInfo.imageId, 3, response.imageInfo.reported);
    }

    @Override
    public final void onActivated() {
        // sending stops a second request while one is outstanding; only the response handler
        // clears it, whatever the result.
        if (reported || sending || id == null || id.length() == 0) {
            return;
        }
        sending = true;
        CommonSerializable thing = new CommonSerializable();
        thing.id = id;
        thing.type = type;
        ServerCall.sendRequest(getContext(), "ReportThing", thing, responseHandler, ServerResponse.class);
    }

    @Override
    public void onClick(View v) {
        onActivated();
    }
}
