/*
 * Turns a latitude and longitude into one readable address string with the platform Geocoder. The
 * first lookup uses the default locale. If that result's language differs from the locale found
 * for the address's country code, a second lookup runs in the country locale, and its result
 * replaces the first one when it returns something. The chosen address's lines are joined with ",
 * ", and an I/O failure or an empty result gives null.
 */
package unnamed;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Get Address from Latitude, Longitude
 */

public final class AddressLookup {
	
	
	/**
	 * Lookup address from Latitude and Longitude
	 * 
	 * @param context : context of Activity or Service
	 * @param lat : Latitude
	 * @param lng : Longitude
	 * @return formatted address, or null if none was found
	 */
	public static String getAddressFromLocation(Context context, double lat, double lng) {
        Geocoder geocoder = new Geocoder(context);
        String addressString = null;
        
        List<Address> addresses = null;
        Address address = null;
        try{
	        // Asking for at most one result means only the closest match is ever used.
	        addresses = geocoder.getFromLocation(lat, lng, 1);
        }
        catch (IOException e) {
        	return addressString;
        }
        if(addresses != null && addresses.size() > 0 ){
	        address = addresses.get(0);
	        Locale addressesLocale = address.getLocale();
	        // This falls back to Locale.US when no available locale has a matching country.
	        Locale countryLocale = getLocaleForCountry(address.getCountryCode());
	        countryLocale.toString();
	        // Look the address up again in the language of its country
	        if(!addressesLocale.getLanguage().equals(countryLocale.getLanguage())) {
	            geocoder = new Geocoder(context, countryLocale);
	            try{
		            addresses = geocoder.getFromLocation(lat, lng, 1);
	            }
	            catch (IOException e) {
	            	return addressString;
	            }
	            // If the second lookup comes back empty, the address from the first lookup is
	            // kept.
	            if(addresses != null && addresses.size() > 0 ){
	            	address = addresses.get(0);
	            }
	        }
	        addressString = formatAddress(address);
        }
        return  addressString;
    }
 
    /**
     * Returns null when the address has no lines. Otherwise the lines are joined in index order,
     * for example "12 Main St" and "City" become "12 Main St, City".
     */
    private static String formatAddress(Address address) {
    	String formatedAddr = null;
        
        int maxAddr = address.getMaxAddressLineIndex();
 
        if(maxAddr < 0) {
        	return formatedAddr;
        }
        
        formatedAddr = address.getAddressLine(0);
               
        for(int i = 1; i <= maxAddr; i++) {
        	formatedAddr = formatedAddr + ", "+ address.getAddressLine(i);
        }
        
        return formatedAddr;
    }
 
    /**
     * Returns the first available locale whose country equals the code, so its language depends on
     * the platform's locale order. A null code matches nothing and gives Locale.US.
     */
    private static Locale getLocaleForCountry(String countryCode){
        Locale[] availableLocales = Locale.getAvailableLocales();
        for(Locale locale : availableLocales){
            if(locale.getCountry().equals(countryCode)){
                return locale;
            }
        }
        return Locale.US;
    }
}
