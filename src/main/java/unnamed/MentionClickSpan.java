package unnamed;

import android.app.Dialog;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ixsavan.idi.custom.views.mentionText.iDiMentionAttachText;
import com.ixsavan.idi.entities.EventInfo;
import com.ixsavan.idi.entities.PromotionInfo;

/**
 * The clickable part of a mention in an iDiMentionAttachText: a tap closes the dialog that holds
 * the text (if any) and opens the user, place, event or promotion the mention names.
 */
public class MentionClickSpan extends ClickableSpan {
    private final iDiMentionAttachText owner;
    private final MentionSpan mention;

    public MentionClickSpan(iDiMentionAttachText owner, MentionSpan mention) {
        this.owner = owner;
        this.mention = mention;
    }

    @Override
    public void onClick(View widget) {
        if (mention.id == null) {
            return;
        }
        Dialog dialog = iDiMentionAttachText.dialogOf(owner);
        if (dialog != null) {
            dialog.dismiss();
        }
        switch (mention.type) {
            case 5:
                ProfileNavigator.openProfile(widget.getContext(), mention.id, mention.name);
                break;
            case 4:
                PlaceActions.openPlaceDetailByIdAndName(widget.getContext(), mention.id, mention.name);
                break;
            case 2:
                EventInfo event = new EventInfo();
                event.id = mention.id;
                event.title = mention.name;
                EventOperations.openEventDetail(widget.getContext(), event);
                break;
            case 6:
                PromotionInfo promotion = mention.promotion;
                if (promotion == null) {
                    promotion = new PromotionInfo();
                    promotion.id = mention.id;
                    promotion.title = mention.name;
                }
                Navigator.openPromotion(widget.getContext(), promotion);
                break;
            default:
                break;
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The name keeps the text colour (bold comes from the markup), with no underline.
        ds.setUnderlineText(false);
        ds.bgColor = iDiMentionAttachText.colorBackgroundOf(owner);
    }
}
