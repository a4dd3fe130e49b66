package unnamed;

import com.ixsavan.idi.entities.PromotionInfo;

/**
 * One mention inside a text: the name shown, the id and type of the thing it points at (2 event,
 * 4 place, 5 user, 6 promotion, -1 plain value, 0 unreadable), and the range it covers once
 * iDiMentionAttachText has laid the text out. MentionClickSpan opens the thing on a tap.
 */
public class MentionSpan {
    public String name;
    public String id;
    public int type;
    public int start;
    public int end;
    /** Set only by the promotion form; the promotion screen opens with the whole object. */
    public PromotionInfo promotion;

    public MentionSpan(String name, String id, int type) {
        this.name = name;
        this.id = id;
        this.type = type;
    }

    public MentionSpan(PromotionInfo promotion) {
        this(promotion.title, promotion.id, 6);
        this.promotion = promotion;
    }
}
