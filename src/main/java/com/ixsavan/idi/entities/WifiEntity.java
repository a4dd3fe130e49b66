/*
 * Holds the BSSID and signal level copied from one Wi-Fi ScanResult.
 */
package com.ixsavan.idi.entities;

import android.net.wifi.ScanResult;

public class WifiEntity {

	public int level;
	public String BSSID;
	
	public WifiEntity( ScanResult s ){
		super();
		BSSID = s.BSSID;
		level = s.level;
	}
}
