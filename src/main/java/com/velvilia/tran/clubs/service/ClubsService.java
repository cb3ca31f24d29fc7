/*
 * Fetches club data from a remote server over HTTP, parses the JSON replies and mirrors blog
 * posts, comments, blog sorts and friends into local tables through BlogInfoService,
 * BlogContentService, ReplyService, FriendService and SortService. Every reply is read as a JSON
 * object whose integer "status" equals SUCCESS (1) on success and whose "contents" holds either
 * the payload or a server message. Results reach the caller either as return values (status
 * strings, maps, lists) or as Message objects posted to a caller's Handler with one of the what
 * codes below. Refresh times and some flags are written to the "tranAppConfig" preferences through
 * sharedPHelper. When a blog's text contains a link, the first link is fetched with Jsoup by
 * parseUrl to attach a page title and picture address.
 */
package com.velvilia.tran.clubs.service;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.velvilia.tran.entity.BlogContent;
import com.velvilia.tran.entity.BlogInfo;
import com.velvilia.tran.entity.ClubsUser;
import com.velvilia.tran.entity.Friends;
import com.velvilia.tran.entity.RecoFriend;
import com.velvilia.tran.entity.Replay;
import com.velvilia.tran.entity.Sort;
import com.velvilia.tran.util.Constants;
import com.velvilia.tran.util.DateUtil;
import com.velvilia.tran.util.HttpClienUtil;
import com.velvilia.tran.util.HttpUtil;
import com.velvilia.tran.util.SharedPreferencesHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class ClubsService implements Constants {

	/**
	 * Local-storage helpers, each built once in the constructor for the same activity;
	 * findAllBlog, publicBlog, getDiscussList, addFriend and findAllFriends write through them.
	 */
	private BlogInfoService blogInfoService;
	private BlogContentService blogContentService;
	private ReplyService replyService;
	private FriendService friendService;
	private List userBlogList;
	private List allBlogList;
	private List friendsList;
	private List replyList;
	private Activity activity;
	/**
	 * Preferences helper for "tranAppConfig"; getSort and addFriend replace it with a helper for
	 * the activity they receive, so later calls write through the replacement.
	 */
	private SharedPreferencesHelper sharedPHelper;
	
	/**
	 * Public log tag used by the Log calls in this class.
	 */
	public static final String chyy = "chyy";
	/**
	 * Handler what codes: findUser posts WHAT_DID_REFRESH (1) on success and WHAT_DID_LOAD_DATA
	 * (0) on failure, addFriend posts 6 or 7, and getReFriend posts 8 on every path, so the
	 * receiving Handler must switch on these numbers.
	 */
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;
	private static final int WHAT_DID_LOAD_DATA = 0;
	/**
	 * ERROR and SUCCESS are compared with the server's "status" field rather than used as what
	 * codes; they share the values 0 and 1 with the what codes above.
	 */
	private static final int ERROR = 0;
	private static final int SUCCESS = 1;
	private static final int ADDFRIEND_SUC = 3;
	private static final int ADDFRIEND_ERO = 4;
	private static final int WHAT_FINDUSER_SUC = 6;
	private static final int WHAT_FINDUSER_ERO = 7;
	private static final int WHAT_RECOMMEND_FRIEND=8;
	private static final int WHAT_SORT_SUC = 9;
	private static final int WHAT_SORT_ERO = 10;
	
	
	/**
	 * 构造方法
	 */
	public ClubsService(Activity activity) {
		this.activity = activity;
		this.blogInfoService = new BlogInfoService(activity);
		this.blogContentService = new BlogContentService(activity);
		this.replyService = new ReplyService(activity);
		this.friendService = new FriendService(activity);
		// Stored so findAllBlog and findAllFriends can record update times and flags without being
		// handed an activity.
		sharedPHelper = new SharedPreferencesHelper(activity, "tranAppConfig");
	}

	/**
	 * 获取全部的博客
	 * 
	 * @return
	 */
	public List findAllBlog(Activity activity,int time,String uname,String username,String bsort,int countsum,String indexid,int isnew) {
		// Requests one page of blogs, optionally clears the cached page first, then saves the
		// reply's comments and blogs and returns the BlogInfo objects in server order. The list is
		// empty when there is no reply, when the status is not 1, or when parsing fails before the
		// first blog.
		List<BlogInfo> user_blogs = new ArrayList<BlogInfo>();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Only uname and username are URL-encoded; bsort, countsum, indexid and isnew go in as
		// they are, so they must already be URL-safe, such as numeric ids.
		String findalluserblogs = "http://appsns.clubs.example/app/findBlogs.do?uname=" + Uri.encode(uname) + "&username=" + Uri.encode(username) + "&bsort=" + bsort + "&countsum=" + countsum + "&indexid=" + indexid + "&isnew=" + isnew;
		String blogdata = HttpUtil.queryStringForGet(findalluserblogs,3);
		// A null reply and the literal text "null" both count as no reply, and the method then
		// returns the empty list without touching the cache.
		if (blogdata != null && !"null".equals(blogdata)) {
			// The update time is saved before the reply is parsed, so it is also recorded when the
			// reply later proves to be a failure.
			String date = DateUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss");
			sharedPHelper.putValue("blogUpdateTime", date);
			// 刷新一次，就要删除以前的数据 (the first page of the whole feed: sort "0" is every sort)
			if("".equals(username) && "0".equals(indexid) && blogInfoService.findAllBlog().size() > time && isSuccessReply(blogdata)){
				List<BlogInfo> list = new ArrayList<BlogInfo>();
				// Selects the rows to clear: every cached blog for sort "0", otherwise only the
				// rows of the requested sort.
				list = "0".equals(bsort) ? blogInfoService.findAllBlog() : blogInfoService.findAllBlogBySortId(bsort);
				StringBuffer sbf = new StringBuffer();
				int[] bid = null;
				String blogid = null;
				// Collects two id sets from the same rows. Example: rows with bkey 12 and 15 and
				// zid "a" and "b" give bid {12, 15} and blogid "a,b"; the substring drops the
				// trailing comma. Each bkey must be numeric text for Integer.parseInt.
				if (list.size() >0) {// 把要删除的数据ID传入，删除blogContent，和blogInfo,reply
					bid = new int[list.size()];
					for (int i = 0; i < list.size(); i++) {
						BlogInfo blogInfo = list.get(i);
						bid[i] = Integer.parseInt(blogInfo.getBkey());
						sbf.append(blogInfo.getZid());
						sbf.append(",");
					}
					blogid = sbf.toString().substring(0, sbf.length()-1);
				}
				// Blog rows are removed first; their content and comment ids were already gathered
				// above, so the order does not lose them.
				if ("0".equals(bsort)) blogInfoService.deleteTableData(); else blogInfoService.delBySortId(bsort);
				if(bid != null){
					// 删除Blog详细信息数据库
					blogContentService.delByBlogId(bid);
				}
				if(blogid != null){
					// 删除允许评论列表
					replyService.delByBlogId(blogid);
				}
			}
			try {
				JSONObject jsonObject = null;
				jsonObject = new JSONObject(blogdata);
				// Any status other than 1 skips saving entirely and the empty list is returned.
				if (jsonObject.getInt("status") == SUCCESS) {
					JSONArray replyJsonArray = null;
					JSONArray blogJsonArray = null;
					JSONObject jObject = jsonObject.getJSONObject("contents");
					// 获得blog集合数据
					String commentStr = jObject.get("comments").toString();
					String blogsStr = jObject.get("blogs").toString();
					String friendStr = jObject.get("friends").toString();
					if (commentStr != null && !"".equals(commentStr)) {
						replyJsonArray = new JSONArray(commentStr);
					}
					if (blogsStr != null && !"".equals(blogsStr)) {
						blogJsonArray = new JSONArray(blogsStr);
					}
					// Malformed friends text throws here, before any comment or blog is saved.
					if (friendStr != null && !"".equals(friendStr)) {
						// 好友数据只做格式校验，不保存
						new JSONArray(friendStr);
					}
					// 保存允许中评论的集合
					if (!"".equals(replyJsonArray) && replyJsonArray != null) {
						for (int i = 0; i < replyJsonArray.length(); i++) {
							Replay replay = new Replay();
							replay.setZid(replyJsonArray.getJSONObject(i).getString("id"));
							replay.setBkey(replyJsonArray.getJSONObject(i).getString("bid"));
							replay.setAddtime(replyJsonArray.getJSONObject(i).getString("addtime"));
							replay.setReplynr(replyJsonArray.getJSONObject(i).getString("content"));
							// With Android's org.json, getString on a JSON null gives the text
							// "null", so the check skips absent reply users before getJSONObject
							// would fail on them.
							String peplyuserStr = replyJsonArray.getJSONObject(i).getString("peplyuser");
							if(!"".equals(peplyuserStr) && !"null".equals(peplyuserStr) && peplyuserStr != null){
								JSONObject peplyuser = replyJsonArray.getJSONObject(i).getJSONObject("peplyuser");
								replay.setBrkey(peplyuser.getString("id"));
								// Usernames of both reply user and comment user are stored
								// lower-cased.
								replay.setBrusername(peplyuser.getString("username").toLowerCase());
							}
							String commentuserStr = replyJsonArray.getJSONObject(i).getString("commentuser");
							if(!"".equals(commentuserStr) && !"null".equals(commentuserStr) && commentuserStr != null){
								JSONObject commentuser = replyJsonArray.getJSONObject(i).getJSONObject("commentuser"); 
								replay.setRid(commentuser.getString("id"));
								commentuser.get("photo");
								replay.setRusername(commentuser.getString("username").toLowerCase());
							}
							// A comment already cached under this server id is left as it is, not
							// updated.
							if(replyService.findReplyZid(replyJsonArray.getJSONObject(i).getString("id")).size()==0){
								replyService.saveReplay(replay);
							}
						}
					}
					// 保存微博集合
					if (blogJsonArray != null && !"".equals(blogJsonArray)) {
						for (int i = 0; i < blogJsonArray.length(); i++) {
							//博客列表的Key
							blogInfoService.findBlogInfo(blogJsonArray.getJSONObject(i).getString("id"));
							// 创建BlogInfo用于保存微博列表
							BlogInfo blogInfo = new BlogInfo();
							blogInfo.setAddtime(blogJsonArray.getJSONObject(i).getString("addtime"));
							blogInfo.setBtype(blogJsonArray.getJSONObject(i).getString("btype"));
							blogInfo.setZid(blogJsonArray.getJSONObject(i).getString("id"));
							// The praising user names are stored lower-cased, as the comment
							// usernames are.
							blogInfo.setPraiseuid(blogJsonArray.getJSONObject(i).getString("praiseusername").toLowerCase());
							blogInfo.setTitle(blogJsonArray.getJSONObject(i).getString("title"));
							blogInfo.setBsortkey(blogJsonArray.getJSONObject(i).getString("bsort"));
							// 创建一个JSONobject，获取微博的数据
							JSONObject blogJb = blogJsonArray.getJSONObject(i).getJSONObject(
											"blogcontent");
							// 创建Blogcontent用于保存微博内容
							BlogContent blogContent = new BlogContent();
							String bCont = null;
							String newsUrl = "";
							blogContent.setCid(blogJb.getString("id"));
							blogContent.setImageUrl(blogJb.getString("imgurl"));
							blogContent.setCheckcount(blogJb.getString("checkcount"));
							blogContent.setReservecount(blogJb.getString("reservedcount"));
							blogContent.setVideoUrl(blogJb.getString("videourl"));
							bCont = blogJb.getString("content");
							HashMap<String, String> map = null ;
							if(!TextUtils.isEmpty(bCont)){
								StringBuffer sb = new StringBuffer();
								Pattern pattern = Pattern.compile("((http|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-z#A-Z0-9\\&%_\\./-~-]*)?");
							    Matcher matcher = pattern.matcher(bCont);
							    
								while (matcher.find()) {
									String purl = matcher.group();
									sb.append(purl);
									sb.append(",");
									bCont = bCont.replace(purl, "");
								}
								if(!"".equals(sb.toString())){
									// The trailing comma is cut off before splitting so the array
									// holds no empty last entry.
									String[] arrUrl = sb.toString().substring(0, sb.length() - 1).split(",");
									if(arrUrl.length>0){
										newsUrl = arrUrl[0];
										map = parseUrl(arrUrl[0]);
									}
								}	
							}
							// parseUrl always returns a map, so map is non-null whenever a link
							// was found; after a failed fetch the map is empty and the title and
							// picture become null.
							if (map != null) {
								blogContent.setNewsUrl(newsUrl);
								blogContent.setNewsTitle(map.get("title"));
								// The description field is filled with the picture address from
								// parseUrl.
								blogContent.setNewsDescription(map.get("picUrl"));
							}
							blogContent.setNeirong(bCont);
							blogContent.setVideoUrl(blogJb.getString("videourl"));
							blogContent.setModel(blogJb.getString("model"));
							// a post with a link keeps the linked page's title; a video post takes its video title
							if (map == null) blogContent.setNewsTitle(blogJb.getString("videotitle"));
							blogInfo.setBkey(blogJb.getString("id"));
							JSONObject user = null;
							// The user entry is optional; without it uid, username, photo and city
							// name stay unset on the BlogInfo.
							String userStr = blogJsonArray.getJSONObject(i).getString("user");
							if (userStr != null && !"".equals(userStr) && !"null".equals(userStr)) {
								user = blogJsonArray.getJSONObject(i).getJSONObject("user");
							}
							if (user != null) {
								blogInfo.setUid(user.getString("id"));
								blogInfo.setUsername(user.getString("username"));
								blogInfo.setPhoto(user.getString("photo"));
								blogInfo.setCityName(user.getString("cityname"));
							}
							// Upsert keyed by the content id: an existing row's local id is copied
							// onto the new object so upDateBlogContent overwrites that row instead
							// of adding a second one.
							if(blogContentService.findByid(blogJb.getString("id")).size()==0){
								blogContentService.saveBlogContent(blogContent);
							}else{
								blogContent.setId(((BlogContent) blogContentService.findByid(blogJb.getString("id")).get(0)).getId());
								blogContentService.upDateBlogContent(blogContent);
							}
							// Same upsert for the blog row, keyed by the server blog id zid.
							if(blogInfoService.findAllBlogByZid(blogJsonArray.getJSONObject(i).getString("id")).size()==0){
								blogInfoService.saveBlogInfo(blogInfo);
							}else{
								blogInfo.setId(((BlogInfo) blogInfoService.findAllBlogByZid(blogJsonArray.getJSONObject(i).getString("id")).get(0)).getId());
								blogInfoService.upDateBlogInfo(blogInfo);
							}
							// Both newly saved and updated blogs are returned.
							user_blogs.add(blogInfo);
						}
					}
				}
			} catch (JSONException e) {
				// A parse error stops the loop; rows saved before it stay cached and the blogs
				// collected so far are returned.
				e.printStackTrace();
				Log.i(chyy, "报错了吧啊啊啊啊啊啊");
			}
		}
		return user_blogs;
	}

	/**
	 * True only when the text parses, status is 1 and the contents object has a "blogs" key; any
	 * parse error gives false.
	 */
	private boolean isSuccessReply(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			return jsonObject.getInt("status") == SUCCESS && jsonObject.getJSONObject("contents").has("blogs");
		} catch (JSONException e) {
			return false;
		}
	}

	/**
	 * 查找用户
	 * 
	 * @param username
	 * @param handler
	 */
	public void findUser(String username, Handler handler) {
		// Looks up a user by name and reports only through handler: a ClubsUser with what
		// WHAT_DID_REFRESH on success, or a String with what WHAT_DID_LOAD_DATA on every failure.
		ClubsUser clubsUser = new ClubsUser();
		String url = "http://appsns.clubs.example/app/selectUser.do?username="+ Uri.encode(username) ;
		clubsUser.setId(5);
		String result = HttpUtil.queryStringForGet(url, 20);
		if (result != null && !"null".equals(result)) {
			JSONObject jsonObject = null;
			ClubsUser clubsUser1 = new ClubsUser();
			try {
				jsonObject = new JSONObject(result);
				if (jsonObject.getInt("status") == SUCCESS) {
					JSONArray jsonArray = jsonObject.getJSONArray("contents");
					// All entries write into the same clubsUser1, so with several matches the last
					// one wins; an empty array sends a ClubsUser with default fields.
					for (int i = 0; i < jsonArray.length(); i++) {
						clubsUser1.setId(jsonArray.getJSONObject(i).getInt("id"));
						clubsUser1.setPhoto(jsonArray.getJSONObject(i).getString("photo"));
						clubsUser1.setRegtime(jsonArray.getJSONObject(i).getString("regtime"));
						clubsUser1.setUsername(jsonArray.getJSONObject(i).getString("username"));
						clubsUser1.setUtype(jsonArray.getJSONObject(i).getInt("utype"));
					}
					Message msg_suc = new Message();
					msg_suc.obj = clubsUser1;
					msg_suc.what = WHAT_DID_REFRESH;
					handler.sendMessage(msg_suc);
				} else {
					// On a non-success status the server's own contents text is forwarded to the
					// handler.
					String resultStr = jsonObject.getString("contents");
					Message msg_reo = new Message();
					msg_reo.obj = resultStr;
					msg_reo.what = WHAT_DID_LOAD_DATA;
					handler.sendMessage(msg_reo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Parse errors and a missing reply both send the same fixed network-error text
				// with what 0.
				Message msg_err = new Message();
				msg_err.obj = "网络异常，请检查网络连接";
				msg_err.what = WHAT_DID_LOAD_DATA;
				handler.sendMessage(msg_err);
			}
		} else {
			Message msg = new Message();
			msg.obj = "网络异常，请检查网络连接";
			msg.what = WHAT_DID_LOAD_DATA;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 了解、取消了解
	 * 
	 * @param username
	 * @param blogid
	 * @return
	 */
	public String praise(String username, String blogid) {
		// Toggles praise on a blog and returns "add" for status 1, "cancel" for status 2, the
		// server's contents text for other statuses, or a fixed network-error text when the reply
		// is missing or unparsable.
		String msg = "false";
		String url = "http://appsns.clubs.example/app/complimentBlog.do";
		HttpClienUtil httpClien = new HttpClienUtil(2, 2);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", username));
		params.add(new BasicNameValuePair("blogid", blogid));
		String result = httpClien.doPost(url, params);
		// Null, empty text and the literal "null" all count as no reply.
		if(!"null".equals(result) && !"".equals(result) && result != null){
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(result);
				if (jsonObject.getInt("status") == SUCCESS) {
					msg = "add";
				} else if(jsonObject.getInt("status") == 2){
					msg = "cancel";
				}else{
					msg = jsonObject.getString("contents");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				msg = "网络异常，请检查网络连接";
			}
		}else{
			msg = "网咯异常，请检查网络连接";
		}
		return msg;
	}

	/**
	 * 发表评论
	 * 
	 * @param username
	 * @param bid
	 * @param replyContent
	 * @return blogId和replyId，失败时为false
	 */
	public HashMap pubDicuss(String username, String bid, String replyContent) {
		// Posts a new comment. On success the map holds "blogId" and "replyId" from the first
		// contents entry; on another status it holds only the key "false"; with no reply or a
		// parse error it is empty, so callers must test which keys are present.
		HashMap map = new HashMap();
		String url ="http://appsns.clubs.example/app/addComment.do?";
		HttpClienUtil httpClien = new HttpClienUtil(5, 5);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", username));
		params.add(new BasicNameValuePair("blogid", bid));
		params.add(new BasicNameValuePair("content", replyContent));
		String result = httpClien.doPost(url, params);
		if(!"".equals(result) && !"null".equals(result) && result != null){
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				if (jsonObject.getInt("status") == SUCCESS) {
					JSONArray jsonArray = jsonObject.getJSONArray("contents");
					String blogId = jsonArray.getJSONObject(0).getString("bid");
					String replyId = jsonArray.getJSONObject(0).getString("id");
					map.put("blogId",blogId);
					map.put("replyId",replyId);
				}else{
					map.put("false","网络异常");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * 回复评论
	 * 
	 * @param username
	 *            ，blogid, content, peplyuid
	 * @return replyId，失败时为false
	 */
	public HashMap replyDicuss(String username, String blogid, String content,String peplyuid) {
		// Posts a reply to a comment. On success the map holds "replyId" from the first contents
		// entry, on another status only "false", and with no reply or a parse error it stays
		// empty.
		HashMap map = new HashMap();
		String url = "http://appsns.clubs.example/app/addPeply.do";
		HttpClienUtil httpClien = new HttpClienUtil(3, 3);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", username));
		params.add(new BasicNameValuePair("blogid", blogid));
		params.add(new BasicNameValuePair("content", content));
		params.add(new BasicNameValuePair("peplyuid", peplyuid));
		String result = httpClien.doPost(url, params);
		if(!"".equals(result) && !"null".equals(result) && result != null){
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				if(jsonObject.getInt("status") == SUCCESS){
					JSONArray jsonArray = jsonObject.getJSONArray("contents");
					String replyid = jsonArray.getJSONObject(0).getString("id");
					map.put("replyId",replyid);
				}else{
					map.put("false", "网络异常");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * 删除评论
	 * 
	 * @param replyid
	 *            评论ID
	 */
	public String delReply(String replyid) {
		// Deletes a comment on the server and returns "true", the server's contents text, or the
		// default network-error text when there is no reply or parsing fails; no local rows are
		// changed. replyid is appended without encoding.
		String flag = "网络异常";
		String url = "http://appsns.clubs.example/app/deleteComment.do?commentid="+ replyid;
		String result = HttpUtil.queryStringForGet(url,2);
		if (!"null".equals(result) && !"".equals(result) && result != null) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				if (jsonObject.getInt("status") == SUCCESS) {
					flag = "true";
				}else{
					flag= jsonObject.getString("contents");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	/**
	 * 删除俱乐部动态
	 * 
	 * @param blogid
	 *            微博ID
	 */
	public String delBlog(String blogid) {
		// Deletes a blog on the server with the same result rules as delReply; cached blog,
		// content and comment rows are left in place.
		String flag = "网络异常";
		String url = "http://appsns.clubs.example/app/deleteBlog.do?blogid="+ blogid;
		String result = HttpUtil.queryStringForGet(url,2);
		if (!"null".equals(result) && !"".equals(result) && result != null) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				if (jsonObject.getInt("status") == SUCCESS) {
					flag = "true";
				}else{
					flag= jsonObject.getString("contents");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	/**
	 * 举报
	 * 
	 * @param blogid
	 * @return
	 */
	public String report(String blogid) {
		// Reports a blog; both status branches return the server's contents text, so only the
		// default network-error text marks a missing or unparsable reply.
		String flag = "网络异常";
		String url = "http://appsns.clubs.example/app/reportBlog.do?blogid=" + blogid;
		String result = HttpUtil.queryStringForGet(url,2);
		Log.i(chyy, url+"举报"+result);
		if (!"null".equals(result) && !"".equals(result) && result != null) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				if (jsonObject.getInt("status") == SUCCESS) {
					flag = jsonObject.getString("contents");
				} else {
					flag = jsonObject.getString("contents");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	/**
	 * 获取分类
	 * @return
	 */
	public List getSort(Handler handler,Activity activity){
		// Fetches all blog sorts and, on success, replaces the local sort table; the returned list
		// holds the saved sorts or is empty on any failure.
		SortService sortService = new SortService(activity);
		sharedPHelper = new SharedPreferencesHelper(activity, "tranAppConfig");
		List list = new ArrayList();
		String url = "http://appsns.clubs.example/app/findBlogsort.do";
		HttpClienUtil httpClien = new HttpClienUtil(3, 3);
		String sortResult = httpClien.doGet(url);
		// 设置分类列表更新时间
		String date = DateUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss");
		// The refresh time is written before the reply is checked, so failed requests also record
		// it.
		sharedPHelper.putValue("sortUpdateTime", date);
		if(sortResult != null && !"".equals(sortResult) && !"null".equals(sortResult) ){
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(sortResult);
				if(jsonObject.getInt("status") == SUCCESS){
					// The table is cleared only once status 1 is confirmed, then each sort gets a
					// local id equal to its index; three sorts are saved with ids 0, 1 and 2.
					sortService.deleteTableData();
					JSONArray jsonArray = jsonObject.getJSONArray("contents");
					for(int i=0; i<jsonArray.length(); i++){
						Sort sort = new Sort();
						sort.setId(i);
						sort.setSortid(jsonArray.getJSONObject(i).getString("id"));
						sort.setDname(jsonArray.getJSONObject(i).getString("dname"));
						sort.setDimgurl(jsonArray.getJSONObject(i).getString("dimgurl"));
						sort.setDtype(jsonArray.getJSONObject(i).getString("dtype"));
						sort.setSpecial(jsonArray.getJSONObject(i).getString("dtype"));
						list.add(sort);
						sortService.saveSort(sort);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	/**
	 * 解除好友关系
	 * @param friendid
	 * @return
	 */
	public String delFriend(String friendid){
		// Ends a friendship on the server and returns "true", the server's contents text, or a
		// fixed request-error text when there is no reply or parsing fails; the local friend table
		// is not changed.
		String url ="http://appsns.clubs.example/app/deleteFriend.do?";
		HttpClienUtil httpClien = new HttpClienUtil(2, 2);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("friendsid", friendid));
		String result = httpClien.doPost(url, params);
		if(result != null && !"".equals(result) && !"null".equals(result) ){
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				if(jsonObject.getInt("status") == SUCCESS){
					return "true";
				}else{
					return jsonObject.getString("contents");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "网络请求异常";
	}
	/**
	 * 发表博客,先传ZID然后再传内容
	 * @param values
	 * @return
	 */
	public String publicBlog(String ...values){
		// Takes exactly nine positional values in this order: username, bsort, btype, content,
		// title, imgurl, videourl, model, blogid; fewer throws ArrayIndexOutOfBoundsException. On
		// success the blog echoed back by the server is saved locally and a success text is
		// returned.
		String flag = "网络异常";
		String url = "http://appsns.clubs.example/app/addBlog.do";
		String username = values[0];
		String bsort = values[1];
		String btype = values[2];
		String content = values[3];
		String Title = values[4];
		String imgurl = values[5];
		String videourl = values[6];
		String model = values[7];
		String blogid = values[8];
		HttpClienUtil httpClien = new HttpClienUtil(5, 5);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", username));
		params.add(new BasicNameValuePair("btype", btype));
		params.add(new BasicNameValuePair("bsort", bsort));
		params.add(new BasicNameValuePair("content", content));
		params.add(new BasicNameValuePair("Title", Title));
		params.add(new BasicNameValuePair("imgurl", imgurl));
		params.add(new BasicNameValuePair("videourl", videourl));
		params.add(new BasicNameValuePair("model", model));
		params.add(new BasicNameValuePair("blogid", blogid));
		String s = httpClien.doPost(url, params);
		if(s!=null && !"null".equals(s) && !"".equals(s)){
			JSONObject jsonObject;
			JSONArray jsonArray;
			try {
				jsonObject = new JSONObject(s);
				if(jsonObject.getInt("status") == SUCCESS){
					jsonArray = jsonObject.getJSONArray("contents");
					BlogInfo blogInfo = new BlogInfo();
					blogInfo.setAddtime(jsonArray.getJSONObject(0).getString("addtime"));
					blogInfo.setBtype(jsonArray.getJSONObject(0).getString("btype"));
					blogInfo.setZid(jsonArray.getJSONObject(0).getString("id"));
					blogInfo.setPraiseuid(jsonArray.getJSONObject(0).getString("praiseusername"));
					blogInfo.setTitle(jsonArray.getJSONObject(0).getString("title"));
					blogInfo.setBsortkey(jsonArray.getJSONObject(0).getString("bsort"));
					// 取出博客对象和用户对象
					JSONObject blogJb = jsonArray.getJSONObject(0).getJSONObject("blogcontent");
					JSONObject user = jsonArray.getJSONObject(0).getJSONObject("user");
					// 把内容保存到微博内容里面
					BlogContent blogContent = new BlogContent();
					blogContent.setCid(blogJb.getString("id"));
					blogContent.setImageUrl(blogJb.getString("imgurl"));
					blogContent.setCheckcount(blogJb.getString("checkcount"));
					blogContent.setReservecount(blogJb.getString("reservedcount"));
					String bCont = blogJb.getString("content");
					StringBuffer sb = new StringBuffer();
					// Same link extraction as in findAllBlog: every match is removed from the
					// content, and only the first is fetched by parseUrl.
					Pattern pattern = Pattern.compile("((http|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-z#A-Z0-9\\&%_\\./-~-]*)?");
				    Matcher matcher = pattern.matcher(bCont);
				    String newsUrl = "";
				    HashMap<String, String> map = null;
					while (matcher.find()) {
						String purl = matcher.group();
						sb.append(purl);
						sb.append(",");
						bCont = bCont.replace(purl, "");
					}
					if(!"".equals(sb.toString())){
						String[] arrUrl = sb.toString().substring(0, sb.length() - 1).split(",");
						if(arrUrl.length>0){
							newsUrl = arrUrl[0];
							map = parseUrl(arrUrl[0]);
						}
					}
					if (map != null) {
						blogContent.setNewsUrl(newsUrl);
						Log.i(chyy, "Google连接title"+map.get("title"));
						blogContent.setNewsTitle(map.get("title"));
						blogContent.setNewsDescription(map.get("picUrl"));
					}
					blogContent.setNeirong(bCont);
					blogContent.setVideoUrl(blogJb.getString("videourl"));
					blogContent.setModel(blogJb.getString("model"));
					blogInfo.setBkey(blogJb.getString("id"));
					blogInfo.setUid(user.getString("id"));
					blogInfo.setUsername(user.getString("username"));
					blogInfo.setPhoto(user.getString("photo"));
					// Saved without an existence check, unlike findAllBlog; a later refresh that
					// returns the same zid updates these rows through its upsert.
					blogInfoService.saveBlogInfo(blogInfo);
					blogContentService.saveBlogContent(blogContent);
					flag = "发表成功";
				}else{
					// optString returns an empty string when contents is absent, so a failure
					// without a message yields "".
					flag = jsonObject.optString("contents");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return flag;
	}
	
	/**
	 * 分析链接页面,并获取标题和图片地址
	 * 
	 * @param url
	 * @return
	 */
	public HashMap<String, String> parseUrl(String url){
		// Downloads the page with Jsoup, waiting at most 2000 ms, and returns a map with "title"
		// and "picUrl". The map is empty when the fetch throws IOException, and a page that
		// arrived only after 2000 ms gets the timeout title and no picture.
		HashMap<String, String> map = new HashMap<String, String>();
		Document doc;
		long start = System.currentTimeMillis();
		try {
			doc = Jsoup.connect(url).data("jquery", "java").userAgent("Mozilla").cookie("auth", "token").timeout(2000).get();
			String title = "无标题";
			String picUrl = "";
			// 连接时间小于2S的时候
			if (System.currentTimeMillis() - start < 2000) {
				// A missing or empty page title keeps the default placeholder title.
				if (doc.title() != null && !"".equals(doc.title())) {
					title = doc.title();
				}
				Elements elements = doc.select("meta[name$=description]");
				// Picks images whose src contains ".jpg" or ".jpeg" in any case; such a src is at
				// least four characters long, so substring(0, 4) below always has enough text.
				Elements ets = doc.select("img[src~=(?i)\\.(jpe?g)]");
				if (elements !=null && elements.size()>0) {
					elements.first().attr("content");
				}
				if (ets != null && ets.size() > 0) {
					// A src that already starts with "http" is used as it is; any other src is
					// resolved by Jsoup's "abs:" prefix against the page's base address.
					if("http".equals(ets.first().attr("src").substring(0, 4))){
						picUrl = ets.first().attr("src");
					}else{
						picUrl = ets.first().attr("abs:src");
					}
				}else{
					picUrl = "";
				}
			} else {
				title = "连接超时";
			}
			// Both keys are set only when the fetch itself succeeded.
			map.put("picUrl", picUrl);
			map.put("title", title);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return map;
	}
	
	// 获取评论列表
	public boolean getDiscussList(String blogId,String countsum, String indexid,String isnew) {
		// Loads one page of comments for a blog, saving the ones not yet cached; it returns true
		// on status 1 even when the page is empty, and false on a missing reply, another status or
		// a parse error.
		boolean flag = false;
		HttpClienUtil httpClien = new HttpClienUtil(2,2);
		String url ="http://appsns.clubs.example/app/findComments.do?";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("blogid", blogId));
		params.add(new BasicNameValuePair("countsum", countsum));
		params.add(new BasicNameValuePair("indexid", indexid));
		params.add(new BasicNameValuePair("isnew", isnew));
		String result = httpClien.doPost(url, params);
		// The reply must at least mention "status" before it is parsed.
		if (result != null && !"".equals(result) && result.contains("status")) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				if (jsonObject.getInt("status") == SUCCESS) {
					JSONArray jsonArray = jsonObject.getJSONArray("contents");
					if (jsonArray != null && jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							Replay replay = new Replay();
							replay.setZid(jsonArray.getJSONObject(i).getString("id"));
							replay.setAddtime(jsonArray.getJSONObject(i).getString("addtime"));
							replay.setBkey(jsonArray.getJSONObject(i).getString("bid"));
							replay.setReplynr(jsonArray.getJSONObject(i).getString("content"));
							// Unlike findAllBlog, every comment here must carry a commentuser
							// object; if one does not, the exception ends the loop, earlier
							// comments stay saved and false is returned.
							JSONObject commentuser = jsonArray.getJSONObject(i).getJSONObject("commentuser");
							replay.setRusername(commentuser.getString("username"));
							replay.setRid(commentuser.getString("id"));
							replay.setPhoto(commentuser.getString("photo"));
							// 已保存的评论不重复保存
							if (replyService.findReplyZid(replay.getZid()).size() == 0) {
								replyService.saveReplay(replay);
							}
						}
					}
					flag = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.i(chyy, "刷新评论解析异常");
			}
		}
		return flag;
	}
	
	// 添加好友
	public boolean addFriend(Activity activity,String username, String friendName, int fuid, Handler handler) {
		// Adds a friend on the server and always writes "addFriend" = "false" to preferences. On
		// success it saves a local Friends row with the given name and id, posts WHAT_FINDUSER_SUC
		// with the server text and returns true; every other path posts WHAT_FINDUSER_ERO and
		// returns false.
		boolean flag = false;
		sharedPHelper = new SharedPreferencesHelper(activity,"tranAppConfig");
		String url = "http://appsns.clubs.example/app/addFriend.do" + "?" + "username=" + Uri.encode(username) + "&" + "fuid=" + fuid;
		// One Message is built up front and sent exactly once on whichever path is taken.
		Message msg = new Message();
		String result = HttpUtil.queryStringForGet(url, 20);
		if (result != null && !"null".equals(result)) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				if (jsonObject.getInt("status") == SUCCESS) {
					// 运行添加好友标志
					sharedPHelper.putValue("addFriend", "false");
					Friends friends = new Friends();
					friends.setUsername(friendName);
					friends.setUid(fuid);
					friendService.saveFriend(friends);
					flag = true;
					msg.what = WHAT_FINDUSER_SUC;
					msg.obj = jsonObject.getString("contents");
					handler.sendMessage(msg);
				} else {
					sharedPHelper.putValue("addFriend", "false");
					msg.what = WHAT_FINDUSER_ERO;
					msg.obj = jsonObject.getString("contents");
					handler.sendMessage(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				sharedPHelper.putValue("addFriend", "false");
				msg.what = WHAT_FINDUSER_ERO;
				msg.obj = "网络异常，请检查网络连接";
				handler.sendMessage(msg);
			}
		} else {
			msg.what = WHAT_FINDUSER_ERO;
			msg.obj = "网络异常，请检查网络连接";
			handler.sendMessage(msg);
			sharedPHelper.putValue("addFriend", "false");
		}
		return flag;
	}
	
	/**
	 * 获取推荐好友
	 * @param username
	 */
	public void getReFriend(String username,Handler handler){
		// Fetches recommended friends and always posts exactly one WHAT_RECOMMEND_FRIEND message
		// carrying the list, so a failure arrives as an empty list, or as a partial one if parsing
		// fails partway through the entries.
		List list = new ArrayList();
		String url ="http://appsns.clubs.example/app/recommendFriend.do?";
		HttpClienUtil httpClien = new HttpClienUtil(2,2);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", username));
		String result = httpClien.doPost(url, params);
		if (result != null&& !"".equals(result) && !"null".equals(result) ) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				if (jsonObject.getInt("status") == SUCCESS) {
					JSONArray jsonArray = jsonObject.getJSONArray("contents");
					if(jsonArray != null && !"".equals(jsonArray) && !"null".equals(jsonArray) ){
						for(int i=0; i<jsonArray.length(); i++){
							RecoFriend recoFriend = new RecoFriend();
							recoFriend.id = jsonArray.getJSONObject(i).getString("id");
							recoFriend.utype = jsonArray.getJSONObject(i).getString("utype");
							recoFriend.username = jsonArray.getJSONObject(i).getString("username");
							recoFriend.regtime = jsonArray.getJSONObject(i).getString("regtime");
							recoFriend.photo = jsonArray.getJSONObject(i).getString("photo");
							recoFriend.citycode = jsonArray.getJSONObject(i).getString("citycode");
							recoFriend.cityname = jsonArray.getJSONObject(i).getString("cityname");
							recoFriend.carbrand = jsonArray.getJSONObject(i).getString("carbrand");
							recoFriend.realname = jsonArray.getJSONObject(i).getString("realname");
							recoFriend.summary = jsonArray.getJSONObject(i).getString("summary");
							recoFriend.url = jsonArray.getJSONObject(i).getString("url");
							list.add(recoFriend);
						}
					}
					Message msg = new Message();
					msg.obj = list;
					msg.what = WHAT_RECOMMEND_FRIEND;
					handler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.obj = list;
					msg.what = WHAT_RECOMMEND_FRIEND;
					handler.sendMessage(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Message msg = new Message();
				msg.obj = list;
				msg.what = WHAT_RECOMMEND_FRIEND;
				handler.sendMessage(msg);
			}
		}else{
			Message msg = new Message();
			msg.obj = list;
			msg.what = WHAT_RECOMMEND_FRIEND;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * 获取全部好友
	 */
	public String findAllFriends(String username){
		// Reloads the full friend list: on status 1 the local table is replaced and "true" is
		// returned. When the server's contents text is exactly the no-friends message, the table
		// is cleared and "false" is returned, while any other failure leaves the table untouched
		// and also returns "false".
		String flag = "false";
		HttpClienUtil httpClien = new HttpClienUtil(2,2);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", username));
		String data = httpClien.doPost("http://appsns.clubs.example/app/findFriends.do", params);
		JSONObject jsonData;
		JSONArray array;
		// The "friendUpdate" flag is set to "true" before the request, whatever its outcome.
		sharedPHelper.putValue("friendUpdate","true");
		// The literal text "null" is not excluded here; it fails to parse as an object and ends up
		// in the catch, returning "false".
		if (data != null && !"".equals(data)) { 
			try {
				jsonData = new JSONObject(data);
				if (jsonData.getInt("status") == SUCCESS) {
					// 刷新好友列表前删除所有内容
					friendService.deleteTableData();
					array = jsonData.getJSONArray("contents");
					for (int i = 0; i < array.length(); i++) {
						Friends friends = new Friends();
						friends.setUid(array.getJSONObject(i).getInt("fuid"));
						friends.setFriendid(array.getJSONObject(i).getInt("feiendid"));
						friends.setBlogCount(array.getJSONObject(i).getInt("blogcount"));
						friends.setBlogSum(array.getJSONObject(i).getInt("blogsum"));
						friends.setPhoto(array.getJSONObject(i).getString("photo"));
						friends.setPosttime(array.getJSONObject(i).getString("posttime"));
						friends.setRegtime(array.getJSONObject(i).getString("regtime"));
						friends.setUsername(array.getJSONObject(i).getString("username"));
						friends.setuType(array.getJSONObject(i).getInt("utype"));
						friendService.saveFriend(friends);
					}
					flag = "true";
				} else {
					// Only this exact server text clears the table; other failure messages keep
					// the old friend rows.
					if("暂无好友信息".equals(jsonData.getString("contents"))){
						friendService.deleteTableData();
						flag = "false";
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return flag;
	}
}
