package unnamed;

/**
 * Told when a friend mention is inserted into or deleted from a MentionEditTextView.
 */
public interface MentionListener {
    void addMention(Object mention);

    void removeMention(Object mention);
}
