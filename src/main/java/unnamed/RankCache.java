/*
 * Caches up to ten ranked users for each rank type in a SharedPreferences file, with keys built
 * from the type and a slot index. saveRanks records the save time and the current user id, blanks
 * the ten id slots, then writes each user's fields. getCachedRanks gives them back only for the
 * same user on the same calendar day, and otherwise returns null.
 */
package unnamed;

import android.content.SharedPreferences;

import com.ixsavan.idi.entities.CurrentUserInfo;
import com.ixsavan.idi.entities.FriendEntity;
import com.ixsavan.idi.entities.response.RanksResponse;
import com.ixsavan.idi.utils.iDiApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Rank Cache
 */
public final class RankCache {

	/**
	 * Loaded once when the class initializes, so the application instance must already exist by
	 * then. Mode 0 is private mode.
	 */
	private static SharedPreferences prefs = iDiApplication.getInstance().getSharedPreferences("my_place", 0);
	
	/**
	 * Get ranks from cache
	 * 
	 * @param type : rank type
	 * @return RanksResponse : Ranks response instance
	 */
	public static RanksResponse getCachedRanks(int type){
		String userId = CurrentUserInfo.getUserInfo().getId();
		
		RanksResponse ranksResponse = null;
		// A cache saved under another user's id is ignored.
		if(userId.equals(prefs.getString("key_rank_name_userId", ""))){
			long time = System.currentTimeMillis();
			// With no saved time this defaults to 0, the epoch, which falls on a different day, so
			// an empty cache gives null.
			long savedTime = prefs.getLong("key_rank_name_time_"+type, 0);
			Date t1 = new Date(time);
			Date t2 = new Date(savedTime);
			// This compares calendar day, month and year in the default time zone, not elapsed
			// time. A save at 23:59 that is read at 00:01 counts as a different day.
			boolean isDiffDay = (t1.getDate() != t2.getDate()
					|| t1.getMonth() != t2.getMonth()
					|| t1.getYear() != t2.getYear());
			if(!isDiffDay){
				List<FriendEntity> users = new ArrayList<FriendEntity>();
				for(int i = 0; i < 10; i++){
					String uId = prefs.getString("key_rank_name_userId_"+type+"_"+i, "");
					// An empty id marks an unused slot. It is skipped, and the later slots are
					// still read.
					if(!uId.equals("")){
						FriendEntity user = new FriendEntity();
						user.id = prefs.getString("key_rank_name_userId_"+type+"_"+i, "");
						user.avatar = prefs.getString("key_rank_name_avatar_"+type+"_"+i, "");
						user.name = prefs.getString("key_rank_name_username_"+type+"_"+i, "");
						user.score = prefs.getLong("key_rank_name_score_"+type+"_"+i, 0);
						user.rank = prefs.getLong("key_rank_name_rank_"+type+"_"+i, 0);
						users.add(user);
					}
				}
				// When no slot holds a user, the result is null rather than an empty response.
				if(users.size()>0){
					ranksResponse = new RanksResponse();
					ranksResponse.errorCode = 0;
					ranksResponse.users = users;
				}
			}
		}
		return ranksResponse;
	}
	
	/**
	 * Save ranks to cache
	 * 
	 * @param type : rank type
	 * @param ranksResponse : RanksResponse instance
	 */
	public static void saveRanks(int type, RanksResponse ranksResponse){
		SharedPreferences.Editor editor = prefs.edit();
    	editor.putLong("key_rank_name_time", System.currentTimeMillis());
    	editor.putLong("key_rank_name_time_"+type, System.currentTimeMillis());
		editor.putString("key_rank_name_userId",CurrentUserInfo.getUserInfo().getId());
    	// Blanking all ten slots first keeps a shorter list from leaving entries from an earlier
    	// save that would still be read back.
    	for(int i = 0; i < 10; i++){
    		editor.putString("key_rank_name_userId_"+type+"_"+i, "");
    	}
    	for(int i = 0; i < ranksResponse.users.size(); i++){
    		editor.putString("key_rank_name_userId_"+type+"_"+i, ranksResponse.users.get(i).id);
    		editor.putString("key_rank_name_avatar_"+type+"_"+i, ranksResponse.users.get(i).avatar);
    		editor.putString("key_rank_name_username_"+type+"_"+i, ranksResponse.users.get(i).name);
    		editor.putLong("key_rank_name_score_"+type+"_"+i, (long) ranksResponse.users.get(i).score);
    		editor.putLong("key_rank_name_rank_"+type+"_"+i, ranksResponse.users.get(i).rank);
    	}
    	// commit writes synchronously before returning.
    	editor.commit();
	}
}
