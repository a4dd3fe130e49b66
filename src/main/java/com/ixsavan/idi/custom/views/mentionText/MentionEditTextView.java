package com.ixsavan.idi.custom.views.mentionText;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.MultiAutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.MentionListener;

/**
 * Text input with friend mentions. The word being typed (after the last space) is offered to the
 * suggestion adapter; picking a suggestion replaces that word with the placeholder ",," drawn as
 * the view from createMentionView and tells the MentionListener. Deleting any part of a
 * placeholder deletes all of it and tells the listener too. CommonUtils.buildMentionText turns
 * the placeholders back into mention markup.
 */
public abstract class MentionEditTextView extends MultiAutoCompleteTextView implements TextWatcher {

    /** The placeholder a mention stands on in the text. */
    static final String PLACEHOLDER = ",,";

    private MentionListener mentionListener;

    /** The suggestion just picked, until replaceText puts it in. */
    private Object pickedMention;

    /** Mentions hit by the edit in progress, removed once it is done. */
    private final List<MentionImageSpan> removedSpans = new ArrayList<MentionImageSpan>();

    public MentionEditTextView(Context context) {
        super(context);
        init();
    }

    public MentionEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MentionEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /** Words are split at whitespace. */
    private Tokenizer wordTokenizer;

    private void init() {
        wordTokenizer = new Tokenizer() {
            @Override
            public int findTokenStart(CharSequence text, int cursor) {
                int i = cursor;
                while (i > 0 && !Character.isWhitespace(text.charAt(i - 1))) {
                    i--;
                }
                return i;
            }

            @Override
            public int findTokenEnd(CharSequence text, int cursor) {
                int i = cursor;
                while (i < text.length() && !Character.isWhitespace(text.charAt(i))) {
                    i++;
                }
                return i;
            }

            @Override
            public CharSequence terminateToken(CharSequence text) {
                return text;
            }
        };
        setTokenizer(wordTokenizer);
        addTextChangedListener(this);
    }

    public void setMentionListener(MentionListener mentionListener) {
        this.mentionListener = mentionListener;
    }

    /**
     * The view a mention is drawn as inside the text.
     */
    protected abstract View createMentionView(Object mention);

    @Override
    protected CharSequence convertSelectionToString(Object selectedItem) {
        pickedMention = selectedItem;
        return PLACEHOLDER;
    }

    @Override
    protected void replaceText(CharSequence text) {
        Object mention = pickedMention;
        pickedMention = null;
        if (mention == null) {
            super.replaceText(text);
            return;
        }
        clearComposingText();
        Editable editable = getText();
        int end = getSelectionEnd();
        int start = wordTokenizer.findTokenStart(editable, end);
        String inserted = PLACEHOLDER + " ";
        editable.replace(start, end, inserted);
        editable.setSpan(new MentionImageSpan(createMentionDrawable(mention), mention), start,
                start + PLACEHOLDER.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setSelection(start + inserted.length());
        if (mentionListener != null) {
            mentionListener.addMention(mention);
        }
    }

    /** Draws the mention view into a bitmap the size it measures to. */
    private BitmapDrawable createMentionDrawable(Object mention) {
        View view = createMentionView(mention);
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        int width = Math.max(1, view.getMeasuredWidth());
        int height = Math.max(1, view.getMeasuredHeight());
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (count > 0 && s instanceof Spanned) {
            MentionImageSpan[] spans = ((Spanned) s).getSpans(start, start + count, MentionImageSpan.class);
            for (MentionImageSpan span : spans) {
                int spanStart = ((Spanned) s).getSpanStart(span);
                int spanEnd = ((Spanned) s).getSpanEnd(span);
                // Only a span the edit actually cuts into, not one that just touches it.
                if (spanStart < start + count && spanEnd > start) {
                    removedSpans.add(span);
                }
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (removedSpans.isEmpty()) {
            return;
        }
        List<MentionImageSpan> spans = new ArrayList<MentionImageSpan>(removedSpans);
        removedSpans.clear();
        for (MentionImageSpan span : spans) {
            int spanStart = s.getSpanStart(span);
            int spanEnd = s.getSpanEnd(span);
            s.removeSpan(span);
            if (spanStart >= 0 && spanEnd > spanStart) {
                s.delete(spanStart, spanEnd);
            }
            if (mentionListener != null) {
                mentionListener.removeMention(span.mention);
            }
        }
    }

    /** The picture of a mention, remembering which mention it is. */
    static final class MentionImageSpan extends ImageSpan {
        final Object mention;

        MentionImageSpan(BitmapDrawable drawable, Object mention) {
            super(drawable);
            this.mention = mention;
        }
    }
}
