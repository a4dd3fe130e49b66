/*
 * Renders a text with clickable mentions: showMentions builds an HTML string with each mention
 * name in bold, plus a parallel plain string whose positions give each mention's start and end.
 * The HTML goes through escapeHtmlTags so only bold and italic tags survive Html.fromHtml. Then
 * one MentionClickSpan is attached per mention over those offsets. LinkMovementMethod makes the
 * spans clickable, while a click elsewhere on the view goes to the NormalTextListener. The span
 * reads this view's background colour and dialog through the static accessors.
 */
package com.ixsavan.idi.custom.views.mentionText;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ixsavan.idi.custom.views.iDiTextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.MentionClickSpan;
import unnamed.MentionSpan;
import unnamed.NormalTextListener;

public class iDiMentionAttachText extends iDiTextView implements View.OnClickListener {
    /**
     * Zero until a caller sets a colour; the mention span reads it through colorBackgroundOf.
     */
    private int colorBackgroundMentionText = 0;

    // Accessors used by the mention click span
    public static int colorBackgroundOf(iDiMentionAttachText text) {
        return text.colorBackgroundMentionText;
    }

    public static Dialog dialogOf(iDiMentionAttachText text) {
        return text.dialog;
    }

    /**
     * Turns every '<' and '>' into a numeric entity, except those forming <i>, <b>, </i> or </b>,
     * so Html.fromHtml renders only bold and italic. For example "a<u>b" becomes "a&#60;u&#62;b".
     */
    private static String escapeHtmlTags(String str) {
        String strType[] = str.split("<");
        str = strType[0];
        for (int i = 1; i < strType.length; i++) {
            if (strType[i].startsWith("i>") || strType[i].startsWith("b>") || strType[i].startsWith("/i>")
                    || strType[i].startsWith("/b>")) {
                strType[i] = "<" + strType[i];
            } else {
                strType[i] = "&#60;" + strType[i];
            }
            str = str + strType[i];
        }
        // Second pass over '>' sees the '<' escapes from the first pass as "&#60;", so only the
        // four kept tags still end with "<i", "<b", "</i" or "</b".
        String[] strType1 = str.split(">", -1);
        str = "";
        // Every piece except the last was followed by a '>' in the input, so each gets either the
        // '>' back or its entity; the last piece has no '>' after it.
        for (int i = 0; i < strType1.length - 1; i++) {
            if (strType1[i].endsWith("<i") || strType1[i].endsWith("<b") || strType1[i].endsWith("</i")
                    || strType1[i].endsWith("</b")) {
                strType1[i] = strType1[i] + ">";
            } else {
                strType1[i] = strType1[i] + "&#62;";
            }
            str = str + strType1[i];
        }
        str = str + strType1[strType1.length - 1];
        return str;
    }

    private SpannableString spannedText;

    private Dialog dialog;

    /**
     * When true, the first text is dropped and the first mention name is followed by a space
     * instead of preceded by the text.
     */
    private boolean spaceText;

    public iDiMentionAttachText(Context context) {
        super(context);
    }

