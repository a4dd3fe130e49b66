package unnamed;

/**
 * What BannerPromotion.setPromotionDetailChange keeps; the banner tells it of each like tap.
 */
public interface PromotionDetailChangeListener {
	void onPromotionDetailChange(boolean liked, int likeCount);
}
