/*
 * Maps place-category icon keys to asset paths and loads them as Drawables. initAsset fills a
 * static SparseArray with paths built from the asset_icon string plus idi_parent_child_level.png,
 * each keyed by (level + 10) times a category index. getPlaceIcon builds the same key from an icon
 * id and level, runs initAsset first if the map was never built, then opens the asset. getInstance
 * also runs initAsset through its constructor, but getPlaceIcon works without it.
 */
package com.ixsavan.idi.entities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.ixsavan.idi.R;

import java.io.IOException;
import java.io.InputStream;

import unnamed.LogTags;

public class PlaceIconIds {
	private final static int MAX_CATEGORY_PARENT = 10;
	private final static int MAX_CATEGORY_CHILD = 11;
	private final static int MAX_CATEGORY = 256;
	private final static int MAX_ICON_TYPE = 3;

	/**
	 * Static, so one map is shared by the instance and the static getPlaceIcon.
	 */
	private static SparseArray<String> mPlaceIconMap;
	private static final String TAG = LogTags.getTag(PlaceIconIds.class);
	
	private static PlaceIconIds mInstance;
	
	public static PlaceIconIds getInstance(Context context) {
		if(mInstance==null) {
			synchronized (PlaceIconIds.class) {
				if(mInstance==null) {
					mInstance = new PlaceIconIds(context);
				}
			}
		}
		
		return mInstance;
	}

	private PlaceIconIds() {
	}

	private PlaceIconIds(Context context) {
		initAsset(context);
	}

	private static void initAsset(Context context) {
		mPlaceIconMap = new SparseArray<String>();
		for (int parentCategory = 0; parentCategory < MAX_CATEGORY_PARENT; parentCategory++) {
			for (int childCategory = 0; childCategory < MAX_CATEGORY_CHILD; childCategory++) {
				int subCategory;
				// Only levels 1 and 2 are registered, which gives 10 × 11 × 2 = 220 entries in
				// all.
				for (subCategory = 1; subCategory < 3; subCategory++) {

					StringBuilder bf = new StringBuilder();
					bf.append(context.getResources().getString(
							R.string.asset_icon));
					bf.append(String.format("idi_%d_%d_%d.png", parentCategory,
							childCategory, subCategory));
					
					// Category index: parent plus child × 256. For parent 3 and child 2 this gives
					// 515, so level 1 has key 11 × 515 = 5665 and path idi_3_2_1.png.
					int idx = parentCategory + childCategory * MAX_CATEGORY;
					// Index 0 would give key 0 at every level, so it takes the substitute index
					// that getPlaceIcon also uses for iconId 0.
					if(idx == 0) { // place default
						idx = 2826;
					}

					// key = (icon level + 10) * category
					mPlaceIconMap.put((subCategory + 10) * idx, bf.toString());
					
					// Logs each key and path at warning level, once per entry.
					LogTags.logWarning("key: " + (subCategory + 10)
							* idx + " path: " + bf.toString());
				}
				if(subCategory==1) {
					break;
				}
			}
		}
		
		
	}
	
	public static Drawable getPlaceIcon(Context context, int iconId, int iconLevel) {
		if (mPlaceIconMap == null) {
			initAsset(context);
		}
		
		// A level outside 0 to 2 returns null without touching the assets.
		if(iconLevel>=0 && iconLevel<MAX_ICON_TYPE) {
			
			if(iconId==0) { // place default
				iconId = 2826;
			}
			
			// The product matches the initAsset key only when iconId is built the same way:
			// getPlaceIcon(ctx, 515, 1) looks up 5665.
			String assetName = mPlaceIconMap.get(iconId * (iconLevel + 10));
			// null when no path is registered for that key.
			if (assetName == null) {
				return null;
			}
			InputStream is = null;
			try {
				is = context.getAssets().open(assetName);
				// The stream is read here, before the finally block closes it.
				return Drawable.createFromStream(is, null);
			} catch (IOException e) {
				e.printStackTrace();
				LogTags.logVerbose("cant open file " + assetName);
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return null;
	}
}
