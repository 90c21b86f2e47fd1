// Replacement backend's data and actions: users, pins, tags, boards, likes, comments, follows, messages.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps everything in memory. Users come from sync login and from the accounts file (email
 * login); pins from dopost/pinAdd; tags from the #tag# in a pin's text. A like, a comment, an
 * @-mention or a follow gives its target a message. Every reply has the envelope {msg, timestamp,
 * info}; msg 1 is a failure.
 */
public class Api {
	static final String FILES_HOST = "http://photoapp.example" + BackendServer.FILES_HOST_PATH;

	static class User {
		long id, created, avatarId;
		String username, email, password, avatarKey = "", about = "", loginType = "", openid = "";
		final Set<Long> following = new LinkedHashSet<Long>();
	}

	static class Pin {
		long id, userId, boardId, created, videoLength;
		String rawText, imageKey, videoKey;
		int isPrivate;
		boolean deleted;
		final List<Long> tags = new ArrayList<Long>();
		final Set<Long> likers = new LinkedHashSet<Long>();
	}

	static class Comment {
		long id, pinId, userId, created;
		String text;
	}

	static class Board {
		long id, userId, created;
		String title;
	}

	static class Tag {
		long id;
		String name;
	}

	static class Message {
		long id, toUserId, fromUserId, pinId, created;
		String type, comment = "";
		int isview;
	}

	final List<User> users = new ArrayList<User>();
	final List<Pin> pins = new ArrayList<Pin>();
	final List<Comment> comments = new ArrayList<Comment>();
	final List<Board> boards = new ArrayList<Board>();
	final List<Tag> tags = new ArrayList<Tag>();
	final List<Message> messages = new ArrayList<Message>();
	public final List<JsonObject> reports = new ArrayList<JsonObject>();
	public final List<JsonObject> feedbacks = new ArrayList<JsonObject>();
	public final List<String> crashReports = Collections.synchronizedList(new ArrayList<String>());
	private long nextId = 1;

	Api(File accounts) throws IOException {
		if (accounts.isFile()) {
			for (JsonElement e : JsonParser.parseString(new String(Files.readAllBytes(accounts.toPath()),
					StandardCharsets.UTF_8)).getAsJsonArray()) {
				JsonObject a = e.getAsJsonObject();
				User u = newUser(a.get("username").getAsString(), 0);
				u.email = a.get("email").getAsString();
				u.password = a.get("password").getAsString();
				u.loginType = "login_self";
			}
		}
	}

	public synchronized Object call(String action, JsonObject f, long now) {
		switch (action) {
		case "baby/getAllPins": return pinList(visiblePins(f), viewer(f));
		case "baby/getTagPins": return pinList(tagPins(f), viewer(f));
		case "baby/getBoardPins": return pinList(boardPins(num(f, "boardId")), viewer(f));
		case "baby/getDiscovery": return discovery();
		case "baby/getPinComments": return commentList(num(f, "pin_id"));
		case "baby/getUserInfo": return userInfo(f);
		case "baby/getUserInfos": return userInfos(f);
		case "baby/getUserBoards": return boardList(num(f, "uid"));
		case "baby/getMessage": return messageList(num(f, "userId"));
		case "baby/getUserFriends": return friends(num(f, "uid"), str(f, "userName"));
		case "dopost/getSyncLogin": return syncLogin(f, now);
		case "dopost/login": return login(f);
		case "dopost/pinLike": return like(num(f, "user_id"), num(f, "pinId"), "like".equals(str(f, "doLike")), now);
		case "dopost/commentAdd": return addComment(num(f, "user_id"), num(f, "pinId"), str(f, "text"), now);
		case "dopost/pinDel": return deletePin(num(f, "user_id"), num(f, "pinid"));
		case "dopost/report": reports.add(f); return post(0, "举报成功，感谢您的反馈");
		case "dopost/userFollow": return follow(num(f, "userId"), num(f, "uid"), "follow".equals(str(f, "doFollow")), now);
		case "dopost/boardAdd": return addBoard(num(f, "user_id"), str(f, "board_name"), now);
		case "dopost/setFeedView": return markViewed(num(f, "feedId"));
		case "dopost/addFeedBack": feedbacks.add(f); return post(0, "感谢您的反馈");
		case "dopost/pinAdd": return addPin(f, now);
		default: return post(1, "unknown action " + action);
		}
	}

	// ---- helpers over the fields ----

