/*
 * Looks up a street address for the location selected in a CreatePlaceFragment, off the main
 * thread, and writes it into that fragment's address field.
 */
package unnamed;

import android.os.AsyncTask;

import com.ixsavan.idi.activities.fragments.CreatePlaceFragment;

public final class AddressLookupTask extends AsyncTask<Void, Void, String> {
	final CreatePlaceFragment fragment;
    @Override
    protected final String doInBackground(Void... arg0) {
        String addr = AddressLookup.getAddressFromLocation(fragment.getContextOrApp(),
                CreatePlaceFragment.getSelectedLocation(fragment).latitude,
                CreatePlaceFragment.getSelectedLocation(fragment).longitude);
        return addr;
    }

    public AddressLookupTask(CreatePlaceFragment fragment) {
        super();
        this.fragment = fragment;
    }


	protected final void onPostExecute(String result) {

        super.onPostExecute(result);
        try {
            // The address is shown only when the lookup returned one and changeAddress is false;
            // any exception from the fragment's views is caught and dropped.
            if (result != null && !fragment.changeAddress)
            {
                CreatePlaceFragment.getAddressField(fragment).setText(result);
                fragment.changeAddress = false;
            }
        } catch (Exception ex) {
            ex.toString();
        }
    }
}
