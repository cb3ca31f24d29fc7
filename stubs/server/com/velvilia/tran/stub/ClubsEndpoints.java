/*
 * Seeds the in-memory lists from data/clubs.txt, split on "|" with empty fields kept; a "comment"
 * line names its post by position in BLOGS, so it must come after that post. One counter, nextId,
 * numbers users, posts, comments, friendships and uploads, so ids rise in creation order. Paging
 * by indexid depends on this: findBlogs walks BLOGS from newest back and keeps ids below indexid.
 * user(name) creates a user the first time a name is seen, keyed in lower case. A praise request
 * toggles: removing an existing praise replies status 2.
 */
package com.velvilia.tran.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stub endpoints of the community (appsns.clubs.example/app/*.do, addBlog.do on appsns.example,
 * editUser.do on sns.service.example, uploads on upload.example, and a news page for the link
 * preview). Posts, comments, praises and friendships live in memory, seeded from data/clubs.txt;
 * a user is known by name once any request names them. Replies are {status, contents}, 1 = done.
 */
class ClubsEndpoints {

	static class User {
		int id;
		String username, regtime, cityname = "", citycode = "", carbrand = "";
	}

	static class Blog {
		int id, checkcount;
		String username, addtime, bsort, btype = "0", title = "", content, imgurl = "", videourl = "", videotitle = "", model = "";
		Set<String> praise = new LinkedHashSet<String>();
	}

	static class Comment {
		int id, bid;
		String username, addtime, content, replyTo;
	}

	static final Map<String, User> USERS = new LinkedHashMap<String, User>();
	static final List<Blog> BLOGS = new ArrayList<Blog>();
	static final List<Comment> COMMENTS = new ArrayList<Comment>();
	/** friendship id -> {username, friend's username} */
	static final Map<Integer, String[]> FRIENDS = new LinkedHashMap<Integer, String[]>();
	static final List<String[]> SORTS = new ArrayList<String[]>();
	static final Set<Integer> REPORTED = new LinkedHashSet<Integer>();
	static final Map<String, Integer> UPLOADS = new LinkedHashMap<String, Integer>();
	private static int nextId = 1000;

	static void register() throws IOException {
		for (String line : StubServer.data("clubs.txt").split("\n")) {
			String[] f = line.split("\\|", -1);
			if (f[0].equals("user")) {
				user(f[1]).regtime = f[2];
				user(f[1]).cityname = f[3];
			} else if (f[0].equals("blog")) {
				Blog b = blog(f[1], f[3], f[4]);
				b.addtime = f[2];
				b.imgurl = f[5];
				b.videourl = f[6];
				b.videotitle = f[7];
				b.model = f[8];
			} else if (f[0].equals("comment")) {
				comment(BLOGS.get(Integer.parseInt(f[1])).id, f[2], f[4], f[3].isEmpty() ? null : f[3]);
			} else if (f[0].equals("sort")) {
				SORTS.add(new String[] { f[1], f[2], f[3] });
			}
		}
		String app = "appsns.clubs.example";
		StubServer.route(app, "/app/findBlogs.do", ClubsEndpoints::findBlogs);
		StubServer.route(app, "/app/addBlog.do", ClubsEndpoints::addBlog);
		StubServer.route("appsns.example", "/app/addBlog.do", ClubsEndpoints::addBlog);
		StubServer.route(app, "/app/complimentBlog.do", r -> {
			Blog b = blogById(r.get("blogid"));
			if (b == null) {
				return reply(0, "该话题已删除");
			}
			String name = user(r.get("username")).username.toLowerCase();
			return b.praise.remove(name) ? reply(2, "取消成功") : reply(b.praise.add(name) ? 1 : 0, "赞成功");
		});
		StubServer.route(app, "/app/addComment.do", r -> newComment(r, null));
		StubServer.route(app, "/app/addPeply.do", r -> {
			for (User u : USERS.values()) {
				if (String.valueOf(u.id).equals(r.get("peplyuid"))) {
					return newComment(r, u.username);
				}
			}
			return reply(0, "回复的用户不存在");
		});
		StubServer.route(app, "/app/deleteComment.do", r -> {
			Comment c = null;
			for (Comment x : COMMENTS) {
				c = String.valueOf(x.id).equals(r.get("commentid")) ? x : c;
			}
			return COMMENTS.remove(c) ? reply(1, "删除成功") : reply(0, "评论不存在");
		});
		StubServer.route(app, "/app/deleteBlog.do", r -> {
			Blog b = blogById(r.get("blogid"));
			if (b == null) {
				return reply(0, "该话题已删除");
			}
			BLOGS.remove(b);
			COMMENTS.removeIf(c -> c.bid == b.id);
			return reply(1, "删除成功");
		});
		StubServer.route(app, "/app/reportBlog.do", r -> {
			Blog b = blogById(r.get("blogid"));
			return b == null ? reply(0, "该话题已删除") : reply(1, REPORTED.add(b.id) ? "举报成功，我们会尽快处理" : "您已举报过该话题");
		});
		StubServer.route(app, "/app/findComments.do", r -> {
			JSONArray list = new JSONArray();
			int count = Integer.parseInt(orDefault(r.get("countsum"), "10"));
			int index = Integer.parseInt(orDefault(r.get("indexid"), "0"));
			for (Comment c : COMMENTS) {
				boolean newer = "1".equals(r.get("isnew"));
				if (String.valueOf(c.bid).equals(r.get("blogid")) && (index == 0 || (newer ? c.id > index : c.id < index))
						&& list.length() < count) {
					list.put(json(c));
				}
			}
			return reply(1, list);
		});
		StubServer.route(app, "/app/selectUser.do", r -> {
			User u = USERS.get(orDefault(r.get("username"), "").toLowerCase());
			return u == null ? reply(0, "该用户不存在") : reply(1, new JSONArray().put(json(u)));
		});
		StubServer.route(app, "/app/addFriend.do", r -> {
			User me = user(r.get("username"));
			User friend = null;
			for (User u : USERS.values()) {
				friend = String.valueOf(u.id).equals(r.get("fuid")) ? u : friend;
			}
			if (friend == null || friend == me) {
				return reply(0, friend == null ? "该用户不存在" : "不能添加自己为好友");
			}
			if (friendship(me.username, friend.username) != null) {
				return reply(0, "对方已经是您的好友");
			}
			FRIENDS.put(++nextId, new String[] { me.username, friend.username });
			return reply(1, "添加好友成功");
		});
		StubServer.route(app, "/app/findFriends.do", r -> {
			User me = user(r.get("username"));
			JSONArray list = new JSONArray();
			for (Map.Entry<Integer, String[]> e : FRIENDS.entrySet()) {
				if (e.getValue()[0].equals(me.username)) {
					User f = user(e.getValue()[1]);
					int count = 0;
					String posttime = "";
					for (Blog b : BLOGS) {
						if (b.username.equalsIgnoreCase(f.username)) {
							count++;
							posttime = b.addtime.compareTo(posttime) > 0 ? b.addtime : posttime;
						}
					}
					list.put(json(f).put("fuid", f.id).put("feiendid", e.getKey()).put("blogcount", count)
							.put("blogsum", count).put("posttime", posttime));
				}
			}
			return list.length() == 0 ? reply(0, "暂无好友信息") : reply(1, list);
		});
		StubServer.route(app, "/app/deleteFriend.do", r -> {
			String[] pair = FRIENDS.remove(Integer.valueOf(orDefault(r.get("friendsid"), "0")));
			return pair == null ? reply(0, "好友关系不存在") : reply(1, "删除成功");
		});
		StubServer.route(app, "/app/recommendFriend.do", r -> {
			User me = user(r.get("username"));
			JSONArray list = new JSONArray();
			for (User u : USERS.values()) {
				if (u != me && friendship(me.username, u.username) == null) {
					list.put(json(u).put("citycode", u.citycode).put("cityname", u.cityname).put("carbrand", u.carbrand)
							.put("realname", "").put("summary", "").put("url", ""));
				}
			}
			return reply(1, list);
		});
		StubServer.route(app, "/app/findBlogsort.do", r -> {
			JSONArray list = new JSONArray();
			for (String[] s : SORTS) {
				list.put(new JSONObject().put("id", s[0]).put("dname", s[1]).put("dimgurl", "").put("dtype", s[2]));
			}
			return reply(1, list);
		});
		StubServer.route("sns.service.example", "/app/editUser.do", r -> {
			User u = user(r.get("username"));
			u.cityname = orDefault(r.get("cityname"), u.cityname);
			u.citycode = orDefault(r.get("citycode"), u.citycode);
			u.carbrand = orDefault(r.get("carbrand"), u.carbrand);
			return reply(1, "修改成功");
		});
		// multipart upload (loopj): the file part's size is kept; the reply is the file's address
		StubServer.route("upload.example", "/upload_fileUpload.action", r -> {
			int at = r.body.indexOf("filename=\"");
			if (at < 0) {
				return "上传失败";
			}
			String name = r.body.substring(at + 10, r.body.indexOf('"', at + 10));
			String url = "http://upload.example/" + part(r.body, "project") + "/" + (++nextId) + "_" + name;
			UPLOADS.put(url, r.body.length());
			return url;
		});
		StubServer.route("www.example.com", "/news/club.html", r -> "<html><head><title>车友俱乐部自驾活动报名</title>"
				+ "<meta name=\"description\" content=\"周末自驾游\"></head><body><p>周末自驾游，欢迎报名。</p>"
				+ "<img src=\"/news/road.jpg\"></body></html>");
	}

	private static String findBlogs(StubServer.Request r) throws Exception {
		String author = orDefault(r.get("username"), "");
		String sort = orDefault(r.get("bsort"), "0");
		int count = Integer.parseInt(orDefault(r.get("countsum"), "20"));
		int index = Integer.parseInt(orDefault(r.get("indexid"), "0"));
		JSONArray blogs = new JSONArray();
		JSONArray comments = new JSONArray();
		for (int i = BLOGS.size() - 1; i >= 0 && blogs.length() < count; i--) {
			Blog b = BLOGS.get(i);
			if ((author.isEmpty() || b.username.equalsIgnoreCase(author)) && (sort.equals("0") || sort.equals(b.bsort))
					&& (index == 0 || b.id < index)) {
				blogs.put(json(b));
				for (Comment c : COMMENTS) {
					if (c.bid == b.id) {
						comments.put(json(c));
					}
				}
			}
		}
		return reply(1, new JSONObject().put("comments", comments).put("blogs", blogs).put("friends", new JSONArray()));
	}

	private static String addBlog(StubServer.Request r) throws Exception {
		if (orDefault(r.get("content"), "").trim().isEmpty()) {
			return reply(0, "主题信息不能为空");
		}
		Blog b = blog(r.get("username"), r.get("bsort"), r.get("content"));
		b.btype = orDefault(r.get("btype"), "0");
		b.title = orDefault(r.get("Title"), "");
		b.imgurl = orDefault(r.get("imgurl"), "");
		b.videourl = orDefault(r.get("videourl"), "");
		b.model = orDefault(r.get("model"), "");
		return reply(1, new JSONArray().put(json(b)));
	}

	private static String newComment(StubServer.Request r, String replyTo) throws Exception {
		Blog b = blogById(r.get("blogid"));
		if (b == null || orDefault(r.get("content"), "").trim().isEmpty()) {
			return reply(0, b == null ? "该话题已删除" : "评论内容不能为空");
		}
		return reply(1, new JSONArray().put(json(comment(b.id, r.get("username"), r.get("content"), replyTo))));
	}

	static User user(String name) {
		String key = orDefault(name, "").toLowerCase();
		User u = USERS.get(key);
		if (u == null) {
			u = new User();
			u.id = ++nextId;
			u.username = name;
			u.regtime = now();
			USERS.put(key, u);
		}
		return u;
	}

	private static Blog blog(String username, String sort, String content) {
		Blog b = new Blog();
		b.id = ++nextId;
		b.username = user(username).username;
		b.bsort = orDefault(sort, "1");
		b.content = content;
		b.addtime = now();
		BLOGS.add(b);
		return b;
	}

	private static Comment comment(int bid, String username, String content, String replyTo) {
		Comment c = new Comment();
		c.id = ++nextId;
		c.bid = bid;
		c.username = user(username).username;
		c.content = content;
		c.replyTo = replyTo;
		c.addtime = now();
		COMMENTS.add(c);
		return c;
	}

	private static Blog blogById(String id) {
		for (Blog b : BLOGS) {
			if (String.valueOf(b.id).equals(id)) {
				return b;
			}
		}
		return null;
	}

	private static Integer friendship(String username, String friend) {
		for (Map.Entry<Integer, String[]> e : FRIENDS.entrySet()) {
			if (e.getValue()[0].equals(username) && e.getValue()[1].equals(friend)) {
				return e.getKey();
			}
		}
		return null;
	}

	private static JSONObject json(User u) throws Exception {
		return new JSONObject().put("id", u.id).put("username", u.username).put("photo", "").put("regtime", u.regtime)
				.put("utype", 1);
	}

	private static JSONObject json(Blog b) throws Exception {
		StringBuilder praise = new StringBuilder();
		for (String name : b.praise) {
			praise.append(praise.length() > 0 ? "," : "").append("[").append(name).append("]");
		}
		User u = user(b.username);
		return new JSONObject().put("id", b.id).put("addtime", b.addtime).put("btype", b.btype).put("title", b.title)
				.put("bsort", b.bsort).put("praiseusername", praise.toString())
				.put("blogcontent", new JSONObject().put("id", b.id).put("imgurl", b.imgurl).put("checkcount", b.checkcount)
						.put("reservedcount", 0).put("videourl", b.videourl).put("content", b.content)
						.put("model", b.model).put("videotitle", b.videotitle))
				.put("user", new JSONObject().put("id", u.id).put("username", u.username).put("photo", "")
						.put("cityname", u.cityname));
	}

	private static JSONObject json(Comment c) throws Exception {
		User u = user(c.username);
		return new JSONObject().put("id", c.id).put("bid", c.bid).put("addtime", c.addtime).put("content", c.content)
				.put("commentuser", new JSONObject().put("id", u.id).put("username", u.username).put("photo", ""))
				.put("peplyuser", c.replyTo == null ? "" : new JSONObject().put("id", user(c.replyTo).id)
						.put("username", user(c.replyTo).username));
	}

	private static String reply(int status, Object contents) throws Exception {
		return new JSONObject().put("status", status).put("contents", contents).toString();
	}

	// a text field of a multipart body
	private static String part(String body, String name) {
		int at = body.indexOf("name=\"" + name + "\"");
		if (at < 0) {
			return "";
		}
		int start = body.indexOf("\r\n\r\n", at) + 4;
		return body.substring(start, body.indexOf("\r\n", start));
	}

	private static String orDefault(String value, String other) {
		return value == null ? other : value;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
