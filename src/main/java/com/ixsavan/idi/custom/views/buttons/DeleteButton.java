/*
 * Shows a delete label with an icon and, when clicked, asks for confirmation before sending a
 * delete request for the stored id and type. configure must run first: it sets the icon, the
 * label, the listener and deleteType. It also installs the click listener that calls onActivated.
 * The OK button calls performDelete, which sends the request chosen by deleteType. responseHandler
 * calls the ImageDeleteListener only when the answer has error code 0; any other code, or a null
 * response, goes to CommonUtils.handleErrorCode.
 */
package com.ixsavan.idi.custom.views.buttons;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixsavan.idi.R;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.response.ServerResponse;

import unnamed.CommonUtils;
import unnamed.ImageDeleteListener;
import unnamed.ResponseListener;
import unnamed.ServerCall;

/**
 * Generic delete button that can be used for comments, activities and images
 * 
 */
public class DeleteButton extends CustomButton {
    /**
     * Selects the server operation in performDelete: 1 sends DeleteActivity, 2 DeleteComment, 3
     * DeleteImage; any other value sends nothing.
     */
    private int deleteType;
    /**
     * Set in configure; when null, a successful delete triggers no callback.
     */
    ImageDeleteListener deleteListener;

    /**
     * Handles the answer to the delete request sent by performDelete.
     */
    private ResponseListener responseHandler = new ResponseListener() {
        @Override
        public final void onResponse(ServerResponse response) {
            if (response != null) {
                if (response.errorCode == 0) {                    
                    if (deleteListener != null) {
                        deleteListener.onDelete();
                    }
                } else {
                    CommonUtils.handleErrorCode(getContext(), response.errorCode);
                }
            } else {
                // A null response is reported with the fixed code -1001.
                CommonUtils.handleErrorCode(getContext(), -1001);
            }
        }
    };

    public DeleteButton(Context context) {
        super(context);
    }

    public DeleteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeleteButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets up the button for deleting a comment
     */
    public final void setupDelete(String id, int type, ImageDeleteListener deleteListener) {
        // Fixes deleteType to 2, so this setup always sends DeleteComment, using the footer style
        // and the comment delete icon.
        configure(R.style.iDiFooterText, id, type, R.string.delete, deleteListener, 2, R.drawable.idi_ic_delete_comment1);
    }

    /**
     * 
     * @param styleId
     * @param id
     * @param type
     * @param deleteStringId
     * @param deleteListener
     * @param deleteType: 1 activity, 2 comment, 3 image
     * @param iconId
     */
    public final void configure(int styleId, String id, int type, int deleteStringId, final ImageDeleteListener deleteListener, 
            int deleteType, int iconId) {
        // The icon goes through resizeIcon, so it is drawn at 16 dp whatever its resource size.
        setIconStyle(resizeIcon(getResources().getDrawable(iconId)), styleId);
        this.deleteListener = deleteListener;
        
        this.deleteType = deleteType;
        
        // Count is stored as 0, and the label is the deleteStringId string, not a number.
        setLabelFromResource(0, id, type, deleteStringId);
        
        // Registered through super and calling onActivated, so the class's own empty onClick is
        // not the handler for clicks set up here.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onActivated();
            }
        });
    }

    /**
     * Set label for this text view
     * @param count
     * @param id
     * @param type
     * @param deleteStringId
     */
    public final void setLabelFromResource(int count, String id, int type, int deleteStringId) {
        this.count = count;
        this.id = id;
        this.type = type;
    	// If the string lookup throws, the exception is ignored and the previous text stays.
    	try {
    	    Context context = getContext();
    	    setText(context.getString(deleteStringId));
    	} catch (Exception e) { }
    }
    
    @Override
    public void onClick(View v) { }

    @Override
    public final void onActivated() {
        super.onActivated();
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = View.inflate(getContext(), R.layout.dialog_user_action, null);
        builder.setView(view);
        
        TextView message = (TextView) view.findViewById(R.id.tv_dialog_action_message);
        Button buttonTitle = (Button) view.findViewById(R.id.bt_dialog_action_button);
        Button okButton = (Button) view.findViewById(R.id.bt_dialog_action_button_1);
        Button cancelButton = (Button) view.findViewById(R.id.bt_dialog_action_button_2);

        // The layout's single action button is hidden; only the OK and Cancel pair is used here.
        buttonTitle.setVisibility(Button.GONE);
        message.setText(R.string.delete_alert_message);
        okButton.setText(getContext().getString(R.string.ok));
        cancelButton.setText(getContext().getString(R.string.cancel));
        // The dialog is created before the OK listener is attached so the listener can capture it
        // and hand it to performDelete.
        final AlertDialog dialog = builder.create();
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) { performDelete(dialog); }
        });

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The dialog is dismissed as soon as the send call returns, whatever deleteType was; the
     * result arrives only through responseHandler.
     */
    public final void performDelete(DialogInterface dialog) {
        if (deleteType == 2) {
            ServerCall.sendRequest(getContext(), "DeleteComment", getParam(), responseHandler, ServerResponse.class);
        } else if (deleteType == 1) {
            ServerCall.sendRequest(getContext(), "DeleteActivity", getParam(), responseHandler, ServerResponse.class);
        } else if (deleteType == 3) {
            ServerCall.sendRequest(getContext(), "DeleteImage", getParam(), responseHandler, ServerResponse.class);
        }
        dialog.dismiss();
    }
    
    /**
     * Builds the request body from the id and type last stored by configure or
     * setLabelFromResource.
     */
    private CommonSerializable getParam() {
        CommonSerializable param = new CommonSerializable();
        param.id = id;
        param.type = type;
        return param;
    }
}
