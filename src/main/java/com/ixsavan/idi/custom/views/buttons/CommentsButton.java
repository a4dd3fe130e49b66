/*
 * Shows a comment count as the label of a footer button and, once an id is known, opens a comment
 * dialog when clicked. setCommentInfo stores count, id and type and writes the count as text
 * through setCountAndId. onClick builds a fresh CommentDialog from those stored values and passes
 * this button to the dialog's setDismissListener. As a CommentCountListener, the button re-runs
 * setCommentInfo with a new count in onCommentCountChanged.
 */
package com.ixsavan.idi.custom.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ixsavan.idi.R;
import com.ixsavan.idi.entities.response.ImageInfoResponse;

import unnamed.CommentCountListener;
import unnamed.CommentDialog;

/**
 * Button showing the comment count and opening the comment dialog
 */
public class CommentsButton extends CustomButton implements CommentCountListener {
	
    private CommentDialog commentDialog;
    
    private ImageInfoResponse imageResponse;
    
    public CommentsButton(Context context) {
        super(context);
    }

    public CommentsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentsButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the comment icon, resized to 16 dp, as the left drawable and applies the footer text
     * style.
     */
    public final void initCommentIcon() {
        setIconStyle(resizeIcon(getResources().getDrawable(R.drawable.ic_comment_16_global)), R.style.iDiFooterText);
    }

    public CommentDialog getCommentDialog() {
        return commentDialog;
    }

    public void setCommentDialog(CommentDialog dialog) {
        commentDialog = dialog;
    }

    /**
     * When an imageResponse is held, its commentCount is kept equal to the count shown here.
     */
    public final void setCommentInfo(int count, String id, int type) {
        this.count = count;
        this.id = id;
        this.type = type;

        if (imageResponse != null) {
            imageResponse.imageInfo.commentCount = count;
        }
        
        setCountAndId(count, id);
        this.type = type;
        // A null or empty id leaves no click listener attached, so no dialog can open without an
        // id.
        if (id != null && !id.equals("")) {
            setOnClickListener(this);
        }
    }

    @Override
    public final void onCommentCountChanged(int count) {
        // Keeps the stored id and type and changes only the count.
        setCommentInfo(count, id, type);    
    }

    @Override
    public void onClick(View v) {
	Context context = getContext();
	// A new dialog is created on every click and replaces the one returned by getCommentDialog.
	setCommentDialog(new CommentDialog(id, type, context, count));
	// feedId and feedUId come from the base class setters and stay null if those were never
	// called.
	commentDialog.setTarget(feedId, feedUId);
	commentDialog.showDialog();
	commentDialog.setDismissListener(this);
    }
}
