/*
 * An edit text for comments that can empty its whole text and that draws each mention as a view
 * inflated from the mention_friend layout showing the friend's name.
 */
package com.ixsavan.idi.custom.views.mentionText;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.iDiTextView;
import com.ixsavan.idi.entities.FriendEntity;

public class CommentEditTextView extends MentionEditTextView {

    public CommentEditTextView(Context context) {
        super(context);
    }

    public CommentEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * clear all text during editing
     */
    public final void clearText() {
        Editable text = getText();
        // Replacing the full range on the existing Editable empties it in place rather than
        // setting a new text object.
        text.replace(0, text.length(), "");
    }

    @Override
    protected final View createMentionView(Object mention) {
        // The cast expects a FriendEntity and throws ClassCastException for any other type; a null
        // mention passes the cast and yields the layout with its name left unset.
        FriendEntity friend = (FriendEntity) mention;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The parent is passed only so the root's layout parameters resolve; attachToRoot is
        // false, so the view is returned unattached.
        LinearLayout mentionView = (LinearLayout) inflater.inflate(R.layout.mention_friend, (ViewGroup) getParent(),
                false);
        if (friend != null) {
            iDiTextView txtName = (iDiTextView) mentionView.findViewById(R.id.user_name);
            txtName.setText(friend.name);
        }
        return mentionView;
    }
}