    public iDiMentionAttachText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public iDiMentionAttachText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void showMentions(List<String> texts, List<MentionSpan> mentions) {
        // Get total range of mention span
        String strMention = "";
        String strRealtext = "";
        // Walking to the longer list appends texts that have no mention, or mentions that have no
        // text, after the paired ones.
        int length = Math.max(texts.size(), mentions.size());
        String str = "";
        for (int i = 0; i < length; i++) {
            if (i < texts.size() && i < mentions.size()) {
                // The first pair strips literal bold tags from the name, because the name is
                // wrapped in bold tags here anyway.
                if (i == 0) {
                    if (spaceText) {
                        if (mentions.get(i) != null && mentions.get(i).name != null) {
                            str = mentions.get(i).name.trim();
                            str = str.replace("<b>", "");
                            str = str.replace("</b>", "");
                            strMention = strMention + "<b>" + str + "</b>";
                            strRealtext = strRealtext + str + " ";
                        }
                    } else if (mentions.get(i) != null && texts.get(i) != null && mentions.get(i).name != null) {
                        str = mentions.get(i).name.trim();
                        str = str.replace("<b>", "");
                        str = str.replace("</b>", "");
                        // An empty text still leaves one space before the name, so the plain and
                        // HTML strings keep the same spacing.
                        if (texts.get(i).equals("")) {
                            strMention = strMention + " " + "<b>" + str + "</b>";
                            strRealtext = strRealtext + " " + str;
                        } else {
                            strMention = strMention + texts.get(i) + " " + "<b>" + str + "</b>";
                            strRealtext = strRealtext + texts.get(i) + " " + str;
                        }

                    }
                } else if (mentions.get(i) != null && texts.get(i) != null && mentions.get(i).name != null) {
                    str = mentions.get(i).name.trim();

                    if (texts.get(i).equals("")) {
                        strMention = strMention + " " + "<b>" + str + "</b>";
                        strRealtext = strRealtext + " " + str;
                    } else {
                        strMention = strMention + " " + texts.get(i) + " " + "<b>" + str + "</b>";
                        strRealtext = strRealtext + " " + texts.get(i) + " " + str;
                    }
                }
            } else if (i >= texts.size() && i < mentions.size()) {
                // A mention with no matching text is appended with only a leading space.
                str = mentions.get(i).name.trim();
                str = str.replace("<b>", "");
                str = str.replace("</b>", "");
                strMention = strMention + " " + "<b>" + str + "</b>";
                strRealtext = strRealtext + " " + str;
            } else if (i < texts.size() && i >= mentions.size()) {
                strMention = strMention + " " + texts.get(i);
                strRealtext = strRealtext + " " + texts.get(i);
            }
            // Removing simple lowercase tags from the plain string keeps its positions in step
            // with the text Html.fromHtml will produce.
            strRealtext = strRealtext.replaceAll("<([a-z^>]+)>", "");
            strRealtext = strRealtext.replaceAll("<([/][a-z^>]+)>", "");
            if (mentions.size() > i) {
                // The span starts one character before the last match, so it covers the space
                // before the name. For texts ["hi"] and name "Ann", the plain string is "hi Ann";
                // the match is at 3, start becomes 2, end becomes 5, then 6 because the first text
                // is not empty.
                int start = strRealtext.lastIndexOf(str) > 0 ? strRealtext.lastIndexOf(str) - 1
                        : strRealtext.lastIndexOf(str);
                int end = start + str.length();
                if (!texts.isEmpty() && !texts.get(0).equals("")) end = end + 1;
                // When the name is not found, lastIndexOf gives -1 and the mention keeps whatever
                // start and end it already had.
                if (start >= 0) {
                    mentions.get(i).start = start;
                    mentions.get(i).end = end;
                }
            }
        }

        Spanned myspanned = Html.fromHtml(escapeHtmlTags(strMention));
        spannedText = new SpannableString(myspanned);

        // Attach mentions with our text
        for (int i = 0; i < mentions.size(); i++) {
            MentionClickSpan mentionSpan = new MentionClickSpan(this, mentions.get(i));

            int start = mentions.get(i).start;
            int end = mentions.get(i).end;

            // setSpan throws IndexOutOfBoundsException when the computed range runs past the
            // rendered text; the retry clamps the span to end at the text's length.
            try {
                spannedText.setSpan(mentionSpan, start, end, 24);
            } catch (IndexOutOfBoundsException ex) {
                spannedText.setSpan(mentionSpan, Math.min(start, spannedText.length()), spannedText.length(), 24);
            }
        }
        // The click listener handles taps on plain text, while the movement method routes taps on
        // spans to their MentionClickSpan.
        setOnClickListener(this);
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(spannedText, TextView.BufferType.SPANNABLE);
    }

    /**
     * Set mentionText for entity (Hien thi thong tin trong MentionText)
     * 
     * @param text
     * @param mentionSpan
     */
    public final void setMentionText(String text, MentionSpan mentionSpan) {
        // Without a span the text is shown as plain text, with no HTML parsing or mention
        // handling.
        if (mentionSpan == null) {
            this.setText(text);
        } else {
            // A null text becomes empty, so showMentions takes its empty-text branch and puts only
            // a space before the name.
            if (text == null) {
                text = "";
            }
            List<String> texts = new ArrayList<String>();
            texts.add(text);
            List<MentionSpan> mentions = new ArrayList<MentionSpan>();
            mentions.add(mentionSpan);
            showMentions(texts, mentions);
        }

    }

    public int getColorBackgroundMentionText() {
        return colorBackgroundMentionText;
    }

    public void setColorBackgroundMentionText(int colorBackgroundMentionText) {
        this.colorBackgroundMentionText = colorBackgroundMentionText;
    }

    public void setSpaceText(boolean spaceText) {
        this.spaceText = spaceText;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    private NormalTextListener normalTextListener;

    public void setNormalTextListener(NormalTextListener normalTextListener) {
        this.normalTextListener = normalTextListener;
    }

    /**
     * Clicks do nothing until a NormalTextListener is set.
     */
    @Override
    public void onClick(View v) {
        if (normalTextListener != null) {
            normalTextListener.onNormalTextClick();
        }
    }
}
