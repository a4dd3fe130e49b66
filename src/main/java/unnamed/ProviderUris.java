package unnamed;

import android.net.Uri;

/**
 * Root of the app's content URIs (authority com.ixsavan.idi, served by iDiProvider over the
 * tables of DatabaseHelper); the contracts build their paths under contentUri.
 */
public final class ProviderUris {

    public static final Uri contentUri = Uri.parse("content://com.ixsavan.idi");

    /** The URI a batch insert targets: a table URI of a contract, taken as it is. */
    public static Uri buildUri(Uri tableUri) {
        return tableUri;
    }
}
