package unnamed;

/**
 * Told by a paged adapter that it asked the server for another page, so the screen can show its
 * loading footer.
 */
public interface LoadListener {
    public void showLoadingFooter();
}
