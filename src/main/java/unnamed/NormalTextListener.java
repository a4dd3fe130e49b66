package unnamed;

/**
 * Told when an iDiMentionAttachText is tapped outside its mentions.
 */
public interface NormalTextListener {
    void onNormalTextClick();
}
