/*
 * Fills the no-avatar notification header for transfer, report and auction notifications, picking
 * the sentence by the action name read from the cursor. bind replaces the parent's binding: it
 * loads the counts and sets the time, then calls getStatusString, which also sets the type icon.
 * Most branches build a list of plain text pieces and a list of MentionSpan links and hand both to
 * showMentions. report_image and report_promotion attach a single mention with setMentionText, and
 * report_comment passes a plain string to CommonUtils.setMentionText.
 */
package com.ixsavan.idi.custom.views;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.ixsavan.idi.R;
import com.ixsavan.idi.entities.CurrentUserInfo;
import com.ixsavan.idi.entities.PromotionInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommonUtils;
import unnamed.MentionSpan;

public class NotificationAcceptTranfer extends NotificationHeaderNoAvatar{
	
	@Override
	public final void bind(Cursor cursor, ViewGroup viewgroup) {	
		// Does not call the parent bind, so primaryUser stays unset and no normal-text listener is
		// attached here.
		this.cursor = cursor;
		loadCounts(cursor);
		
		this.timeText.setText(CommonUtils.formatTimeAgo(cursor.getLong(cursor.getColumnIndex("date")), true));
		
		String verb = this.getStatusString();
		
		if (this.actionName.equals("accept_transfer")) {
			
			List<String> units = new ArrayList<>();
	    	List<MentionSpan> mentions = new ArrayList<MentionSpan>();
	    	
	    	try {
				// users index 1 matching the signed-in user picks the seller text, index 0 the
				// buyer text; with neither match no leading piece is added, so units ends with two
				// entries instead of three.
				if(users.get(1).id.equals(CurrentUserInfo.getUserInfo().getId())){
					units.add(getResources().getString(R.string.sell_place_success));
				}else if(users.get(0).id.equals(CurrentUserInfo.getUserInfo().getId())){
					units.add(getResources().getString(R.string.buy_place_success));
				}
			} catch (NullPointerException e) {
				// A null id or missing user info gives an empty leading piece.
				units.add("");
			}catch(IndexOutOfBoundsException e){
				// A list shorter than two throws at index 1 before index 0 is checked, and falls
				// back to the buyer text.
				units.add(getResources().getString(R.string.buy_place_success));
			}
	    	
			units.add(getResources().getString(R.string.with_price));
			units.add(getResources().getString(R.string.point));
			mentions.add(new MentionSpan(cursor.getString(cursor.getColumnIndex("placeName")), cursor.getString(cursor.getColumnIndex("placeId")),
	    			4));
			// The price becomes a mention built from the integer column, with no link id.
			mentions.add(new MentionSpan(cursor.getInt(cursor.getColumnIndex("price")) + "", null,
					-1));
			
			this.nameText.showMentions(units, mentions);
			
		} else if (this.actionName.equals("decline_transfer")) {
			List<String> units = new ArrayList<>();
	    	List<MentionSpan> mentions = new ArrayList<MentionSpan>();
			
			units.add("");
			units.add(getResources().getString(R.string.decline_transfer));
			// Needs users to hold at least one entry; no exception is caught in this branch.
			mentions.add(new MentionSpan(users.get(0).name, users.get(0).id, 5));
			mentions.add(new MentionSpan(cursor.getString(cursor.getColumnIndex("placeName")), cursor.getString(cursor.getColumnIndex("placeId")), 
					4));
			
			this.nameText.showMentions(units, mentions);
			
		} else if (this.actionName.equals("report_place") || this.actionName.equals("report_image")
				|| this.actionName.equals("report_activity") || this.actionName.equals("report_promotion") || this.actionName.equals("report_comment")) {
			
			// Read for every report variant, though report_promotion shows a fixed 1.
			int count = cursor.getInt(cursor.getColumnIndex("reportCount"));		
			
			if (this.actionName.equals("report_image")) {
				
				String placeId = cursor.getString(cursor.getColumnIndex("placeId"));
				String eventId = cursor.getString(cursor.getColumnIndex("eventId"));
				
				// A non-empty place id wins over an event id; with neither, the mention text is
				// not set at all.
				if (placeId != null && !placeId.equals("")) {
					String placeName = cursor.getString(cursor.getColumnIndex("placeName"));	
					this.nameText.setMentionText(count + " " + verb, new MentionSpan(placeName, placeId, 4));
				} else if (eventId != null && !eventId.equals("")) {
					String eventName = cursor.getString(cursor.getColumnIndex("eventName"));
					this.nameText.setMentionText(count + " " + verb, new MentionSpan(eventName, eventId, 2));
				}	
				
				String imageId = cursor.getString(cursor.getColumnIndex("objectId"));
				this.thumb.loadImage(imageId, 1);
				this.thumb.setVisibility(View.VISIBLE);
				
			} else if (this.actionName.equals("report_place")) {
		    	String placeId = cursor.getString(cursor.getColumnIndex("placeId"));
				String eventId = cursor.getString(cursor.getColumnIndex("eventId"));
				
				List<String> units = new ArrayList<>();
		    	List<MentionSpan> mentions = new ArrayList<MentionSpan>();

				units.add(count + " " + verb);
				
				String infCorrect = "", tmp = "";
				// reportType is a bit set; each set flag adds its phrase, comma-joined in the
				// order 0x1, 0x8, 0x4, 0x2. Type 3 (0x1 and 0x2) gives the address phrase, a
				// comma, then the information phrase, while type 2 alone gives only the
				// information phrase with no comma.
				int type = cursor.getInt(cursor.getColumnIndex("reportType"));
				boolean hadAdd = false;
				
				//addr incorrect
				if ((type & 0x1) == 0x1) {
					infCorrect += tmp + getResources().getString(R.string.notification_report_place_address_false);
					tmp = ", ";
					hadAdd = true;
				}
				
				//non-existent place;
				if ((type & 0x8) == 0x8) {
					infCorrect += tmp + getResources().getString(R.string.notification_report_place_address_close);
					tmp = ", ";
					hadAdd = true;
				}
				
				//duplicated place (similar place)
				if ((type & 0x4) == 0x4) {
					infCorrect += tmp + getResources().getString(R.string.notification_report_place_address_similary);
					tmp = ", ";
					hadAdd = true;
				} else {
					// When no earlier flag matched, tmp stays empty so the 0x2 phrase gets no
					// leading comma.
					tmp = hadAdd ? tmp : "";
				}
				
				//other incorrect info
				if ((type & 0x2) == 0x2) {
					infCorrect += tmp + getResources().getString(R.string.notification_report_place_infomation);
				} 
				
				units.add(infCorrect);
				if (placeId != null && !placeId.equals("")) {
					String placeName = cursor.getString(cursor.getColumnIndex("placeName"));
			    	mentions.add(new MentionSpan(placeName, placeId, 4));
				} else if (eventId != null && !eventId.equals("")) {
					String eventName = cursor.getString(cursor.getColumnIndex("eventName"));
			    	mentions.add(new MentionSpan(eventName, eventId, 2));
				}
				
				this.nameText.showMentions(units, mentions);
				
			} else if (this.actionName.equals("report_promotion")) {
		    	
				PromotionInfo promotion = new PromotionInfo();
				promotion.id 		= cursor.getString(cursor.getColumnIndex("promotionId"));
				promotion.title		= cursor.getString(cursor.getColumnIndex("promotionName"));
				
				nameText.setMentionText("1 " + verb, new MentionSpan(promotion));
				
			} else if (this.actionName.equals("report_comment")) {
				String commentText = cursor.getString(cursor.getColumnIndex("text"));
				
				// The comment body is quoted: a count of 2 gives "2", the verb, then the text in
				// double quotes.
				String text = count + " " + verb + " \"" + commentText + "\"";
				CommonUtils.setMentionText(text, this.nameText);
			}
			
			this.nameText.setVisibility(View.VISIBLE);
		} else if (this.actionName.equals("close_auction")) {
			List<String> units = new ArrayList<>();
	    	List<MentionSpan> mentions = new ArrayList<MentionSpan>();
			units.add(getResources().getString(R.string.notification_close_aution_1));
			units.add(getResources().getString(R.string.notification_close_aution_2));
			int price = cursor.getInt(cursor.getColumnIndex("price"));
			// The price is added as an unlinked mention ahead of the place mention.
			mentions.add(new MentionSpan(price+"", null, -1));
			mentions.add(new MentionSpan(cursor.getString(cursor.getColumnIndex("placeName")), cursor.getString(cursor.getColumnIndex("placeId")),
	    			4));
			this.nameText.showMentions(units, mentions);
		}
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public final void onNormalTextClick() {
		
	}

	protected NotificationAcceptTranfer() {
		super(null, null);
	}
}
