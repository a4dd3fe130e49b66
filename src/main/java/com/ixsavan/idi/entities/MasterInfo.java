/*
 * Builds and caches one shared set of place categories. The constructor asks
 * ServerApi.getCategories for them and, when errorCode is 0, replaces every stored PlaceTypeInfo
 * row with the fresh list; otherwise it reads back the rows already stored, through the DAO's
 * SQLiteDatabase. Each category from either source passes through sortPlaceTypeInfo, which fills a
 * lookup table keyed by type code, a list of top-level types with their children attached, and a
 * search list ordered by searchable rank. getInstance builds a new instance whenever none exists
 * or the last load failed, and clearInfo forces the next call to build one.
 */
package com.ixsavan.idi.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixsavan.idi.database.DAO;
import com.ixsavan.idi.database.DaoSession;
import com.ixsavan.idi.database.PlaceTypeInfoDAO;
import com.ixsavan.idi.database.PlaceTypeInfoDAO$Properties;
import com.ixsavan.idi.entities.response.CategoryResponse;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import unnamed.ServerApi;

public class MasterInfo {
	private static MasterInfo obj= null;
	/**
	 * True once categories came from the server or at least one stored row was read; while it is
	 * false, getInstance keeps building new instances.
	 */
	public boolean loadedOk;
	
	private DaoSession daoSession;
    private PlaceTypeInfoDAO placeTypeInfoDao;
    private Hashtable<Integer, PlaceTypeInfo> hashPlaceTypes;
    private Cursor cursor;
    private SQLiteDatabase db;
    /**
     * Mask for the low 8 bits. A type that fits inside it is top-level, and for any other type
     * these bits give its parent: 515 & 255 = 3, so type 515 goes under type 3.
     */
    private final int MAX_1ST_LEVEL = 255;

	public List<PlaceTypeInfo> placeTypes;
	public List<PlaceTypeInfo> placeTypesForSearch;
	
	private MasterInfo() {
		loadedOk = false;
		
		DAO dao = DAO.getInstance();
		daoSession = dao.getDaoSession();
		db = dao.getSQLiteDatabase();
        placeTypeInfoDao = daoSession.getPlaceTypeInfoDao();
        hashPlaceTypes = new Hashtable<Integer, PlaceTypeInfo>();
        placeTypes = new ArrayList<PlaceTypeInfo>();
        placeTypesForSearch = new ArrayList<PlaceTypeInfo>();
        // fetch place types from the server, fall back to the local database
		CategoryResponse result = ServerApi.getCategories();
		// On success the table is cleared first, so that it holds exactly the server list; each
		// category is then stored and sorted in server order.
		if(result.errorCode==0) {
			placeTypeInfoDao.deleteAll();
			
			for(int i=0; i<result.categories.size(); i++) {
				 PlaceTypeInfo placeType = new PlaceTypeInfo(result.categories.get(i));
				placeTypeInfoDao.insert(placeType);
				
				sortPlaceTypeInfo(placeType);
			}
			loadedOk = true;
		} else {
			// On failure, use whatever rows an earlier successful load stored; an empty table
			// leaves loadedOk false, so the next getInstance call tries again.
			cursor = db.query(placeTypeInfoDao.getTablename(),  placeTypeInfoDao.getAllColumns(), null, null, null, null, null);
	        if (cursor.getCount() != 0 && cursor.moveToFirst()) {
	        	do {
	        		Long id = cursor.getLong(cursor.getColumnIndex(PlaceTypeInfoDAO$Properties.id.columnName));
		        	int type = cursor.getInt(cursor.getColumnIndex(PlaceTypeInfoDAO$Properties.type.columnName));
		        	String name = cursor.getString(cursor.getColumnIndex(PlaceTypeInfoDAO$Properties.name.columnName));
		        	String iconId = cursor.getString(cursor.getColumnIndex(PlaceTypeInfoDAO$Properties.iconId.columnName));
		        	int searchable = cursor.getInt(cursor.getColumnIndex(PlaceTypeInfoDAO$Properties.searchable.columnName));
		        	
		        	PlaceTypeInfo placeType = new PlaceTypeInfo(id, type, name, iconId, searchable);
		        	sortPlaceTypeInfo(placeType);
	        	} while (cursor.moveToNext());
	        	loadedOk = true;
	
	        } else {
	        	loadedOk = false;
	        }
	        cursor.close();
		}
	}
	
	/**
	 * Returns the iconId of the category whose type code matches, or null when that code was never
	 * loaded.
	 */
	public String getCategoryIcon(int category) {
		if(hashPlaceTypes.containsKey(category)) {
			PlaceTypeInfo temp = hashPlaceTypes.get(category);
			return temp.iconId;
		}
		
		return null;
	}
	
	/**
	 * Same lookup as getCategoryIcon, returning the name instead.
	 */
	public String getCategoryName(int category) {
		if(hashPlaceTypes.containsKey(category)) {
			PlaceTypeInfo temp = hashPlaceTypes.get(category);
			return temp.name;
		}
		
		return null;
	}
	
	private void sortPlaceTypeInfo(PlaceTypeInfo placeType) {
		// A later type with the same code replaces the earlier one in the table, but both stay in
		// the lists below.
		hashPlaceTypes.put(placeType.type, placeType);
		if((placeType.type & MAX_1ST_LEVEL) == placeType.type) {
    		placeTypes.add(placeType);
    	} else {
			PlaceTypeInfo parent = hashPlaceTypes.get(placeType.type & MAX_1ST_LEVEL);
			// A child that arrives before its parent is kept in the table but attached to no
			// parent, so the order of the incoming list matters.
			if(parent!=null) {
				parent.add(placeType);
			}
    	}
		// Only a positive searchable value puts a type in the search list.
		if(placeType.searchable > 0) {
			int pos = 0;
			// Keeps placeTypesForSearch ascending by searchable, with a new entry going in front
			// of existing equal ranks: inserting 3 into [1,3,5] stops at index 1.
			while(pos<placeTypesForSearch.size() && placeTypesForSearch.get(pos).searchable < placeType.searchable) {
				pos++;
			}
			placeTypesForSearch.add(pos, placeType);
		}
 	} 
	
	/**
	 * Drops the cached instance, so the next getInstance call reloads the categories from scratch.
	 */
	public static void clearInfo() {
		obj = null;
	}
	
	/**
	 * Synchronized, so only one caller at a time runs the build, which calls
	 * ServerApi.getCategories and queries the database on the calling thread.
	 */
	public static synchronized MasterInfo getInstance() {
		if(obj==null || (!obj.loadedOk)) {
			// reconnect
			obj = new MasterInfo();
		}
		
		return obj;
	}

}
