package unnamed;

/**
 * Clicks on the event banner's buttons: like, check-in or join, the image list, invite friends.
 */
public interface EventBannerListener {
	public void onLikeClick();

	public void onCheckInClick();

	public void onInviteClick();

	public void onImagesClick();
}
