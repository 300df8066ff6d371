package com.BrareTec.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.BrareTec.stub.EDoctorServer.Endpoint;
import com.BrareTec.stub.EDoctorServer.Reply;
import com.BrareTec.stub.EDoctorServer.Request;

/**
 * Part of a small working replacement of the app's backend for local runs and tests: the forum
 * (讨论室 posts). Posts newest first and one post (F1 GET), a new post (F2 POST), a post's replies
 * oldest first (F3 GET), a new reply (F4 POST), and the images by name (F7 Common/showImage).
 * New posts and replies are shown at once (there is no reviewer here). "{base}" in a post's
 * content stands for this server's absolute address, since the app loads those images by URL.
 */
final class Forum {

	static final String[] LIST_FIELDS = { "id", "titleName", "author", "userId", "issueTime", "commCount" };
	static final String[] POST_FIELDS = { "id", "titleName", "author", "userId", "content", "issueTime", "deptCode",
			"clickCount", "commCount", "userImage", "authorSex" };
	static final String[] REPLY_FIELDS = { "comment", "commentTime", "fcount", "id", "infoId", "isPass", "userId",
			"userName", "toUserName", "toUserId", "userImage", "userSex" };

	private final Store store;

	Forum(Store store) {
		this.store = store;
	}

	void register(Map<String, Endpoint> routes) {
		routes.put("app/user/interaction", r -> "POST".equals(r.method) ? newPost(r) : posts(r));
		routes.put("app/user/interactionDetail", r -> "POST".equals(r.method) ? newReply(r) : replies(r));
		routes.put("Common/showImage", this::showImage);
	}

	private List<Map<String, String>> repliesOf(String postId) {
		List<Map<String, String>> list = store.where("reply", "infoId", postId);
		list.sort((a, b) -> a.get("commentTime").compareTo(b.get("commentTime")));
		return list;
	}

	private Map<String, String> withCount(Map<String, String> post) {
		Map<String, String> p = new LinkedHashMap<String, String>(post);
		p.put("commCount", String.valueOf(store.where("reply", "infoId", post.get("id")).size()));
		return p;
	}

	/** F1: the list, or with id one post (which counts as a click) */
	Reply posts(Request r) {
		Xml xml = Xml.reply().pass(true);
		if (r.opt("id") != null) {
			Map<String, String> post = store.find("post", r.get("id"));
			if (post == null) {
				return Xml.reply().fail("001").done();
			}
			post.put("clickCount", String.valueOf(Store.number(post.get("clickCount")) + 1));
			Map<String, String> p = withCount(post);
			p.put("content", p.get("content").replace("{base}", r.base));
			return xml.record("interactionList", p, POST_FIELDS).done();
		}
		// newest first; of posts written in the same second, the later (larger id) first
		List<Map<String, String>> all = new ArrayList<Map<String, String>>(store.table("post"));
		all.sort((a, b) -> a.get("issueTime").equals(b.get("issueTime"))
				? Store.number(b.get("id")) - Store.number(a.get("id"))
				: b.get("issueTime").compareTo(a.get("issueTime")));
		for (Map<String, String> post : Store.page(all, r)) {
			xml.record("interactionList", withCount(post), LIST_FIELDS);
		}
		return xml.done();
	}

	/** F2: 000 no userId, 001 not operCode 1, 001001/001002/001003 no title/author/content */
	Reply newPost(Request r) {
		String error = !"1".equals(r.get("operCode")) ? "001"
				: r.opt("userId") == null ? "000"
				: r.opt("titleName") == null ? "001001"
				: r.opt("author") == null ? "001002"
				: r.opt("content") == null ? "001003" : null;
		if (error != null) {
			return Xml.reply().fail(error).done();
		}
		Map<String, String> doctor = store.doctor(r.get("userId"));
		Map<String, String> post = new LinkedHashMap<String, String>();
		post.put("id", store.newId("post"));
		post.put("titleName", r.get("titleName"));
		post.put("author", r.get("author"));
		post.put("userId", r.get("userId"));
		post.put("userType", r.get("userType"));
		post.put("content", r.get("content"));
		post.put("issueTime", Store.now());
		post.put("deptCode", r.opt("deptCode"));
		post.put("clickCount", "0");
		if (doctor != null) {
			post.put("userImage", doctor.get("image"));
			post.put("authorSex", doctor.get("sex"));
		}
		store.table("post").add(post);
		return Xml.reply().pass(true).done();
	}

	/** F3: fcount is the reply's floor, from 1 */
	Reply replies(Request r) {
		List<Map<String, String>> all = repliesOf(r.get("infoId"));
		List<Map<String, String>> numbered = new ArrayList<Map<String, String>>();
		for (int i = 0; i < all.size(); i++) {
			Map<String, String> m = new LinkedHashMap<String, String>(all.get(i));
			m.put("fcount", String.valueOf(i + 1));
			numbered.add(m);
		}
		Xml xml = Xml.reply().pass(true);
		for (Map<String, String> m : Store.page(numbered, r)) {
			xml.record("interactionDetailList", m, REPLY_FIELDS);
		}
		return xml.done();
	}

	/** F4: parentId "root", or the reply answered (whose writer becomes toUser) */
	Reply newReply(Request r) {
		String error = !"1".equals(r.get("operCode")) ? "001"
				: r.opt("userId") == null ? "000"
				: r.opt("comment") == null ? "001003" : null;
		if (error != null) {
			return Xml.reply().fail(error).done();
		}
		Map<String, String> reply = new LinkedHashMap<String, String>();
		reply.put("id", store.newId("reply"));
		reply.put("infoId", r.get("infoId"));
		reply.put("comment", r.get("comment"));
		reply.put("commentTime", Store.now());
		reply.put("isPass", "1");
		reply.put("userId", r.get("userId"));
		Map<String, String> doctor = store.doctor(r.get("userId"));
		if (doctor != null) {
			reply.put("userName", doctor.get("name"));
			reply.put("userImage", doctor.get("image"));
			reply.put("userSex", doctor.get("sex"));
		}
		Map<String, String> parent = store.find("reply", r.opt("parentId"));
		if (parent != null) {
			reply.put("toUserId", parent.get("userId"));
			reply.put("toUserName", parent.get("userName"));
		}
		store.table("reply").add(reply);
		return Xml.reply().pass(true).done();
	}

	/** F7: file is a relative path (upload/x.png) or an absolute URL of this server */
	Reply showImage(Request r) {
		String file = r.opt("file");
		if (file == null) {
			return null;
		}
		int at = file.indexOf(EDoctorServer.PREFIX);
		String key = at < 0 ? file : file.substring(at + EDoctorServer.PREFIX.length());
		byte[] bytes = store.images.get(key);
		return bytes == null ? null : Store.image(key, bytes);
	}
}
