package unnamed;

/**
 * What BannerPromotion.setPromotionDetailChange keeps; the banner calls nothing on it.
 */
public interface PromotionDetailChangeListener {
}
