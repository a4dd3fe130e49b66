// Stand-in for the iDi app's server: the in-memory data and the actions the app posts to Execute.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Users, places, events, promotions, images, comments, feeds, notifications and auctions, and one method per action.
 * Replies are maps written with the JSON names of the app's entity and response classes; dates are .NET ticks.
 */
final class World {
	// Thing types as the app sends them (AppConstants TT_*); 5 is a user (images of a profile).
	static final int FEED = 0, COMMENT = 1, EVENT = 2, IMAGE = 3, PLACE = 4, USER = 5, PROMOTION = 6;
	// Columns of the investment report (InvestmentReportFragment): [0] is the month's total.
	static final int INVEST = 1, CHECKIN = 2, PHOTO = 3, REMARK = 4, REPORT = 5, FRIEND = 6, PROMO = 7;
	static final long START_SCORE = 100, PLACE_COST = 10, DAY = 24 * 3600000L;
	static final int INVITES = 5;
	/** Actions that work without a login. */
	static final Set<String> OPEN = new HashSet<String>(Arrays.asList(
			"Login", "CreateUser", "ResetPassword", "CheckVersion", "CheckActivationCode"));

	int latestVersion = 34, minimumVersion = 0;

	static class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		Fail(int code) {
			super("error " + code, null, false, false);
			this.code = code;
		}
	}

	static class User {
		String id, login, name, email, pass, avatar, banner, phone, facebookId, googleId, twitterId, inviteCode, resetCode;
		int gender, accountType, shareOption, invitesLeft = INVITES;
		long birth, score = START_SCORE, feedSeen, noticeSeen;
		final Set<String> friends = new LinkedHashSet<String>(), following = new LinkedHashSet<String>(),
				requested = new LinkedHashSet<String>();
		final List<String> deletedNotices = new ArrayList<String>();
	}

	/** What can be liked, commented and reported. ownerId is the creator, or the place's owner. */
	static class Thing {
		final int type;
		String id, ownerId;
		long created = now();
		final Set<String> likes = new LinkedHashSet<String>();
		final Map<String, Integer> reports = new HashMap<String, Integer>();
		final List<Comment> comments = new ArrayList<Comment>();

		Thing(int type) {
			this.type = type;
		}
	}

	static class Place extends Thing {
		String creatorId, name, address, detail, banner, closeReason;
		int category, closeStatus;
		double[] location, first; // [lon, lat]
		JsonNode additional;
		long ownerSeen;
		final Map<String, Set<String>> labels = new HashMap<String, Set<String>>(); // user -> labels
		final List<JsonNode> suggestions = new ArrayList<JsonNode>();

		Place() {
			super(PLACE);
		}
	}

	static class Event extends Thing {
		String placeId, title, detail, banner;
		int kind, category;
		long start, end;
		final Map<String, Integer> status = new LinkedHashMap<String, Integer>(); // user -> EVENT_STATUS bits

		Event() {
			super(EVENT);
		}
	}

	static class Promotion extends Thing {
		String placeId, title, detail, phone;
		int chargePoint, privacy, maxCodes;
		long start, end;
		final Map<String, String> codes = new LinkedHashMap<String, String>(); // user -> code
		final Map<String, Long> closed = new LinkedHashMap<String, Long>(); // code -> date

		Promotion() {
			super(PROMOTION);
		}
	}

	static class Image extends Thing {
		String thingId, title;
		int thingType;
		byte[] jpeg;

		Image() {
			super(IMAGE);
		}
	}

	static class Comment extends Thing {
		Thing parent;
		String text;

		Comment() {
			super(COMMENT);
		}
	}

	/** A news feed item: something a user did. */
	static class Feed extends Thing {
		String action, placeId, eventId, promotionId, secondId, text;
		List<String> images;
		long price, score; // score: the points the action gave its actor
		int privacy;

		Feed() {
			super(FEED);
		}
	}

	static class Notice {
		String id, to, from, action, thingId, placeId, eventId, promotionId, text;
		List<String> images;
		long price, deadline, date = now();
		int reportType;
	}

	/** An auction, or a transfer to one receiver when receiverId is set. */
	static class Auction {
		String placeId, ownerId, receiverId, winnerId;
		long price, deadline;
		boolean closed;
		final Map<String, Long> bids = new LinkedHashMap<String, Long>();
	}

	static class Points {
		String userId;
		long time = now(), points;
		int kind;
	}

	private final JsonNode categories;
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, Thing> things = new LinkedHashMap<String, Thing>();
	private final List<Notice> notices = new ArrayList<Notice>();
	private final List<Auction> auctions = new ArrayList<Auction>();
	private final List<Points> ledger = new ArrayList<Points>();
	private final List<Map<String, Object>> feedback = new ArrayList<Map<String, Object>>();
	private final Map<String, List<String>> mails = new HashMap<String, List<String>>();
	private final List<Feed> fresh = new ArrayList<Feed>(); // feeds of the request being run
	private final SecureRandom random = new SecureRandom();
	private long sequence;

	World(JsonNode categories) {
		this.categories = categories;
	}

	// ---------------------------------------------------------------- transport

	synchronized String execute(String action, String token, String param, byte[] image) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("errorCode", 0);
		try {
			JsonNode p = param == null || param.trim().isEmpty() ? StandInServer.JSON.createObjectNode()
					: StandInServer.JSON.readTree(param);
			User me = token == null ? null : users.get(tokens.get(token));
			if (action == null) throw new Fail(-1);
			if (me == null && !OPEN.contains(action)) throw new Fail(-4);
			closeDueSales();
			int mark = ledger.size();
			fresh.clear();
			run(action, new P(p), me, image, out);
			for (Feed f : fresh)
				for (Points pt : ledger.subList(mark, ledger.size())) if (pt.userId.equals(f.ownerId)) f.score += pt.points;
		} catch (Fail f) {
			out.clear();
			out.put("errorCode", f.code);
		} catch (IOException e) {
			out.clear();
			out.put("errorCode", -1);
		} catch (RuntimeException e) {
			e.printStackTrace();
			out.clear();
			out.put("errorCode", -1);
		}
		try {
			return StandInServer.JSON.writeValueAsString(out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	synchronized String categories() {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("errorCode", 0);
		out.put("categories", categories.get("categories"));
		try {
			return StandInServer.JSON.writeValueAsString(out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	synchronized byte[] imageBytes(String id) {
		Thing t = id == null ? null : things.get(id);
		return t instanceof Image ? ((Image) t).jpeg : null;
	}

	synchronized List<String> mailsTo(String email) {
		List<String> list = mails.get(email);
		return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
	}

	/** The param of a request; absent fields read as their default, as BaseEntity leaves defaults out. */
	static final class P {
		final JsonNode node;

		P(JsonNode node) {
			this.node = node;
		}

		boolean has(String k) {
			return node.hasNonNull(k);
		}

		String s(String k) {
			return has(k) ? node.get(k).asText() : null;
		}

		int i(String k) {
			return has(k) ? node.get(k).asInt() : 0;
		}

		long l(String k) {
			return has(k) ? node.get(k).asLong() : 0;
		}

		P o(String k) {
			return has(k) ? new P(node.get(k)) : null;
		}

		List<String> list(String k) {
			List<String> list = new ArrayList<String>();
			if (has(k)) for (JsonNode n : node.get(k)) list.add(n.asText());
			return list;
		}

		double[] doubles(String k) {
			if (!has(k) || node.get(k).size() == 0) return null;
			double[] a = new double[node.get(k).size()];
			for (int i = 0; i < a.length; i++) a[i] = node.get(k).get(i).asDouble();
			return a;
		}
	}

	private void run(String action, P p, User me, byte[] image, Map<String, Object> out) {
		switch (action) {
			// accounts
			case "Login": login(p, out); break;
			case "CreateUser": createUser(p, image, out); break;
			case "ResetPassword": resetPassword(p, out); break;
			case "ChangePassword": changePassword(p, me, out); break;
			case "CheckVersion": checkVersion(p); break;
			case "CheckActivationCode": checkActivationCode(p); break;
			case "GetActivationCode": out.put("code", me.inviteCode); out.put("count", me.invitesLeft); break;
			case "SendActivationCode": sendActivationCode(p, me); break;
			case "GetEmailStatus": out.put("not_yet", notYet(p.list("emails"))); break;
			case "GetUnreadCount": unreadCount(me, out); break;
			case "GetUserProfile": out.put("user", userView(user(p.has("id") ? p.s("id") : me.id), me)); break;
			case "UpdateProfile": updateProfile(p, me, image, out); break;
			case "CommentApp": feedback(p, me); break;
			// people
			case "GetFriendList": friendList(p, me, out); break;
			case "GetFriendCounts": out.put("counts", new int[] {me.friends.size(), me.following.size(),
					followers(me).size(), requesters(me).size(), me.requested.size()}); break;
			case "MakeFriend": makeFriend(p, me); break;
			case "GetRankingUsers": out.put("users", ranking(p.i("type"), me)); break;
			case "GetInvestmentReport": investmentReport(p, me, out); break;
			// places
			case "GetCreateObjectInfo": createObjectInfo(me, out); break;
			case "CreatePlace": createPlace(p, me, image, out); break;
			case "UpdatePlace": updatePlace(p, me, image, out); break;
			case "GetSuggestUpdatePlace": suggestions(p, me, out); break;
			case "ClosePlace": closePlace(p, me); break;
			case "GetPlaceDetail": placeDetail(p, me, out); break;
			case "SearchPlace": searchPlace(p, me, out); break;
			case "GetOwnPlacesByUser": ownPlaces(p, me, out); break;
			case "CheckInPlace": checkInPlace(p, me, image); break;
			case "SharePlace": sharePlace(p, me); break;
			case "TransferPlace": transferPlace(p, me); break;
			case "ResponseTransfer": responseTransfer(p, me); break;
			case "CreateAuction": createAuction(p, me); break;
			case "PutBuyAuctionPrice": bid(p, me); break;
			case "GetAllAuctions": allAuctions(p, me, out); break;
			// labels
			case "AssignLabels": assignLabels(p, me); break;
			case "RemoveLabels": removeLabels(p, me); break;
			case "GetPlaceLabels": out.put("place_labels", placeLabels(p.has("id") ? thing(p.s("id"), Place.class) : null, me)); break;
			case "GetUserLabels": userLabels(p, me, out); break;
			case "GetPlacesInLabel": placesInLabel(p, me, out); break;
			// likes, comments, reports
			case "LikeThing": like(p, me); break;
			case "CommentThing": out.put("new_id", comment(p, me)); break;
			case "GetCommentThing": comments(p, me, out); break;
			case "DeleteComment": deleteComment(p, me); break;
			case "DeleteActivity": deleteActivity(p, me); break;
			case "ReportThing": report(p, me); break;
			case "GetUserByAction": usersByAction(p, me, out); break;
			// events
			case "CreateEvent": case "UpdateEvent": saveEvent(action.equals("UpdateEvent"), p, me, image, out); break;
			case "GetEventById": eventById(p, me, out); break;
			case "GetUserEventsAtPlace": eventsAtPlace(p, me, out); break;
			case "GetUserInvitedEvents": myEvents(p, me, out); break;
			case "DoEventAction": eventAction(p, me); break;
			case "InviteUsersJoinEvent": invite(p, me); break;
			case "GetUsersInEvent": usersInEvent(p, me, out); break;
			case "CheckInEvent": checkInEvent(p, me, image); break;
			// promotions
			case "CreatePromotion": out.put("new_id", createPromotion(p, me)); break;
			case "UpdatePromotion": updatePromotion(p, me); break;
			case "GetPromotionById": promotionReply(thing(p.s("id"), Promotion.class), me, out); break;
			case "ReceivePromotion": receivePromotion(p, me, out); break;
			case "ClosePromotionCode": closePromotionCode(p, me); break;
			// images
			case "AddImage": addImage(p, me, image, out); break;
			case "GetImagesInThing": images(p, me, out); break;
			case "GetImageInfo": out.put("image_info", imageInfo(thing(p.s("id"), Image.class), me)); break;
			case "SetImageTitle": setImageTitle(p, me); break;
			case "DeleteImage": deleteImage(p, me); break;
			// feeds
			case "GetNewsFeed": newsFeed(p, me, out); break;
			case "GetActivityLogs": activityLogs(p, me, out); break;
			case "GetNotification": notifications(p, me, out); break;
			default: throw new Fail(-1);
		}
	}

	// ---------------------------------------------------------------- accounts

	private void login(P p, Map<String, Object> out) {
		String type = p.s("type"), name = p.s("user");
		User u;
		if (type == null || type.isEmpty()) {
			u = byLogin(name);
			if (u == null) throw new Fail(-5);
			if (!loginPassOk(u, p.s("pass"))) throw new Fail(-6);
		} else if ("facebook".equals(type) || "google_plus".equals(type)) {
			boolean facebook = "facebook".equals(type);
			String key = name != null && !name.isEmpty() ? name : p.s("token");
			if (key == null || key.isEmpty()) throw new Fail(-1);
			u = null;
			for (User x : users.values())
				if (key.equals(facebook ? x.facebookId : x.googleId)) u = x;
			if (u == null) {
				u = newUser();
				u.accountType = facebook ? 1 : 2;
				if (facebook) u.facebookId = key;
				else u.googleId = key;
				if (key.contains("@")) {
					u.login = u.email = key;
					u.name = key.substring(0, key.indexOf('@'));
				} else {
					u.name = (facebook ? "Facebook " : "Google ") + u.id;
				}
			}
		} else {
			throw new Fail(-1);
		}
		loginReply(u, out);
	}

	/** pass = md5(md5(stored md5) + hours since the epoch) (CommonUtils.encryptLoginPassword); this hour or the one before. */
	private static boolean loginPassOk(User u, String pass) {
		long hour = now() / 3600000L;
		return pass != null && u.pass != null
				&& (pass.equals(md5(md5(u.pass) + hour)) || pass.equals(md5(md5(u.pass) + (hour - 1))));
	}

	private void loginReply(User u, Map<String, Object> out) {
		String token = randomHex(16);
		tokens.put(token, u.id);
		out.putAll(map("id", u.id, "user_id", u.login, "token", token, "avatar", u.avatar, "user_name", u.name,
				"user_info", userView(u, u)));
	}

	private User newUser() {
		User u = new User();
		u.id = newId("u");
		u.inviteCode = randomHex(4).toUpperCase(Locale.ROOT);
		users.put(u.id, u);
		return u;
	}

	private void createUser(P p, byte[] image, Map<String, Object> out) {
		String login = p.has("uid") ? p.s("uid") : p.s("email");
		if (login == null || login.isEmpty() || p.s("pass") == null) throw new Fail(-1);
		if (byLogin(login) != null || byLogin(p.s("email")) != null) throw new Fail(-101);
		User u = newUser();
		u.login = login;
		u.email = p.has("email") ? p.s("email") : login;
		u.name = p.has("name") ? p.s("name") : login;
		u.gender = p.i("gender");
		u.birth = p.l("year_of_birth");
		u.pass = p.s("pass");
		if (image != null) u.avatar = newImage(u.id, USER, u.id, image).id;
		loginReply(u, out);
	}

	private void resetPassword(P p, Map<String, Object> out) {
		User u = byLogin(p.s("email"));
		if (u == null) throw new Fail(-5);
		if (!p.has("code")) {
			u.resetCode = String.valueOf(100000 + random.nextInt(900000));
			mail(p.s("email"), "iDi password reset code: " + u.resetCode);
			return;
		}
		if (u.resetCode == null || !u.resetCode.equals(p.s("code").trim())) throw new Fail(-3);
		if (!p.has("password")) throw new Fail(-1);
		u.pass = p.s("password");
		u.resetCode = null;
		loginReply(u, out);
	}

	private void changePassword(P p, User me, Map<String, Object> out) {
		if (!loginPassOk(me, p.s("pass"))) throw new Fail(-6);
		if (!p.has("new_pass")) throw new Fail(-1);
		me.pass = p.s("new_pass");
		tokens.values().removeAll(Collections.singleton(me.id));
		String token = randomHex(16);
		tokens.put(token, me.id);
		out.put("token", token);
	}

	private void checkVersion(P p) {
		int version = p.i("version");
		if (version < minimumVersion) throw new Fail(-140);
		if (version < latestVersion) throw new Fail(-141);
	}

	private void checkActivationCode(P p) {
		String code = p.s("code");
		for (User u : users.values())
			if (code != null && code.trim().equalsIgnoreCase(u.inviteCode)) return;
		throw new Fail(-3);
	}

	private void sendActivationCode(P p, User me) {
		String email = p.s("email");
		if (email == null || email.isEmpty()) throw new Fail(-1);
		if (byLogin(email) != null) throw new Fail(-101);
		if (me.invitesLeft <= 0) throw new Fail(-137);
		me.invitesLeft--;
		mail(email, (p.has("content") ? p.s("content") + "\n" : "") + me.name + " invites you to iDi. Invitation code: "
				+ me.inviteCode);
	}

	private List<String> notYet(List<String> emails) {
		List<String> list = new ArrayList<String>();
		for (String e : emails)
			if (byLogin(e) == null) list.add(e);
		return list;
	}

	private void unreadCount(User me, Map<String, Object> out) {
		int feeds = 0, events = 0, unread = 0;
		for (Thing t : things.values()) {
			if (t instanceof Feed && !me.id.equals(t.ownerId) && t.created > me.feedSeen && sees(me, (Feed) t, true)) feeds++;
			if (t instanceof Event && ((Event) t).end > ticks(now()) && status((Event) t, me) == 2) events++;
		}
		for (Notice n : notices)
			if (n.to.equals(me.id) && n.date > me.noticeSeen) unread++;
		out.put("newsfeed", feeds);
		out.put("notification", unread);
		out.put("event", events);
		out.put("remain_code", me.invitesLeft);
		out.put("new_requester", requesters(me).size());
	}

	private void updateProfile(P p, User me, byte[] image, Map<String, Object> out) {
		if (p.has("email") && !p.s("email").equals(me.email)) {
			User other = byLogin(p.s("email"));
			if (other != null && other != me) throw new Fail(-101);
			me.email = p.s("email");
		}
		if (p.has("name")) me.name = p.s("name");
		if (p.has("gender")) me.gender = p.i("gender");
		if (p.has("year_of_birth")) me.birth = p.l("year_of_birth");
		if (p.has("phone")) me.phone = p.s("phone");
		if (p.has("facebook_id")) me.facebookId = p.s("facebook_id");
		if (p.has("google_id")) me.googleId = p.s("google_id");
		if (p.has("twitter_id")) me.twitterId = p.s("twitter_id");
		if (p.has("share_option")) me.shareOption = p.i("share_option");
		if (image != null) {
			me.avatar = newImage(me.id, USER, me.id, image).id;
			feed(me, "update_profile", null, null, 0).images = Collections.singletonList(me.avatar);
		}
		out.put("user", userView(me, me));
	}

	private void feedback(P p, User me) {
		Map<String, Object> entry = new LinkedHashMap<String, Object>();
		entry.put("user", me.id);
		entry.put("title", p.s("title"));
		entry.put("content", p.s("content"));
		entry.put("client", p.s("client"));
		feedback.add(entry);
	}

	// ---------------------------------------------------------------- people

	/** GetFriendList types: 0 requesters, 1 friends, 4 friends and followings, 5 followers, 7 suggestions,
	 *  8 all users (search), 10 requests sent, 11 and 13 users who signed in with Facebook. */
	private void friendList(P p, User me, Map<String, Object> out) {
		int type = p.i("type");
		User target = p.has("id") && users.containsKey(p.s("id")) ? users.get(p.s("id")) : me;
		Collection<String> ids;
		switch (type) {
			case 0: ids = requesters(target); break;
			case 1: ids = target.friends; break;
			case 4: ids = new LinkedHashSet<String>(target.friends); ids.addAll(target.following); break;
			case 5: ids = followers(target); break;
			case 7: ids = suggestions(me); break;
			case 8: ids = new ArrayList<String>(users.keySet()); ids.remove(me.id); break;
			case 10: ids = target.requested; break;
			case 11: case 13:
				ids = new ArrayList<String>();
				for (User u : users.values())
					if (u != me && u.facebookId != null && !u.facebookId.isEmpty()) ids.add(u.id);
				break;
			default: throw new Fail(-1);
		}
		String text = fold(p.s("text"));
		List<Object> list = new ArrayList<Object>();
		List<String> matching = new ArrayList<String>();
		for (String id : ids) {
			User u = users.get(id);
			if (fold(u.name).contains(text) || fold(u.email).contains(text)) matching.add(id);
		}
		for (String id : page(matching, p.i("page_no"), p.i("page_size"))) {
			Map<String, Object> f = friendView(users.get(id), me);
			if (type == 7) f.put("relationship", (Integer) f.get("relationship") | 128);
			if (type == 11 || type == 13) f.put("relationship", (Integer) f.get("relationship") | 64);
			list.add(f);
		}
		out.put("friends", list);
		out.put("friend_ids", matching);
		out.put("friend_count", target.friends.size());
		out.put("following_count", target.following.size());
		out.put("requester_count", requesters(target).size());
		out.put("requesting_count", target.requested.size());
	}

	/** Friends of friends first (most shared friends first), then users who follow me; never friends or pending requests. */
	private List<String> suggestions(final User me) {
		List<String> list = new ArrayList<String>();
		for (User u : users.values())
			if (u != me && !me.friends.contains(u.id) && !me.requested.contains(u.id) && !u.requested.contains(me.id)
					&& (mutual(me, u) > 0 || u.following.contains(me.id))) list.add(u.id);
		Collections.sort(list, new Comparator<String>() {
			public int compare(String a, String b) {
				return mutual(me, users.get(b)) - mutual(me, users.get(a));
			}
		});
		return list;
	}

	private int mutual(User a, User b) {
		Set<String> common = new HashSet<String>(a.friends);
		common.retainAll(b.friends);
		return common.size();
	}

	/** option: 0 ask (or accept a request from them), 1 accept, 2 deny, 4 unfriend, 5 follow, 6 unfollow. */
	private void makeFriend(P p, User me) {
		User other = user(p.s("id"));
		if (other == me) throw new Fail(-2);
		switch (p.i("option")) {
			case 0:
				if (other.requested.contains(me.id)) becomeFriends(me, other);
				else if (!me.friends.contains(other.id) && me.requested.add(other.id))
					notify(other.id, me, "add_friend", null, null);
				break;
			case 1:
				if (!other.requested.contains(me.id)) throw new Fail(-7);
				becomeFriends(me, other);
				break;
			case 2:
				if (!other.requested.remove(me.id)) throw new Fail(-7);
				dropNotices(me.id, other.id, "add_friend", false);
				break;
			case 4:
				me.friends.remove(other.id);
				other.friends.remove(me.id);
				if (me.requested.remove(other.id)) dropNotices(other.id, me.id, "add_friend", true);
				break;
			case 5: me.following.add(other.id); break;
			case 6: me.following.remove(other.id); break;
			default: throw new Fail(-1);
		}
	}

	private void becomeFriends(User me, User requester) {
		requester.requested.remove(me.id);
		me.requested.remove(requester.id);
		dropNotices(me.id, requester.id, "add_friend", false);
		if (me.friends.add(requester.id)) {
			requester.friends.add(me.id);
			addPoints(me, 1, FRIEND);
			addPoints(requester, 1, FRIEND);
			words(notify(requester.id, me, "confirm_friend", null, null), "accepted your friend request");
			feed(me, "confirm_friend", null, null, 0).secondId = requester.id;
		}
	}

	/** Types: 0 friends near-time, 1 all users near-time (points of the last 7 days), 2 friends all-time, 3 all users all-time. */
	private List<Object> ranking(int type, User me) {
		final Map<String, Long> score = new HashMap<String, Long>();
		List<String> ids = new ArrayList<String>();
		for (User u : users.values()) {
			if ((type == 0 || type == 2) && u != me && !me.friends.contains(u.id)) continue;
			ids.add(u.id);
			score.put(u.id, type >= 2 ? u.score : 0L);
		}
		if (type < 2)
			for (Points pt : ledger)
				if (pt.time > now() - 7 * DAY && score.containsKey(pt.userId)) score.put(pt.userId, score.get(pt.userId) + pt.points);
		Collections.sort(ids, new Comparator<String>() {
			public int compare(String a, String b) {
				return Long.compare(score.get(b), score.get(a));
			}
		});
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < ids.size() && i < 10; i++) {
			Map<String, Object> f = friendView(users.get(ids.get(i)), me);
			f.put("score", score.get(ids.get(i)));
			f.put("rank", i + 1);
			list.add(f);
		}
		return list;
	}

	/** count months up to the one of month_year, oldest first: [total, invest, checkin, image, comment, report, friend, promotion]. */
	private void investmentReport(P p, User me, Map<String, Object> out) {
		User u = p.has("id") ? user(p.s("id")) : me;
		int count = Math.max(1, p.i("count"));
		Calendar last = Calendar.getInstance();
		if (p.has("month_year")) last.setTimeInMillis(millis(p.l("month_year")));
		int lastMonth = last.get(Calendar.YEAR) * 12 + last.get(Calendar.MONTH);
		List<double[]> months = new ArrayList<double[]>();
		for (int i = 0; i < count; i++) months.add(new double[8]);
		Calendar c = Calendar.getInstance();
		for (Points pt : ledger) {
			if (!pt.userId.equals(u.id)) continue;
			c.setTimeInMillis(pt.time);
			int index = count - 1 - (lastMonth - (c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH)));
			if (index < 0 || index >= count) continue;
			months.get(index)[pt.kind] += pt.points;
			months.get(index)[0] += pt.points;
		}
		out.put("investment_data", months);
	}

	// ---------------------------------------------------------------- places

	private void createObjectInfo(User me, Map<String, Object> out) {
		if (me.score < PLACE_COST) throw new Fail(-116);
		out.put("cost", PLACE_COST);
	}

	private void createPlace(P p, User me, byte[] image, Map<String, Object> out) {
		P in = p.o("place");
		if (in == null || in.s("name") == null || in.s("name").trim().isEmpty()) throw new Fail(-1);
		if (me.score < PLACE_COST) throw new Fail(-116);
		Place pl = add(new Place(), "p");
		pl.ownerId = pl.creatorId = me.id;
		pl.name = in.s("name");
		pl.address = in.s("address");
		pl.detail = in.s("detail");
		pl.category = in.i("category");
		pl.location = pl.first = in.doubles("location");
		pl.additional = p.has("additional") ? p.node.get("additional") : null;
		if (image != null) pl.banner = newImage(pl.id, PLACE, me.id, image).id;
		setLabels(pl, me, p.list("labels"));
		addPoints(me, -PLACE_COST, INVEST);
		Feed f = feed(me, "create_place", pl.id, null, 0);
		if (pl.banner != null) f.images = Collections.singletonList(pl.banner);
		out.put("new_id", pl.id);
	}

	/** By the owner: applies the changes. By anyone else: keeps them as a suggestion for the owner. */
	private void updatePlace(P p, User me, byte[] image, Map<String, Object> out) {
		P in = p.o("place");
		if (in == null) throw new Fail(-1);
		Place pl = thing(in.s("id"), Place.class);
		String banner = image != null ? newImage(pl.id, PLACE, me.id, image).id
				: in.has("banner") && things.get(in.s("banner")) instanceof Image ? in.s("banner") : null;
		if (me.id.equals(pl.ownerId)) {
			if (in.has("name")) pl.name = in.s("name");
			if (in.has("address")) pl.address = in.s("address");
			if (in.has("detail")) pl.detail = in.s("detail");
			if (in.has("category")) pl.category = in.i("category");
			if (in.doubles("location") != null) pl.location = in.doubles("location");
			if (p.has("additional")) pl.additional = p.node.get("additional");
			if (banner != null) pl.banner = banner;
			if (p.has("labels")) setLabels(pl, me, p.list("labels"));
			pl.suggestions.clear();
			feed(me, "update_place", pl.id, null, 0);
		} else {
			Map<String, Object> s = new LinkedHashMap<String, Object>();
			for (String k : new String[] {"name", "address", "detail", "category", "location"})
				if (in.has(k)) s.put(k, in.node.get(k));
			if (banner != null && !banner.equals(pl.banner)) s.put("banner", banner);
			P add = p.o("additional");
			if (add != null) for (String k : new String[] {"phone", "email", "website"}) if (add.has(k)) s.put(k, add.s(k));
			pl.suggestions.add(StandInServer.JSON.valueToTree(s));
		}
		out.put("place", placeView(pl, me));
	}

	private void suggestions(P p, User me, Map<String, Object> out) {
		Place pl = thing(p.s("id"), Place.class);
		if (!me.id.equals(pl.ownerId)) throw new Fail(-2);
		String[][] keys = {{"names", "name"}, {"addresses", "address"}, {"details", "detail"}, {"banners", "banner"},
				{"phones", "phone"}, {"emails", "email"}, {"webs", "website"}, {"categories", "category"}, {"locations", "location"}};
		for (String[] k : keys) {
			Set<JsonNode> values = new LinkedHashSet<JsonNode>();
			for (JsonNode s : pl.suggestions) if (s.hasNonNull(k[1])) values.add(s.get(k[1]));
			out.put(k[0], values);
		}
	}

	private void closePlace(P p, User me) {
		Place pl = thing(p.s("id"), Place.class);
		if (!me.id.equals(pl.ownerId)) throw new Fail(-2);
		pl.closeStatus = 1;
		pl.closeReason = p.s("text");
		pl.suggestions.clear();
	}

	private void placeDetail(P p, User me, Map<String, Object> out) {
		Place pl = thing(p.s("id"), Place.class);
		out.put("place", placeView(pl, me));
		if (me.id.equals(pl.ownerId)) pl.ownerSeen = now();
		Integer reported = pl.reports.get(me.id);
		out.put("report_status", reported == null ? 0 : reported);
		out.put("liked", pl.likes.contains(me.id));
		out.put("labels", placeLabels(pl, me));
		List<Object> friendsLiked = new ArrayList<Object>();
		for (String id : pl.likes) if (me.friends.contains(id)) friendsLiked.add(userView(users.get(id), me));
		out.put("friends_liked", friendsLiked);
		List<Object> images = new ArrayList<Object>();
		for (Image im : imagesOf(pl.id)) images.add(placeImageInfo(im));
		out.put("images", images);
		List<Object> checkin = new ArrayList<Object>();
		Set<String> seen = new HashSet<String>();
		for (Feed f : feeds())
			if ("checkin".equals(f.action) && pl.id.equals(f.placeId) && sees(me, f, false) && seen.add(f.ownerId))
				checkin.add(userView(users.get(f.ownerId), me));
		out.put("checkin", checkin);
		Event event = currentEvent(pl, me);
		if (event != null) out.put("event", eventView(event, me));
		Auction a = openSale(pl.id);
		if (a != null) out.put("auction", auctionView(a, me));
		List<Object> promotions = new ArrayList<Object>();
		for (Promotion pr : promotionsOf(pl)) promotions.add(promotionView(pr, me));
		if (!promotions.isEmpty()) out.put("promotion", promotions.get(0));
		out.put("promotions", promotions);
		out.put("additional", pl.additional);
		List<Object> suggest = new ArrayList<Object>();
		for (Place near : nearby(pl)) suggest.add(searchResult(near, pl.location == null ? null
				: new double[] {pl.location[1], pl.location[0]}, me));
		out.put("suggest", suggest);
	}

	/** Up to 10 other open places within 2 km, nearest first. */
	private List<Place> nearby(final Place pl) {
		List<Place> list = new ArrayList<Place>();
		if (pl.location == null) return list;
		for (Place o : places())
			if (o != pl && o.closeStatus == 0 && o.location != null && km(pl.location, o.location) < 2) list.add(o);
		Collections.sort(list, new Comparator<Place>() {
			public int compare(Place a, Place b) {
				return Double.compare(km(pl.location, a.location), km(pl.location, b.location));
			}
		});
		return list.size() > 10 ? list.subList(0, 10) : list;
	}

	/**
	 * text matches name or address, address the address, category -1 (or 0) is all, a parent category (below 256) takes its
	 * sub-categories; region[8] (four lat,lon corners) bounds the places, location [lat, lon] orders them by distance.
	 */
	private void searchPlace(P p, User me, Map<String, Object> out) {
		String text = fold(p.s("text")), address = fold(p.s("address"));
		int category = p.i("category");
		double[] region = p.doubles("region"), center = p.doubles("location");
		if (region != null && allZero(region)) region = null;
		if (center != null && (center.length != 2 || allZero(center))) center = null;
		if (center == null && region != null)
			center = new double[] {(min(region, 0) + max(region, 0)) / 2, (min(region, 1) + max(region, 1)) / 2};
		final List<Place> found = new ArrayList<Place>();
		for (Place pl : places()) {
			if (pl.closeStatus != 0) continue;
			if (!text.isEmpty() && !fold(pl.name).contains(text) && !fold(pl.address).contains(text)) continue;
			if (!address.isEmpty() && !fold(pl.address).contains(address)) continue;
			if (category > 0 && pl.category != category && (category > 255 || (pl.category & 255) != category)) continue;
			if (region != null && (pl.location == null || pl.location[1] < min(region, 0) || pl.location[1] > max(region, 0)
					|| pl.location[0] < min(region, 1) || pl.location[0] > max(region, 1))) continue;
			found.add(pl);
		}
		final double[] from = center;
		Collections.sort(found, new Comparator<Place>() {
			public int compare(Place a, Place b) {
				return from == null ? fold(a.name).compareTo(fold(b.name)) : Double.compare(distance(from, a), distance(from, b));
			}
		});
		List<Object> results = new ArrayList<Object>();
		for (Place pl : page(found, p.i("page_no"), p.has("page_size") ? p.i("page_size") : 20))
			results.add(searchResult(pl, from, me));
		out.put("search_results", results);
	}

	private void ownPlaces(P p, User me, Map<String, Object> out) {
		String owner = p.has("id") ? user(p.s("id")).id : me.id, text = fold(p.s("text"));
		List<Place> own = new ArrayList<Place>();
		int suggested = 0;
		for (Place pl : places())
			if (owner.equals(pl.ownerId)) {
				suggested += pl.suggestions.size();
				if (p.i("option") == 1 && pl.suggestions.isEmpty()) continue;
				if (fold(pl.name).contains(text) || fold(pl.address).contains(text)) own.add(0, pl);
			}
		List<Object> list = new ArrayList<Object>();
		for (Place pl : page(own, p.i("page_no"), p.i("page_size"))) list.add(placeView(pl, me));
		out.put("own_places", list);
		out.put("suggest_count", suggested);
	}

	private void checkInPlace(P p, User me, byte[] image) {
		Place pl = thing(p.s("id"), Place.class);
		if (pl.closeStatus != 0) throw new Fail(-102);
		Feed f = feed(me, "checkin", pl.id, null, p.i("option"));
		f.text = p.s("text");
		if (image != null) f.images = Collections.singletonList(newImage(pl.id, PLACE, me.id, image).id);
		addPoints(me, 2, CHECKIN);
		if (!me.id.equals(pl.ownerId)) addPoints(users.get(pl.ownerId), 1, INVEST);
	}

	private void sharePlace(P p, User me) {
		Place pl = thing(p.s("id"), Place.class);
		List<String> to = p.list("user_ids");
		if (to.isEmpty()) throw new Fail(-1);
		for (String id : to) notify(user(id).id, me, "share_place", pl, p.s("text"));
	}

	// ---------------------------------------------------------------- transfers and auctions

	private Place ownPlaceForSale(P p, User me) {
		Place pl = thing(p.s("id"), Place.class);
		if (!me.id.equals(pl.ownerId)) throw new Fail(-2);
		if (pl.closeStatus != 0) throw new Fail(-102);
		if (openSale(pl.id) != null) throw new Fail(-104);
		return pl;
	}

	/** The receiver has 3 days to accept; price may be 0 (a gift). */
	private void transferPlace(P p, User me) {
		Place pl = ownPlaceForSale(p, me);
		User receiver = user(p.s("receiver_id"));
		if (receiver == me) throw new Fail(-2);
		if (p.l("price") < 0) throw new Fail(-103);
		Auction a = sale(pl, me, p.l("price"), ticks(now() + 3 * DAY));
		a.receiverId = receiver.id;
		Notice n = notify(receiver.id, me, "create_transfer", pl, null);
		n.price = a.price;
		n.deadline = a.deadline;
	}

	/** option 1 accepts (the receiver pays the price to the owner), 0 refuses. */
	private void responseTransfer(P p, User me) {
		Auction a = openSale(thing(p.s("id"), Place.class).id);
		if (a == null || !me.id.equals(a.receiverId)) throw new Fail(-7);
		Place pl = (Place) things.get(a.placeId);
		User owner = users.get(a.ownerId);
		if (p.i("option") == 1) {
			if (me.score < a.price) throw new Fail(-116);
			a.winnerId = me.id;
			handOver(pl, owner, me, a.price);
			words(notify(owner.id, me, "accept_transfer", pl, null), "accepted the transfer of").price = a.price;
			feed(me, "accept_transfer", pl.id, null, 0).price = a.price;
		} else {
			words(notify(owner.id, me, "decline_transfer", pl, null), "declined the transfer of").price = a.price;
		}
		a.closed = true;
		dropNotices(me.id, owner.id, "create_transfer", false);
	}

	private void createAuction(P p, User me) {
		Place pl = ownPlaceForSale(p, me);
		if (p.l("price") <= 0) throw new Fail(-103);
		if (p.l("deadline") <= ticks(now())) throw new Fail(-105);
		sale(pl, me, p.l("price"), p.l("deadline"));
		feed(me, "create_auction", pl.id, null, 0).price = p.l("price");
	}

	/** One sealed bid per user, at least the asking price; at the deadline the highest bidder who can pay buys the place. */
	private void bid(P p, User me) {
		Place pl = thing(p.s("id"), Place.class);
		Auction a = null;
		for (Auction x : auctions) if (x.placeId.equals(pl.id) && x.receiverId == null) a = x;
		if (a == null) throw new Fail(-7);
		if (a.closed) throw new Fail(-105);
		if (me.id.equals(a.ownerId)) throw new Fail(-106);
		if (p.l("price") < a.price) throw new Fail(-103);
		if (me.score < p.l("price")) throw new Fail(-116);
		a.bids.put(me.id, p.l("price"));
	}

	/** option 0: open auctions, soonest deadline first; 1: closed ones, latest first. */
	private void allAuctions(P p, User me, Map<String, Object> out) {
		boolean past = p.i("option") == 1;
		List<Auction> list = new ArrayList<Auction>();
		for (Auction a : auctions) if (a.receiverId == null && a.closed == past) list.add(a);
		Collections.sort(list, new Comparator<Auction>() {
			public int compare(Auction a, Auction b) {
				return Long.compare(a.deadline, b.deadline);
			}
		});
		if (past) Collections.reverse(list);
		List<Object> views = new ArrayList<Object>();
		for (Auction a : page(list, p.i("page_no"), p.i("page_size"))) views.add(auctionView(a, me));
		out.put("auctions", views);
	}

	private Auction sale(Place pl, User owner, long price, long deadline) {
		Auction a = new Auction();
		a.placeId = pl.id;
		a.ownerId = owner.id;
		a.price = price;
		a.deadline = deadline;
		auctions.add(a);
		return a;
	}

	private Auction openSale(String placeId) {
		for (Auction a : auctions) if (!a.closed && a.placeId.equals(placeId)) return a;
		return null;
	}

	private void closeDueSales() {
		for (Auction a : auctions) {
			if (a.closed || a.deadline > ticks(now())) continue;
			a.closed = true;
			if (a.receiverId != null) continue;
			Place pl = (Place) things.get(a.placeId);
			User owner = users.get(a.ownerId);
			List<Map.Entry<String, Long>> bids = new ArrayList<Map.Entry<String, Long>>(a.bids.entrySet());
			Collections.sort(bids, new Comparator<Map.Entry<String, Long>>() {
				public int compare(Map.Entry<String, Long> x, Map.Entry<String, Long> y) {
					return Long.compare(y.getValue(), x.getValue());
				}
			});
			for (Map.Entry<String, Long> b : bids) {
				User buyer = users.get(b.getKey());
				if (buyer.score < b.getValue() || !owner.id.equals(pl.ownerId)) continue;
				a.winnerId = buyer.id;
				handOver(pl, owner, buyer, b.getValue());
				notify(buyer.id, owner, "close_auction", pl, null).price = b.getValue();
				break;
			}
			notify(owner.id, a.winnerId == null ? null : users.get(a.winnerId), "close_auction", pl, null).price =
					a.winnerId == null ? 0 : a.bids.get(a.winnerId);
		}
	}

	private void handOver(Place pl, User from, User to, long price) {
		addPoints(to, -price, INVEST);
		addPoints(from, price, INVEST);
		pl.ownerId = to.id;
		pl.suggestions.clear();
	}

	// ---------------------------------------------------------------- labels

	private void setLabels(Place pl, User me, List<String> labels) {
		if (labels.isEmpty()) pl.labels.remove(me.id);
		else pl.labels.put(me.id, new LinkedHashSet<String>(labels));
	}

	private void assignLabels(P p, User me) {
		setLabels(thing(p.s("id"), Place.class), me, p.list("labels"));
	}

	/** With id: from that place; without: from all the user's places. */
	private void removeLabels(P p, User me) {
		List<String> labels = p.list("labels");
		for (Place pl : p.has("id") ? Collections.singletonList(thing(p.s("id"), Place.class)) : places()) {
			Set<String> mine = pl.labels.get(me.id);
			if (mine != null && mine.removeAll(labels) && mine.isEmpty()) pl.labels.remove(me.id);
		}
	}

	/** The user's labels (mine, checked when on this place), then other users' labels on this place. */
	private List<Object> placeLabels(Place pl, User me) {
		Map<String, Integer> counts = labelCounts(me.id);
		List<Object> list = new ArrayList<Object>();
		Set<String> onPlace = pl == null || pl.labels.get(me.id) == null ? new HashSet<String>() : pl.labels.get(me.id);
		for (Map.Entry<String, Integer> e : counts.entrySet())
			list.add(labelView(e.getKey(), e.getValue(), onPlace.contains(e.getKey()), true));
		if (pl != null) {
			Map<String, Integer> others = new LinkedHashMap<String, Integer>();
			for (Map.Entry<String, Set<String>> e : pl.labels.entrySet())
				if (!e.getKey().equals(me.id))
					for (String l : e.getValue()) if (!counts.containsKey(l)) others.put(l, others.containsKey(l) ? others.get(l) + 1 : 1);
			for (Map.Entry<String, Integer> e : others.entrySet()) list.add(labelView(e.getKey(), e.getValue(), false, false));
		}
		return list;
	}

	private Map<String, Integer> labelCounts(String userId) {
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (Place pl : places()) {
			Set<String> labels = pl.labels.get(userId);
			if (labels != null) for (String l : labels) counts.put(l, counts.containsKey(l) ? counts.get(l) + 1 : 1);
		}
		return counts;
	}

	private static Map<String, Object> labelView(String name, int count, boolean checked, boolean mine) {
		return map("name", name, "place_count", count, "checked", checked, "mine", mine);
	}

	private void userLabels(P p, User me, Map<String, Object> out) {
		User u = p.has("id") ? user(p.s("id")) : me;
		List<Object> list = new ArrayList<Object>();
		for (Map.Entry<String, Integer> e : labelCounts(u.id).entrySet()) list.add(labelView(e.getKey(), e.getValue(), false, u == me));
		out.put("user_id", u.id);
		out.put("labels", list);
	}

	private void placesInLabel(P p, User me, Map<String, Object> out) {
		User u = p.has("id") ? user(p.s("id")) : me;
		String label = p.s("label");
		List<Place> list = new ArrayList<Place>();
		for (Place pl : places()) if (pl.labels.get(u.id) != null && pl.labels.get(u.id).contains(label)) list.add(pl);
		List<Object> views = new ArrayList<Object>();
		for (Place pl : page(list, p.i("page_no"), p.i("page_size"))) views.add(placeView(pl, me));
		out.put("places", views);
	}

	// ---------------------------------------------------------------- likes, comments, reports

	/** option 0 likes, 1 takes the like back. */
	private void like(P p, User me) {
		Thing t = thing(p.s("id"), Thing.class);
		if (p.i("option") == 1) {
			t.likes.remove(me.id);
		} else if (t.likes.add(me.id)) {
			words(notify(t.ownerId, me, "like_" + kind(t), t, null), "liked your " + kind(t));
			if (t instanceof Place) feed(me, "like_place", t.id, null, 0);
		}
	}

	private String comment(P p, User me) {
		Thing t = thing(p.s("id"), Thing.class);
		if (p.s("text") == null || p.s("text").trim().isEmpty()) throw new Fail(-1);
		Comment c = add(new Comment(), "c");
		c.ownerId = me.id;
		c.parent = t;
		c.text = p.s("text");
		t.comments.add(c);
		addPoints(me, 1, REMARK);
		words(notify(t.ownerId, me, "comment_" + kind(t), t, null), "commented on your " + kind(t));
		if (t instanceof Place || t instanceof Event || t instanceof Promotion || t instanceof Image) {
			Feed f = feed(me, "comment_" + kind(t), null, t, 0);
			f.text = c.text;
			if (t instanceof Image) f.images = Collections.singletonList(t.id);
		}
		return c.id;
	}

	/** option 0 eldest first, 1 newest first. */
	private void comments(P p, User me, Map<String, Object> out) {
		Thing t = thing(p.s("id"), Thing.class);
		List<Comment> list = new ArrayList<Comment>(t.comments);
		if (p.i("option") == 1) Collections.reverse(list);
		List<Object> views = new ArrayList<Object>();
		for (Comment c : page(list, p.i("page_no"), p.i("page_size"))) views.add(commentView(c, me));
		out.put("comments", views);
	}

	private void deleteComment(P p, User me) {
		Comment c = thing(p.s("id"), Comment.class);
		if (!me.id.equals(c.ownerId) && !me.id.equals(c.parent.ownerId)) throw new Fail(-2);
		c.parent.comments.remove(c);
		things.remove(c.id);
	}

	private void deleteActivity(P p, User me) {
		Feed f = thing(p.s("id"), Feed.class);
		if (!me.id.equals(f.ownerId)) throw new Fail(-2);
		things.remove(f.id);
	}

	/** option is a mask of reasons (for a place: 1 address, 2 information, 4 duplicate, 8 closed). */
	private void report(P p, User me) {
		Thing t = thing(p.s("id"), Thing.class);
		int before = t.reports.containsKey(me.id) ? t.reports.get(me.id) : 0, bits = before | p.i("option");
		if (bits == before && t.reports.containsKey(me.id)) throw new Fail(-8);
		t.reports.put(me.id, bits);
		addPoints(me, 1, REPORT);
		notify(t.ownerId, me, "report_" + kind(t), t, null).reportType = p.i("option");
	}

	/** Users who liked the thing (option 0, the only action the app asks for). */
	private void usersByAction(P p, User me, Map<String, Object> out) {
		usersReply(new ArrayList<String>(thing(p.s("id"), Thing.class).likes), p, me, out);
	}

	private void usersReply(List<String> ids, P p, User me, Map<String, Object> out) {
		List<Object> list = new ArrayList<Object>();
		for (String id : page(ids, p.i("page_no"), p.i("page_size"))) list.add(userView(users.get(id), me));
		out.put("user_ids", ids);
		out.put("users", list);
	}

	// ---------------------------------------------------------------- events

	private void saveEvent(boolean update, P p, User me, byte[] image, Map<String, Object> out) {
		Event e;
		if (update) {
			e = thing(p.s("id"), Event.class);
			if (!me.id.equals(e.ownerId)) throw new Fail(-2);
		} else {
			if (!p.has("title")) throw new Fail(-1);
			e = new Event();
			e.ownerId = me.id;
			e.placeId = thing(p.s("place_id"), Place.class).id;
		}
		long start = p.has("start_date") ? p.l("start_date") : e.start, end = p.has("end_date") ? p.l("end_date") : e.end;
		if (end < start) throw new Fail(-1);
		if (!update) add(e, "e");
		e.start = start;
		e.end = end;
		if (p.has("title")) e.title = p.s("title");
		if (p.has("detail")) e.detail = p.s("detail");
		if (p.has("type") || !update) e.kind = p.i("type");
		e.category = p.has("category") ? p.i("category") : ((Place) things.get(e.placeId)).category;
		if (image != null) e.banner = newImage(e.id, EVENT, me.id, image).id;
		if (update) {
			for (String id : e.status.keySet()) notify(id, me, "update_event", e, null);
		} else {
			out.put("new_id", e.id);
		}
		feed(me, update ? "update_event" : "create_event", e.placeId, e, 0);
		out.put("event", eventView(e, me));
	}

	private void eventById(P p, User me, Map<String, Object> out) {
		Event e = thing(p.s("id"), Event.class);
		out.put("event", eventView(e, me));
		List<Object> images = new ArrayList<Object>();
		for (Image im : imagesOf(e.id)) images.add(imageInfo(im, me));
		out.put("images", images);
	}

	private void eventsAtPlace(P p, User me, Map<String, Object> out) {
		Place pl = thing(p.s("id"), Place.class);
		List<Event> list = new ArrayList<Event>();
		for (Thing t : things.values())
			if (t instanceof Event && pl.id.equals(((Event) t).placeId) && visible((Event) t, me)) list.add(0, (Event) t);
		eventsReply(list, p, me, out);
	}

	/** The user's events (created, invited, joined...): option 2 those not ended yet, 1 the ended ones. */
	private void myEvents(P p, User me, Map<String, Object> out) {
		boolean ended = p.i("option") == 1;
		List<Event> list = new ArrayList<Event>();
		for (Thing t : things.values())
			if (t instanceof Event && (me.id.equals(t.ownerId) || ((Event) t).status.containsKey(me.id))
					&& (((Event) t).end < ticks(now())) == ended) list.add((Event) t);
		Collections.sort(list, new Comparator<Event>() {
			public int compare(Event a, Event b) {
				return Long.compare(a.start, b.start);
			}
		});
		if (ended) Collections.reverse(list);
		eventsReply(list, p, me, out);
	}

	private void eventsReply(List<Event> list, P p, User me, Map<String, Object> out) {
		List<Object> views = new ArrayList<Object>();
		for (Event e : page(list, p.i("page_no"), p.i("page_size"))) views.add(eventView(e, me));
		out.put("events", views);
	}

	/** option 0 join, 1 maybe, 2 decline, 3 withdraw. */
	private void eventAction(P p, User me) {
		Event e = thing(p.s("id"), Event.class);
		if (!visible(e, me)) throw new Fail(-2);
		int s = status(e, me), option = p.i("option");
		if (option == 0) s = (s & ~5) | 8;
		else if (option == 1) s = (s & ~9) | 4;
		else if (option == 2) s = (s & ~12) | 1;
		else if (option == 3) s = s & ~12;
		else throw new Fail(-1);
		e.status.put(me.id, s);
		if (option == 0) {
			notify(e.ownerId, me, "join_event", e, null);
			feed(me, "join_event", e.placeId, e, 0);
		} else if (option == 2) {
			notify(e.ownerId, me, "decline_event", e, null);
		}
	}

	private void invite(P p, User me) {
		Event e = thing(p.s("id"), Event.class);
		if (!visible(e, me)) throw new Fail(-2);
		for (String id : p.list("user_ids")) {
			User u = user(id);
			if ((status(e, u) & 2) == 0) {
				e.status.put(u.id, status(e, u) | 2);
				notify(u.id, me, "invite_friend_event", e, null);
			}
		}
	}

	/** type 16 checked in, 8 joined, 2 invited; page_size -1 is all. */
	private void usersInEvent(P p, User me, Map<String, Object> out) {
		Event e = thing(p.s("id"), Event.class);
		List<String> ids = new ArrayList<String>();
		for (Map.Entry<String, Integer> s : e.status.entrySet()) if ((s.getValue() & p.i("type")) != 0) ids.add(s.getKey());
		usersReply(ids, p, me, out);
	}

	private void checkInEvent(P p, User me, byte[] image) {
		Event e = thing(p.s("id"), Event.class);
		if (!visible(e, me)) throw new Fail(-2);
		e.status.put(me.id, status(e, me) | 16);
		Feed f = feed(me, "checkin_event", null, e, p.i("option"));
		f.text = p.s("text");
		if (image != null) f.images = Collections.singletonList(newImage(e.id, EVENT, me.id, image).id);
		addPoints(me, 2, CHECKIN);
	}

	private static int status(Event e, User u) {
		Integer s = e.status.get(u.id);
		return s == null ? 0 : s;
	}

	/** Open events (type 0) for all; closed ones (type 2) for the creator and the users invited. */
	private static boolean visible(Event e, User u) {
		return e.kind != 2 || u.id.equals(e.ownerId) || e.status.containsKey(u.id);
	}

	private Event currentEvent(Place pl, User me) {
		Event best = null;
		for (Thing t : things.values())
			if (t instanceof Event && pl.id.equals(((Event) t).placeId) && ((Event) t).end >= ticks(now())
					&& visible((Event) t, me) && (best == null || ((Event) t).start < best.start)) best = (Event) t;
		return best;
	}

	// ---------------------------------------------------------------- promotions

	private String createPromotion(P p, User me) {
		Place pl = thing(p.has("place_id") ? p.s("place_id") : p.o("place") == null ? null : p.o("place").s("id"), Place.class);
		if (!me.id.equals(pl.ownerId)) throw new Fail(-2);
		Promotion pr = new Promotion();
		pr.placeId = pl.id;
		pr.ownerId = me.id;
		setPromotion(pr, p);
		add(pr, "r");
		feed(me, "create_promotion", null, pr, 0);
		return pr.id;
	}

	private void setPromotion(Promotion pr, P p) {
		long start = p.has("start_date") ? p.l("start_date") : pr.start, end = p.has("end_date") ? p.l("end_date") : pr.end;
		int max = p.i("max_code_quantity");
		if (end < start || max < pr.codes.size() || p.i("charge_point") < 0 || p.s("title") == null) throw new Fail(-131);
		pr.start = start;
		pr.end = end;
		pr.title = p.s("title");
		pr.detail = p.s("detail");
		if (p.has("phone")) pr.phone = p.s("phone");
		pr.chargePoint = p.i("charge_point");
		pr.maxCodes = max;
		pr.privacy = p.i("privacy_type");
	}

	private void updatePromotion(P p, User me) {
		Promotion pr = thing(p.s("id"), Promotion.class);
		if (!me.id.equals(pr.ownerId)) throw new Fail(-2);
		if (pr.end < ticks(now())) throw new Fail(-130);
		setPromotion(pr, p);
		feed(me, "update_promotion", null, pr, 0);
	}

	private void promotionReply(Promotion pr, User me, Map<String, Object> out) {
		out.put("promotion", promotionView(pr, me));
		String code = pr.codes.get(me.id);
		out.put("promotion_code", code);
		out.put("deadline", pr.end);
		out.put("promotion_code_exist", code != null);
		out.put("promotion_code_closed", code != null && pr.closed.containsKey(code));
		out.put("promotion_over_deadline", pr.end < ticks(now()));
	}

	/** The user pays charge_point to the owner and gets a code to show at the place. */
	private void receivePromotion(P p, User me, Map<String, Object> out) {
		Promotion pr = thing(p.s("id"), Promotion.class);
		if (me.id.equals(pr.ownerId)) throw new Fail(-2);
		if (pr.codes.containsKey(me.id)) throw new Fail(-8);
		if (pr.end < ticks(now())) throw new Fail(-128);
		if (pr.codes.size() >= pr.maxCodes) throw new Fail(-134);
		if (me.score < pr.chargePoint) throw new Fail(-116);
		String code;
		do code = randomHex(3).toUpperCase(Locale.ROOT); while (pr.codes.containsValue(code));
		pr.codes.put(me.id, code);
		addPoints(me, -pr.chargePoint, PROMO);
		addPoints(users.get(pr.ownerId), pr.chargePoint, PROMO);
		feed(me, "get_promotion", null, pr, 0);
		promotionReply(pr, me, out);
	}

	private void closePromotionCode(P p, User me) {
		Promotion pr = thing(p.s("id"), Promotion.class);
		if (!me.id.equals(pr.ownerId)) throw new Fail(-2);
		String code = p.s("text") == null ? "" : p.s("text").trim().toUpperCase(Locale.ROOT);
		if (!pr.codes.containsValue(code)) throw new Fail(-127);
		if (pr.end < ticks(now())) throw new Fail(-128);
		if (pr.closed.containsKey(code)) throw new Fail(-129);
		pr.closed.put(code, ticks(now()));
	}

	private List<Promotion> promotionsOf(Place pl) {
		List<Promotion> list = new ArrayList<Promotion>();
		for (Thing t : things.values())
			if (t instanceof Promotion && pl.id.equals(((Promotion) t).placeId) && ((Promotion) t).end >= ticks(now())) list.add(0, (Promotion) t);
		return list;
	}

	// ---------------------------------------------------------------- images

	private Image newImage(String thingId, int thingType, String creatorId, byte[] jpeg) {
		Image im = add(new Image(), "i");
		im.thingId = thingId;
		im.thingType = thingType;
		im.ownerId = creatorId;
		im.jpeg = jpeg;
		return im;
	}

	/** type 4 place, 2 event, 5 the user's own profile. */
	private void addImage(P p, User me, byte[] image, Map<String, Object> out) {
		if (image == null) throw new Fail(-1);
		int type = p.i("type");
		String id;
		if (type == USER) {
			id = user(p.s("id")).id;
			if (!id.equals(me.id)) throw new Fail(-2);
		} else if (type == PLACE) {
			id = thing(p.s("id"), Place.class).id;
		} else if (type == EVENT) {
			id = thing(p.s("id"), Event.class).id;
		} else {
			throw new Fail(-1);
		}
		Image im = newImage(id, type, me.id, image);
		addPoints(me, 2, PHOTO);
		if (type != USER) {
			Feed f = feed(me, type == PLACE ? "upload_image" : "upload_image_event", type == PLACE ? id : null,
					type == EVENT ? things.get(id) : null, 0);
			f.images = Collections.singletonList(im.id);
		}
		out.put("id", im.id);
		out.put("new_id", im.id);
	}

	/** option 0 all, 1 those by my friends, 2 those by the owner; for a user (type 5) the images the user added. */
	private void images(P p, User me, Map<String, Object> out) {
		String id = p.s("id");
		int option = p.i("option");
		List<Image> list = new ArrayList<Image>();
		if (p.i("type") == USER) {
			for (Thing t : things.values()) if (t instanceof Image && t.ownerId.equals(id)) list.add(0, (Image) t);
		} else {
			Thing owner = things.get(id);
			for (Image im : imagesOf(id))
				if (option == 0 || (option == 1 && me.friends.contains(im.ownerId))
						|| (option == 2 && owner != null && im.ownerId.equals(owner.ownerId))) list.add(im);
		}
		List<Object> views = new ArrayList<Object>();
		for (Image im : page(list, p.i("page_no"), p.i("page_size")))
			views.add(map("image_id", im.id, "date", ticks(im.created), "at", at(im), "like_count", im.likes.size(),
					"comment_count", im.comments.size(), "user", userView(users.get(im.ownerId), me), "created_user_id", im.ownerId));
		out.put("id", id);
		out.put("page_no", p.i("page_no"));
		out.put("images", views);
	}

	private void setImageTitle(P p, User me) {
		Image im = thing(p.s("id"), Image.class);
		if (!me.id.equals(im.ownerId)) throw new Fail(-2);
		im.title = p.s("text");
	}

	private void deleteImage(P p, User me) {
		Image im = thing(p.s("id"), Image.class);
		Thing of = things.get(im.thingId);
		if (!me.id.equals(im.ownerId) && (of == null || !me.id.equals(of.ownerId))) throw new Fail(-2);
		things.remove(im.id);
		if (of instanceof Place && im.id.equals(((Place) of).banner)) ((Place) of).banner = null;
		if (of instanceof Event && im.id.equals(((Event) of).banner)) ((Event) of).banner = null;
		if (im.thingType == USER && im.id.equals(users.get(im.thingId).avatar)) users.get(im.thingId).avatar = null;
	}

	/** Images of a place or event, newest first. */
	private List<Image> imagesOf(String thingId) {
		List<Image> list = new ArrayList<Image>();
		for (Thing t : things.values()) if (t instanceof Image && thingId.equals(((Image) t).thingId)) list.add(0, (Image) t);
		return list;
	}

	private String at(Image im) {
		Thing t = things.get(im.thingId);
		return t instanceof Place ? ((Place) t).name : t instanceof Event ? ((Event) t).title
				: users.containsKey(im.thingId) ? users.get(im.thingId).name : null;
	}

	// ---------------------------------------------------------------- feeds and notifications

	private Feed feed(User actor, String action, String placeId, Thing about, int privacy) {
		Feed f = add(new Feed(), "f");
		f.ownerId = actor.id;
		f.action = action;
		f.placeId = placeId;
		f.privacy = privacy;
		fresh.add(f);
		if (about instanceof Event) {
			f.eventId = about.id;
		} else if (about instanceof Promotion) {
			f.promotionId = about.id;
			f.placeId = ((Promotion) about).placeId;
		} else if (about instanceof Place) {
			f.placeId = about.id;
		} else if (about instanceof Image) {
			Thing of = things.get(((Image) about).thingId);
			if (of instanceof Place) f.placeId = of.id;
			if (of instanceof Event) f.eventId = of.id;
		}
		return f;
	}

	/** Feeds, newest first. */
	private List<Feed> feeds() {
		List<Feed> list = new ArrayList<Feed>();
		for (Thing t : things.values()) if (t instanceof Feed) list.add(0, (Feed) t);
		return list;
	}

	/** In the news feed (friends and followings) or, with news false, in the actor's activity log. */
	private boolean sees(User viewer, Feed f, boolean news) {
		if (viewer.id.equals(f.ownerId)) return true;
		if (f.privacy == 2) return false;
		if (f.privacy == 1) return viewer.friends.contains(f.ownerId);
		return !news || viewer.friends.contains(f.ownerId) || viewer.following.contains(f.ownerId);
	}

	/** id "" and count n: the newest n; id and n > 0: n older than id; id and n < 0: up to -n newer than id. */
	private static <T> List<T> window(List<T> newestFirst, List<String> ids, String anchor, int count) {
		int at = anchor == null || anchor.isEmpty() ? -1 : ids.indexOf(anchor);
		if (count >= 0) {
			int from = at + 1;
			return new ArrayList<T>(newestFirst.subList(from, Math.min(newestFirst.size(), from + count)));
		}
		int end = at < 0 ? newestFirst.size() : at;
		return new ArrayList<T>(newestFirst.subList(0, Math.min(end, -count)));
	}

	/** count 0 with an id: that one item (CheckInDetailFragment). */
	private void newsFeed(P p, User me, Map<String, Object> out) {
		List<Object> views = new ArrayList<Object>();
		if (p.i("count") == 0 && p.has("id") && !p.s("id").isEmpty()) {
			Feed f = existing(p.s("id"), Feed.class);
			if (f != null && sees(me, f, false)) views.add(feedView(f, me));
		} else {
			List<String> only = p.list("user_ids");
			List<Feed> list = new ArrayList<Feed>();
			List<String> ids = new ArrayList<String>();
			for (Feed f : feeds())
				if (sees(me, f, true) && (only.isEmpty() || only.contains(f.ownerId))) {
					list.add(f);
					ids.add(f.id);
				}
			for (Feed f : window(list, ids, p.s("id"), p.i("count"))) views.add(feedView(f, me));
			if (!p.has("id") || p.s("id").isEmpty() || p.i("count") < 0) me.feedSeen = now();
		}
		out.put("newsfeeds", views);
	}

	private void activityLogs(P p, User me, Map<String, Object> out) {
		List<String> of = p.list("user_ids");
		List<Feed> list = new ArrayList<Feed>();
		List<String> ids = new ArrayList<String>();
		for (Feed f : feeds())
			if ((of.isEmpty() ? me.id.equals(f.ownerId) : of.contains(f.ownerId)) && sees(me, f, false)) {
				list.add(f);
				ids.add(f.id);
			}
		List<Object> views = new ArrayList<Object>();
		for (Feed f : window(list, ids, p.s("id"), p.i("count"))) {
			Map<String, Object> view = feedView(f, me);
			view.put("text", logLine(f));
			view.put("score", f.score);
			views.add(view);
		}
		out.put("activities_log", views);
	}

	/** A log row shows only its text (with <mention> tags the app links) and score: the action, what it was about,
	 *  the other user, then the user's own text. */
	private String logLine(Feed f) {
		Place pl = existing(f.placeId, Place.class);
		Event e = existing(f.eventId, Event.class);
		Promotion pr = existing(f.promotionId, Promotion.class);
		String line = f.action.substring(0, 1).toUpperCase(Locale.ROOT) + f.action.substring(1).replace('_', ' ');
		if (pr != null) line += " " + mention(pr.id, PROMOTION, pr.title);
		else if (e != null) line += " " + mention(e.id, EVENT, e.title);
		else if (pl != null) line += " " + mention(pl.id, PLACE, pl.name);
		if (f.secondId != null) line += " " + mention(f.secondId, USER, users.get(f.secondId).name);
		return f.text == null || f.text.isEmpty() ? line : line + ": " + f.text;
	}

	private static String mention(String id, int type, String name) {
		return "<mention id=\"" + id + "\" type=\"" + type + "\">"
				+ String.valueOf(name).replace("&", "&amp;").replace("<", "&lt;") + "</mention>";
	}

	private void notifications(P p, User me, Map<String, Object> out) {
		List<Notice> list = new ArrayList<Notice>();
		List<String> ids = new ArrayList<String>();
		for (Notice n : notices)
			if (n.to.equals(me.id)) {
				list.add(0, n);
				ids.add(0, n.id);
			}
		List<Object> views = new ArrayList<Object>();
		for (Notice n : window(list, ids, p.s("id"), p.i("count"))) views.add(noticeView(n, me));
		out.put("notifications", views);
		out.put("deleted", new ArrayList<String>(me.deletedNotices));
		me.deletedNotices.clear();
		me.noticeSeen = now();
	}

	/** Tells the owner of a thing (or a user) what someone did; nothing when they did it themselves. */
	private Notice notify(String to, User from, String action, Thing about, String text) {
		Notice n = new Notice();
		n.id = newId("n");
		n.to = to;
		n.from = from == null ? null : from.id;
		n.action = action;
		n.text = text;
		if (about != null) {
			n.thingId = about.id;
			Thing context = about instanceof Comment ? ((Comment) about).parent : about;
			if (context instanceof Image) context = things.get(((Image) context).thingId);
			if (context instanceof Feed) {
				Feed f = (Feed) context;
				n.eventId = f.eventId;
				n.promotionId = f.promotionId;
				n.placeId = f.eventId == null && f.promotionId == null ? f.placeId : null;
			}
			if (context instanceof Place) n.placeId = context.id;
			if (context instanceof Event) n.eventId = context.id;
			if (context instanceof Promotion) n.promotionId = context.id;
			if (about instanceof Image) n.images = Collections.singletonList(about.id);
		}
		if (to != null && (from == null || !to.equals(from.id))) notices.add(n);
		return n;
	}

	/** A notice row shows the sender's name, then its text: what was done and (with a <mention> tag the app links)
	 *  the place, event or promotion it was about or at. */
	private Notice words(Notice n, String done) {
		Place pl = existing(n.placeId, Place.class);
		Event e = existing(n.eventId, Event.class);
		Promotion pr = existing(n.promotionId, Promotion.class);
		Thing about = pr != null ? pr : e != null ? e : pl;
		n.text = about == null ? done : done + (about.id.equals(n.thingId) ? " " : " at ")
				+ mention(about.id, about.type, pr != null ? pr.title : e != null ? e.title : pl.name);
		return n;
	}

	/** Removes the notices of one action from one user to another; tell: the receiver's app drops them too (the app
	 *  already handles the row the user answered). */
	private void dropNotices(String to, String from, String action, boolean tell) {
		for (int i = notices.size() - 1; i >= 0; i--) {
			Notice n = notices.get(i);
			if (n.to.equals(to) && from.equals(n.from) && n.action.equals(action)) {
				notices.remove(i);
				if (tell) users.get(to).deletedNotices.add(n.id);
			}
		}
	}

	private static String kind(Thing t) {
		switch (t.type) {
			case FEED: return "activity";
			case COMMENT: return "comment";
			case EVENT: return "event";
			case IMAGE: return "image";
			case PROMOTION: return "promotion";
			default: return "place";
		}
	}

	// ---------------------------------------------------------------- views (JSON names of the app's entities)

	/** UserProfileEntity. */
	private Map<String, Object> userView(User u, User viewer) {
		int suggested = 0, places = 0, images = 0;
		for (Thing t : things.values()) {
			if (t instanceof Place && u.id.equals(t.ownerId)) {
				places++;
				suggested += ((Place) t).suggestions.size();
			}
			if (t instanceof Image && u.id.equals(t.ownerId)) images++;
		}
		Map<String, Object> m = map("id", u.id, "name", u.name, "avatar", u.avatar, "banner", u.banner, "email", u.email,
				"gender", u.gender, "year_of_birth", u.birth == 0 ? null : u.birth, "phone", u.phone, "facebook_id", u.facebookId,
				"google_id", u.googleId, "twitter_id", u.twitterId, "friend_count", u.friends.size(),
				"following_count", u.following.size(), "follower_count", followers(u).size(), "place_count", places,
				"score", u.score, "relationship", relationship(viewer, u), "account_type", u.accountType, "rank", rank(u),
				"label_count", labelCounts(u.id).size(), "image_count", images, "share_option", u.shareOption);
		if (u == viewer) m.put("update_place_count", suggested);
		return m;
	}

	/** FriendEntity; friend_count is the number of friends shared with the viewer. */
	private Map<String, Object> friendView(User u, User viewer) {
		return map("id", u.id, "uid", u.login, "name", u.name, "avatar", u.avatar, "email", u.email, "gender", u.gender,
				"year_of_birth", u.birth == 0 ? null : u.birth, "score", u.score, "rank", rank(u), "relationship", relationship(viewer, u),
				"friend_count", mutual(viewer, u));
	}

	/** AppConstants RS_*: 0 self, 1 friend, 2 following, 4 requesting, 8 requested, 16 follower, 32 none. */
	private static int relationship(User viewer, User u) {
		if (viewer == u) return 0;
		int r = (viewer.friends.contains(u.id) ? 1 : 0) | (viewer.following.contains(u.id) ? 2 : 0)
				| (viewer.requested.contains(u.id) ? 4 : 0) | (u.requested.contains(viewer.id) ? 8 : 0)
				| (u.following.contains(viewer.id) ? 16 : 0);
		return r == 0 ? 32 : r;
	}

	private int rank(User u) {
		int rank = 1;
		for (User o : users.values()) if (o.score > u.score) rank++;
		return rank;
	}

	/** PlaceEntity; location is [lon, lat]. */
	private Map<String, Object> placeView(Place pl, User viewer) {
		int checkins = 0, actions = 0;
		for (Thing t : things.values()) {
			if (t instanceof Feed && pl.id.equals(((Feed) t).placeId)) {
				if ("checkin".equals(((Feed) t).action)) checkins++;
				if (t.created > pl.ownerSeen && !t.ownerId.equals(pl.ownerId)) actions++;
			}
		}
		Auction sale = openSale(pl.id);
		User owner = users.get(pl.ownerId), creator = users.get(pl.creatorId);
		return map("id", pl.id, "creator_id", pl.creatorId, "owner_id", pl.ownerId, "owner", map("id", owner.id,
				"name", owner.name, "avatar", owner.avatar), "name", pl.name, "banner", pl.banner, "category", pl.category,
				"location", pl.location, "1st_location", pl.first, "address", pl.address, "detail", pl.detail,
				"created_date", ticks(pl.created), "close_status", pl.closeStatus, "close_reason", pl.closeReason,
				"like_count", pl.likes.size(), "suggest_count", pl.suggestions.size(), "checkin_count", checkins,
				"sell_status", sale == null ? 0 : sale.receiverId == null ? 1 : 2, "creator_name", creator.name,
				"new_action_count", viewer.id.equals(pl.ownerId) ? actions : 0, "comment_count", pl.comments.size());
	}

	/** SearchResult; point[0] is the distance in km from center ([lat, lon]), -1 when unknown. */
	private Map<String, Object> searchResult(Place pl, double[] center, User viewer) {
		Set<String> visitors = new HashSet<String>();
		int checkins = 0, friends = 0;
		for (Feed f : feeds())
			if ("checkin".equals(f.action) && pl.id.equals(f.placeId)) {
				checkins++;
				if (visitors.add(f.ownerId) && viewer.friends.contains(f.ownerId)) friends++;
			}
		Event event = currentEvent(pl, viewer);
		List<Promotion> promotions = promotionsOf(pl);
		return map("id", pl.id, "name", pl.name, "point", new double[] {center == null ? -1 : distance(center, pl)},
				"banner", pl.banner, "category", pl.category, "latitude", pl.location == null ? 0 : pl.location[1],
				"longitude", pl.location == null ? 0 : pl.location[0], "address", pl.address, "like_count", pl.likes.size(),
				"visit_count", visitors.size(), "checkin_count", checkins, "friend_here", friends,
				"short_comment", pl.comments.isEmpty() ? null : pl.comments.get(pl.comments.size() - 1).text,
				"event", event == null ? null : event.title, "promotion", promotions.isEmpty() ? null : promotions.get(0).title);
	}

	/** PlaceImageInfo. */
	private Map<String, Object> placeImageInfo(Image im) {
		return map("image_id", im.id, "at", at(im), "created_user_id", im.ownerId, "created_date", ticks(im.created));
	}

	/** ImageInformation. */
	private Map<String, Object> imageInfo(Image im, User viewer) {
		Set<String> commenters = new HashSet<String>();
		for (Comment c : im.comments) commenters.add(c.ownerId);
		Thing of = things.get(im.thingId);
		return map("image_id", im.id, "title", im.title, "place_id", of instanceof Place ? of.id : null,
				"event_id", of instanceof Event ? of.id : null, "like_count", im.likes.size(), "liked", im.likes.contains(viewer.id),
				"report_count", im.reports.size(), "reported", im.reports.containsKey(viewer.id),
				"comment_count", im.comments.size(), "comment_user_count", String.valueOf(commenters.size()), "at", at(im),
				"created_user_id", im.ownerId, "created_date", ticks(im.created));
	}

	/** EventInfo; user_status is the viewer's highest EVENT_STATUS (16 checked in, 8 joined, 4 maybe, 2 invited), one value as the app compares it. */
	private Map<String, Object> eventView(Event e, User viewer) {
		List<Object> joined = new ArrayList<Object>(), invited = new ArrayList<Object>();
		int checkins = 0;
		for (Map.Entry<String, Integer> s : e.status.entrySet()) {
			if ((s.getValue() & 8) != 0) joined.add(friendView(users.get(s.getKey()), viewer));
			if ((s.getValue() & 2) != 0) invited.add(friendView(users.get(s.getKey()), viewer));
			if ((s.getValue() & 16) != 0) checkins++;
		}
		return map("id", e.id, "place_id", e.placeId, "category", e.category, "place", placeView((Place) things.get(e.placeId), viewer),
				"title", e.title, "detail", e.detail, "start_date", e.start, "end_date", e.end, "like_count", e.likes.size(),
				"report_count", e.reports.size(), "comment_count", e.comments.size(), "confirm_count", joined.size(),
				"checkin_count", checkins, "invite_count", invited.size(), "creator", userView(users.get(e.ownerId), viewer),
				"liked", e.likes.contains(viewer.id), "type", e.kind,
				"user_status", Integer.highestOneBit(status(e, viewer)), "banner", e.banner,
				"confirm_users_info", joined, "invited_users_info", invited);
	}

	/** PromotionInfo; the closed codes are listed for the owner. */
	private Map<String, Object> promotionView(Promotion pr, User viewer) {
		List<Object> closed = new ArrayList<Object>();
		if (viewer.id.equals(pr.ownerId))
			for (Map.Entry<String, String> c : pr.codes.entrySet())
				if (pr.closed.containsKey(c.getValue()))
					closed.add(map("user_id", c.getKey(), "code", c.getValue(), "date", pr.closed.get(c.getValue())));
		return map("id", pr.id, "owner_id", pr.ownerId, "place_id", pr.placeId, "place", placeView((Place) things.get(pr.placeId), viewer),
				"title", pr.title, "detail", pr.detail, "phone", pr.phone, "charge_point", pr.chargePoint, "start_date", pr.start,
				"end_date", pr.end, "deadline", pr.end, "create_date", ticks(pr.created), "privacy_type", pr.privacy,
				"max_code_quantity", pr.maxCodes, "received_code_quantity", pr.codes.size(), "like_count", pr.likes.size(),
				"comment_count", pr.comments.size(), "promotion_codes_closed", closed,
				"promotion_code", pr.codes.get(viewer.id), "reported", pr.reports.containsKey(viewer.id),
				"liked", pr.likes.contains(viewer.id));
	}

	/** AuctionEntity: id is the place's; buyer is the winner once closed. */
	private Map<String, Object> auctionView(Auction a, User viewer) {
		long sum = 0;
		for (long b : a.bids.values()) sum += b;
		return map("id", a.placeId, "price", a.price, "start_price", a.price,
				"average_price", a.bids.isEmpty() ? 0 : sum / a.bids.size(),
				"buyer", a.winnerId == null ? null : friendView(users.get(a.winnerId), viewer), "deadline", a.deadline,
				"place", placeView((Place) things.get(a.placeId), viewer), "buying", a.bids.containsKey(viewer.id),
				"owner_id", a.ownerId, "receiver_id", a.receiverId, "buyer_count", a.bids.size(),
				"my_price", a.bids.containsKey(viewer.id) ? a.bids.get(viewer.id) : 0);
	}

	/** CommentInfo. */
	private Map<String, Object> commentView(Comment c, User viewer) {
		User u = users.get(c.ownerId);
		return map("id", c.id, "pid", c.parent.id, "uid", u.id, "unm", u.name, "uava", u.avatar, "comment", c.text,
				"like_count", c.likes.size(), "report_count", c.reports.size(), "comment_date", ticks(c.created),
				"like_users", c.likes, "liked", c.likes.contains(viewer.id), "reported", c.reports.containsKey(viewer.id));
	}

	/** NewsFeedEntity; users holds the actor, then the other user of the action if any. */
	private Map<String, Object> feedView(Feed f, User viewer) {
		List<Object> people = new ArrayList<Object>();
		people.add(userView(users.get(f.ownerId), viewer));
		if (f.secondId != null) people.add(userView(users.get(f.secondId), viewer));
		return map("id", f.id, "action", f.action, "date", ticks(f.created), "text", f.text, "price", f.price,
				"images", f.images, "users", people, "like_count", f.likes.size(), "report_count", f.reports.size(),
				"comment_count", f.comments.size(), "liked", f.likes.contains(viewer.id),
				"place", existing(f.placeId, Place.class) == null ? null : placeView((Place) things.get(f.placeId), viewer),
				"event", existing(f.eventId, Event.class) == null ? null : eventView((Event) things.get(f.eventId), viewer),
				"promotion", existing(f.promotionId, Promotion.class) == null ? null
						: promotionView((Promotion) things.get(f.promotionId), viewer));
	}

	/** NotifyEntity; counts are those of the thing acted on. */
	private Map<String, Object> noticeView(Notice n, User viewer) {
		Thing t = n.thingId == null ? null : things.get(n.thingId);
		Set<String> commenters = new HashSet<String>();
		if (t != null) for (Comment c : t.comments) commenters.add(c.ownerId);
		Place pl = existing(n.placeId, Place.class);
		Event e = existing(n.eventId, Event.class);
		Promotion pr = existing(n.promotionId, Promotion.class);
		Thing objective = pl != null ? pl : e != null ? e : pr;
		return map("id", n.id, "action", n.action, "aid", n.thingId, "date", ticks(n.date), "deadline", n.deadline,
				"report_type", n.reportType, "price", n.price, "text", n.text, "images", n.images,
				"objective_id", objective == null ? null : objective.id,
				"objective_name", pl != null ? pl.name : e != null ? e.title : pr != null ? pr.title : null,
				"place", pl == null ? null : placeView(pl, viewer), "event", e == null ? null : eventView(e, viewer),
				"promotion", pr == null ? null : promotionView(pr, viewer),
				"users", n.from == null ? null : Collections.singletonList(userView(users.get(n.from), viewer)),
				"like_count", t == null ? 0 : t.likes.size(), "like_status", t != null && t.likes.contains(viewer.id),
				"report_count", t == null ? 0 : t.reports.size(), "comment", t == null ? 0 : t.comments.size(),
				"comment_user_count", commenters.size());
	}

	// ---------------------------------------------------------------- helpers

	private <T extends Thing> T add(T t, String prefix) {
		t.id = newId(prefix);
		things.put(t.id, t);
		return t;
	}

	private String newId(String prefix) {
		return prefix + (++sequence);
	}

	/** The thing of that class, else error -7 (no such thing). */
	private <T extends Thing> T thing(String id, Class<T> c) {
		T t = existing(id, c);
		if (t == null) throw new Fail(-7);
		return t;
	}

	private <T extends Thing> T existing(String id, Class<T> c) {
		Thing t = id == null ? null : things.get(id);
		return c.isInstance(t) ? c.cast(t) : null;
	}

	private User user(String id) {
		User u = id == null ? null : users.get(id);
		if (u == null) throw new Fail(-5);
		return u;
	}

	private User byLogin(String login) {
		if (login == null || login.trim().isEmpty()) return null;
		for (User u : users.values())
			if (login.trim().equalsIgnoreCase(u.login) || login.trim().equalsIgnoreCase(u.email)) return u;
		return null;
	}

	private List<Place> places() {
		List<Place> list = new ArrayList<Place>();
		for (Thing t : things.values()) if (t instanceof Place) list.add((Place) t);
		return list;
	}

	private List<String> followers(User u) {
		List<String> list = new ArrayList<String>();
		for (User o : users.values()) if (o.following.contains(u.id)) list.add(o.id);
		return list;
	}

	private List<String> requesters(User u) {
		List<String> list = new ArrayList<String>();
		for (User o : users.values()) if (o.requested.contains(u.id)) list.add(o.id);
		return list;
	}

	private void addPoints(User u, long points, int kind) {
		u.score += points;
		Points pt = new Points();
		pt.userId = u.id;
		pt.points = points;
		pt.kind = kind;
		ledger.add(pt);
	}

	private void mail(String to, String text) {
		if (!mails.containsKey(to)) mails.put(to, new ArrayList<String>());
		mails.get(to).add(text);
		System.out.println("[stand-in mail to " + to + "] " + text);
	}

	private String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder s = new StringBuilder();
		for (byte x : b) s.append(String.format("%02x", x));
		return s.toString();
	}

	/** Key, value pairs; null values are left out, as the app's entities leave them out. */
	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static <T> List<T> page(List<T> all, int pageNo, int size) {
		if (size <= 0) return all;
		int from = Math.min(all.size(), Math.max(0, pageNo) * size);
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
	}

	static long now() {
		return System.currentTimeMillis();
	}

	static long ticks(long millis) {
		return 621355968000000000L + millis * 10000;
	}

	static long millis(long ticks) {
		return (ticks - 621355968000000000L) / 10000;
	}

	static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lower case without accents (Vietnamese đ as d), for searches. */
	static String fold(String s) {
		if (s == null) return "";
		return Normalizer.normalize(s.toLowerCase(Locale.ROOT).replace('đ', 'd'), Normalizer.Form.NFD).replaceAll("\\p{M}", "").trim();
	}

	/** Distance in km between two [lon, lat] points. */
	static double km(double[] a, double[] b) {
		double dLat = Math.toRadians(b[1] - a[1]), dLon = Math.toRadians(b[0] - a[0]);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(a[1])) * Math.cos(Math.toRadians(b[1])) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	/** From a [lat, lon] point to a place, in km; -1 without a location. */
	static double distance(double[] latLon, Place pl) {
		return pl.location == null ? -1 : km(new double[] {latLon[1], latLon[0]}, pl.location);
	}

	static boolean allZero(double[] a) {
		for (double d : a) if (d != 0) return false;
		return true;
	}

	/** Smallest of the lat (offset 0) or lon (offset 1) values of region's four corners. */
	static double min(double[] region, int offset) {
		double m = Double.MAX_VALUE;
		for (int i = offset; i < region.length; i += 2) m = Math.min(m, region[i]);
		return m;
	}

	static double max(double[] region, int offset) {
		double m = -Double.MAX_VALUE;
		for (int i = offset; i < region.length; i += 2) m = Math.max(m, region[i]);
		return m;
	}
}