	static String str(JsonObject f, String name) {
		JsonElement e = f.get(name);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static long num(JsonObject f, String name) {
		try {
			return Long.parseLong(str(f, name).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static long viewer(JsonObject f) {
		for (String n : new String[] {"userId", "user_id", "uid"}) {
			if (num(f, n) > 0) {
				return num(f, n);
			}
		}
		return 0;
	}

	static JsonObject envelope(int msg) {
		JsonObject o = new JsonObject();
		o.addProperty("msg", msg);
		o.addProperty("timestamp", System.currentTimeMillis() / 1000);
		return o;
	}

	static JsonObject post(int msg, String info) {
		JsonObject o = envelope(msg);
		o.addProperty("info", info);
		return o;
	}

	static JsonObject list(JsonArray info) {
		JsonObject o = envelope(0);
		o.add("info", info);
		return o;
	}

	User user(long id) {
		for (User u : users) {
			if (u.id == id) {
				return u;
			}
		}
		return null;
	}

	User userNamed(String name) {
		for (User u : users) {
			if (u.username.equals(name)) {
				return u;
			}
		}
		return null;
	}

	Pin pin(long id) {
		for (Pin p : pins) {
			if (p.id == id && !p.deleted) {
				return p;
			}
		}
		return null;
	}

	User newUser(String name, long now) {
		User u = new User();
		u.id = nextId++;
		u.created = now;
		String base = name == null || name.isEmpty() || "null".equals(name) ? "user" : name;
		u.username = base;
		for (int i = 2; userNamed(u.username) != null; i++) {
			u.username = base + i;
		}
		users.add(u);
		return u;
	}

	void message(long to, long from, String type, long pinId, String comment, long now) {
		if (to == from || user(to) == null) {
			return;
		}
		Message m = new Message();
		m.id = nextId++;
		m.toUserId = to;
		m.fromUserId = from;
		m.type = type;
		m.pinId = pinId;
		m.comment = comment;
		m.created = now;
		messages.add(m);
	}

	/** Gives each user named by an @name in the text a message of the given type. */
	void mentions(String text, long from, long pinId, long now) {
		Matcher m = Pattern.compile("@([^\\s@#:：,，]+)").matcher(text == null ? "" : text);
		while (m.find()) {
			User u = userNamed(m.group(1));
			if (u != null) {
				message(u.id, from, "at", pinId, text, now);
			}
		}
	}

	// ---- JSON shapes of the app's domain classes ----

	static JsonObject file(long id, String key) {
		JsonObject o = new JsonObject();
		o.addProperty("file_id", id);
		o.addProperty("host", FILES_HOST);
		o.addProperty("key", key == null ? "" : key);
		return o;
	}

	JsonObject userJson(User u) {
		JsonObject o = new JsonObject();
		o.addProperty("user_id", u.id);
		o.addProperty("username", u.username);
		o.addProperty("urlname", u.username);
		o.addProperty("created_at", u.created);
		o.addProperty("avatar_id", u.avatarKey.isEmpty() ? 0 : u.id);
		o.addProperty("email", u.email == null ? "" : u.email);
		o.add("avatar", file(u.avatarKey.isEmpty() ? 0 : u.id, u.avatarKey));
		return o;
	}

	int following(long viewer, User u) {
		User v = user(viewer);
		if (v == null || !v.following.contains(u.id)) {
			return 0;
		}
		return u.following.contains(viewer) ? 2 : 1;
	}

	JsonObject userInfoJson(User u, long viewer, boolean withPins) {
		JsonObject o = userJson(u);
		int pinCount = 0;
		long likes = 0;
		JsonArray list = new JsonArray();
		for (Pin p : pins) {
			if (p.userId == u.id && !p.deleted) {
				pinCount++;
				likes += p.likers.size();
				list.add(pinJson(p, viewer));
			}
		}
		int followers = 0;
		int boardCount = 0;
		for (User other : users) {
			followers += other.following.contains(u.id) ? 1 : 0;
		}
		for (Board b : boards) {
			boardCount += b.userId == u.id ? 1 : 0;
		}
		o.addProperty("location", "");
		o.addProperty("board_count", boardCount);
		o.addProperty("pin_count", pinCount);
		o.addProperty("like_count", likes);
		o.addProperty("follower_count", followers);
		o.addProperty("following_count", u.following.size());
		o.addProperty("rating", 0);
		o.addProperty("following", following(viewer, u));
		JsonObject profile = new JsonObject();
		profile.addProperty("about", u.about);
		o.add("profile", profile);
		JsonArray bindings = new JsonArray();
		if (!u.openid.isEmpty()) {
			JsonObject b = new JsonObject();
			b.addProperty("user_id", u.id);
			b.addProperty("service_name", "wb_login".equals(u.loginType) ? "weibo" : "tqq");
			b.addProperty("service_openid", u.openid);
			bindings.add(b);
		}
		o.add("bindings", bindings);
		o.add("pins", withPins ? list : new JsonArray());
		return o;
	}

	JsonObject boardJson(Board b) {
		JsonObject o = new JsonObject();
		o.addProperty("board_id", b.id);
		o.addProperty("user_id", b.userId);
		o.addProperty("title", b.title);
		o.addProperty("description", "");
		o.addProperty("created_at", b.created);
		o.addProperty("updated_at", b.created);
		return o;
	}

	JsonObject pinJson(Pin p, long viewer) {
		JsonObject o = new JsonObject();
		o.addProperty("pin_id", p.id);
		o.addProperty("user_id", p.userId);
		o.addProperty("board_id", p.boardId);
		o.addProperty("file_id", p.id);
		o.addProperty("video_id", p.videoKey.isEmpty() ? 0 : p.id);
		o.addProperty("video_length", p.videoLength);
		o.addProperty("like_count", p.likers.size());
		int commentCount = 0;
		for (Comment c : comments) {
			commentCount += c.pinId == p.id ? 1 : 0;
		}
		o.addProperty("comment_count", commentCount);
		o.addProperty("is_private", p.isPrivate);
		o.addProperty("raw_text", p.rawText);
		o.addProperty("tag_id", p.tags.isEmpty() ? 0 : p.tags.get(0));
		o.addProperty("media_type", p.videoKey.isEmpty() ? 0 : 1);
		o.addProperty("created_at", p.created);
		o.add("file", file(p.id, p.imageKey));
		o.add("file_video", file(p.id, p.videoKey));
		for (Board b : boards) {
			if (b.id == p.boardId) {
				o.add("board", boardJson(b));
			}
		}
		o.addProperty("liked", p.likers.contains(viewer) ? 1 : 0);
		JsonArray likers = new JsonArray();
		for (long id : p.likers) {
			likers.add(userJson(user(id)));
		}
		o.add("like_user", likers);
		o.add("comment", new JsonArray());
		o.add("user", userJson(user(p.userId)));
		return o;
	}

	JsonObject commentJson(Comment c) {
		JsonObject o = new JsonObject();
		o.addProperty("comment_id", c.id);
		o.addProperty("pin_id", c.pinId);
		o.addProperty("user_id", c.userId);
		o.addProperty("raw_text", c.text);
		o.addProperty("created_at", c.created);
		o.add("user", userJson(user(c.userId)));
		return o;
	}

	// ---- reads ----

	List<Pin> visiblePins(JsonObject f) {
		String type = str(f, "type").toLowerCase();
		boolean friends = type.contains("home") || type.contains("friend") || type.equals("1");
		User v = user(viewer(f));
		List<Pin> out = new ArrayList<Pin>();
		for (Pin p : pins) {
			if (p.deleted) {
				continue;
			}
			if (!friends ? p.isPrivate == 0
					: v != null && (p.userId == v.id || v.following.contains(p.userId))) {
				out.add(p);
			}
		}
		return out;
	}

	List<Pin> tagPins(JsonObject f) {
		long id = num(f, "tag_id");
		List<Pin> out = new ArrayList<Pin>();
		for (Tag t : tags) {
			if (t.id == id || (id == 0 && t.name.equals(str(f, "tag")))) {
				for (Pin p : pins) {
					if (!p.deleted && p.tags.contains(t.id)) {
						out.add(p);
					}
				}
			}
		}
		return out;
	}

	List<Pin> boardPins(long boardId) {
		List<Pin> out = new ArrayList<Pin>();
		for (Pin p : pins) {
			if (!p.deleted && p.boardId == boardId) {
				out.add(p);
			}
		}
		return out;
	}

	JsonObject pinList(List<Pin> list, long viewer) {
		JsonArray info = new JsonArray();
		for (int i = list.size() - 1; i >= 0; i--) {
			info.add(pinJson(list.get(i), viewer));
		}
		return list(info);
	}

	JsonObject discovery() {
		JsonArray other = new JsonArray();
		for (Tag t : tags) {
			List<Pin> tagged = new ArrayList<Pin>();
			for (Pin p : pins) {
				if (!p.deleted && p.tags.contains(t.id)) {
					tagged.add(p);
				}
			}
			if (tagged.isEmpty()) {
				continue;
			}
			Collections.reverse(tagged);
			JsonObject o = new JsonObject();
			o.addProperty("tag_id", t.id);
			o.addProperty("tag_name", t.name);
			o.addProperty("isused", 1);
			o.addProperty("file_id", tagged.get(0).id);
			o.add("file", file(tagged.get(0).id, tagged.get(0).imageKey));
			JsonArray three = new JsonArray();
			for (Pin p : tagged.subList(0, Math.min(3, tagged.size()))) {
				three.add(pinJson(p, 0));
			}
			o.add("pins", three);
			other.add(o);
		}
		JsonObject o = envelope(0);
		o.add("banner_tags", new JsonArray());
		o.add("other_tags", other);
		return o;
	}

	JsonObject commentList(long pinId) {
		JsonArray info = new JsonArray();
		for (int i = comments.size() - 1; i >= 0; i--) {
			if (comments.get(i).pinId == pinId) {
				info.add(commentJson(comments.get(i)));
			}
		}
		return list(info);
	}

	JsonObject userInfo(JsonObject f) {
		User u = userNamed(str(f, "userName"));
		if (u == null) {
			u = user(num(f, "uid"));
		}
		JsonObject o = envelope(u == null ? 1 : 0);
		o.add("info", u == null ? JsonNull.INSTANCE : userInfoJson(u, num(f, "userId"), true));
		return o;
	}

	JsonObject userInfos(JsonObject f) {
		long viewer = num(f, "userId");
		JsonArray info = new JsonArray();
		List<User> list = new ArrayList<User>();
		String type = str(f, "userType");
		if ("0".equals(type)) {
			Pin p = pin(num(f, "pinId"));
			for (long id : p == null ? Collections.<Long>emptySet() : p.likers) {
				list.add(user(id));
			}
		} else {
			User u = user(num(f, "uid"));
			for (User other : users) {
				if (u != null && ("1".equals(type) ? u.following.contains(other.id) : other.following.contains(u.id))) {
					list.add(other);
				}
			}
		}
		for (User u : list) {
			info.add(userInfoJson(u, viewer, false));
		}
		return list(info);
	}

	JsonObject boardList(long uid) {
		JsonArray info = new JsonArray();
		for (Board b : boards) {
			if (b.userId == uid) {
				JsonObject o = boardJson(b);
				JsonArray inBoard = new JsonArray();
				List<Pin> list = boardPins(b.id);
				Collections.reverse(list);
				for (Pin p : list) {
					inBoard.add(pinJson(p, uid));
				}
				o.addProperty("pin_count", list.size());
				o.add("pins", inBoard);
				info.add(o);
			}
		}
		return list(info);
	}

	JsonObject messageList(long userId) {
		JsonArray info = new JsonArray();
		for (int i = messages.size() - 1; i >= 0; i--) {
			Message m = messages.get(i);
			Pin p = pin(m.pinId);
			// a message about a pin that has since been deleted is no longer listed
			if (m.toUserId != userId || (p == null && m.pinId > 0)) {
				continue;
			}
			JsonObject o = new JsonObject();
			o.addProperty("feed_id", m.id);
			o.addProperty("user_id", m.fromUserId);
			o.add("user", userJson(user(m.fromUserId)));
			o.addProperty("type", m.type);
			o.addProperty("pin_id", m.pinId);
			if (p != null) {
				o.add("pin", pinJson(p, userId));
			}
			o.addProperty("comment", m.comment);
			o.addProperty("create_at", m.created);
			o.addProperty("isview", m.isview);
			info.add(o);
		}
		return list(info);
	}

	JsonObject friends(long uid, String query) {
		JsonArray info = new JsonArray();
		User u = user(uid);
		for (User other : users) {
			if (u != null && (u.following.contains(other.id) || other.following.contains(uid))
					&& other.username.contains(query)) {
				info.add(userJson(other));
			}
		}
		return list(info);
	}

	// ---- writes ----

	JsonObject syncLogin(JsonObject f, long now) {
		String type = str(f, "login_type");
		String id = str(f, "wb_id").isEmpty() || "null".equals(str(f, "wb_id")) ? str(f, "openid") : str(f, "wb_id");
		JsonObject o = envelope(1);
		if (type.isEmpty() || id.isEmpty() || "null".equals(id)) {
			o.add("info", JsonNull.INSTANCE);
			return o;
		}
		User u = null;
		for (User x : users) {
			if (x.loginType.equals(type) && x.openid.equals(id)) {
				u = x;
			}
		}
		if (u == null) {
			u = newUser(str(f, "nickname"), now);
			u.loginType = type;
			u.openid = id;
		}
		String face = str(f, "user_face");
		if (!face.isEmpty() && !"null".equals(face)) {
			u.avatarKey = face.startsWith("/") ? face.substring(1) : face;
		}
		o = envelope(0);
		o.add("info", userInfoJson(u, u.id, false));
		return o;
	}

	JsonObject login(JsonObject f) {
		JsonObject o = envelope(1);
		o.add("info", JsonNull.INSTANCE);
		for (User u : users) {
			if (u.email != null && u.email.equalsIgnoreCase(str(f, "email")) && u.password.equals(str(f, "password"))) {
				o = envelope(0);
				o.add("info", userInfoJson(u, u.id, false));
			}
		}
		return o;
	}

	JsonObject like(long userId, long pinId, boolean doLike, long now) {
		Pin p = pin(pinId);
		if (p == null || user(userId) == null) {
			return post(1, "操作失败");
		}
		if (doLike && p.likers.add(userId)) {
			message(p.userId, userId, "like", p.id, "", now);
		} else if (!doLike) {
			p.likers.remove(userId);
		}
		return post(0, String.valueOf(p.likers.size()));
	}

	JsonObject addComment(long userId, long pinId, String text, long now) {
		Pin p = pin(pinId);
		JsonObject o = envelope(1);
		if (p == null || user(userId) == null || text.trim().isEmpty()) {
			o.add("info", new JsonArray());
			return o;
		}
		Comment c = new Comment();
		c.id = nextId++;
		c.pinId = pinId;
		c.userId = userId;
		c.text = text;
		c.created = now;
		comments.add(c);
		message(p.userId, userId, "comment", p.id, text, now);
		mentions(text, userId, p.id, now);
		JsonArray info = new JsonArray();
		info.add(commentJson(c));
		return list(info);
	}

	JsonObject deletePin(long userId, long pinId) {
		Pin p = pin(pinId);
		if (p == null || p.userId != userId) {
			return post(1, "删除失败");
		}
		p.deleted = true;
		return post(0, "删除成功");
	}

	JsonObject follow(long viewer, long target, boolean doFollow, long now) {
		User v = user(viewer);
		User t = user(target);
		if (v == null || t == null || viewer == target) {
			return post(1, "操作失败");
		}
		if (doFollow && v.following.add(target)) {
			message(target, viewer, "follow_people", 0, "", now);
		} else if (!doFollow) {
			v.following.remove(target);
		}
		return post(0, String.valueOf(following(viewer, t)));
	}

	JsonObject addBoard(long userId, String name, long now) {
		if (user(userId) == null || name.trim().isEmpty()) {
			JsonObject o = envelope(1);
			o.add("info", JsonNull.INSTANCE);
			return o;
		}
		Board b = new Board();
		b.id = nextId++;
		b.userId = userId;
		b.title = name.trim();
		b.created = now;
		boards.add(b);
		return boardList(userId);
	}

	JsonObject markViewed(long feedId) {
		for (Message m : messages) {
			if (m.id == feedId) {
				m.isview = 1;
			}
		}
		return post(0, "");
	}

	JsonObject addPin(JsonObject f, long now) {
		User u = user(num(f, "uid"));
		if (u == null || str(f, "file_image_name").isEmpty()) {
			JsonObject o = envelope(1);
			o.add("info", JsonNull.INSTANCE);
			return o;
		}
		Pin p = new Pin();
		p.id = nextId++;
		p.userId = u.id;
		p.boardId = num(f, "board_id");
		p.imageKey = str(f, "file_image_name");
		p.videoKey = str(f, "file_video_name").isEmpty() ? "" : str(f, "file_video_name");
		p.videoLength = (num(f, "file_video_time") + 500) / 1000;
		p.rawText = str(f, "raw_text");
		p.isPrivate = (int) num(f, "is_private");
		p.created = now;
		Matcher m = Pattern.compile("#([^#]+)#").matcher(p.rawText);
		while (m.find()) {
			p.tags.add(tag(m.group(1).trim()).id);
		}
		pins.add(p);
		// at_uid: the mentioned users, by id or (as the app's editor sends them) by name
		for (String at : str(f, "at_uid").split("[,\\s]+")) {
			User to = at.matches("\\d+") ? user(Long.parseLong(at)) : userNamed(at);
			if (to != null) {
				message(to.id, u.id, "at", p.id, p.rawText, now);
			}
		}
		JsonArray info = new JsonArray();
		info.add(pinJson(p, u.id));
		return list(info);
	}

	Tag tag(String name) {
		for (Tag t : tags) {
			if (t.name.equals(name)) {
				return t;
			}
		}
		Tag t = new Tag();
		t.id = nextId++;
		t.name = name;
		tags.add(t);
		return t;
	}
}
