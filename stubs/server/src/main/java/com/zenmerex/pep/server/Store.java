/*
 * Keeps all server state in memory and turns it into the JSON the app reads. The constructor loads
 * a bundled JSON resource once, rewriting each "/files/ URL prefix to this server's base, puts the
 * listed images into uploads, and builds users, follows and clips from it. Lookup helpers throw
 * ApiError 401, 404 or 403 when the caller or record is missing. The JSON-shaping methods
 * recompute counts such as likes, fans, shows and usage by scanning the maps on every call, so
 * there are no stored counters to keep in step. Top comments and shows come back in reverse
 * insertion order, and page cuts any JsonArray into the index, len, count, total and remain
 * fields.
 */
package com.zenmerex.pep.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Everything the server holds, in memory: the data file's users, clips and settings, the users who
 * sign in, follows, likes, comments and shows, notifications, uploads and tasks. Also shapes them
 * into the JSON the app's beans read (User, UserProfileInfo, Card, CardDetail, Comment,
 * PageListBean).
 */
final class Store {

    static final String FILES = "/files/";
    static final String PAGES = "/pages/";

    static final class Upload {
        final byte[] bytes;
        final String contentType;

        Upload(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    static final class User {
        String id;
        String phone;
        String name;
        String avatar;
        String desc;
        boolean needInfo;
        final Set<String> following = new LinkedHashSet<>();
        final JsonObject switches = new JsonObject();
        final List<JsonObject> notices = new ArrayList<>();
    }

    static final class Clip {
        JsonObject src;
        String id;
        String userId;
        int type;
        long time;
        int baseLikes;
        final Set<String> likes = new LinkedHashSet<>();
        final Set<String> collectedBy = new LinkedHashSet<>();
    }

    static final class Comment {
        String id;
        String clipId;
        String userId;
        String content;
        String parentId;   // the top-level comment a reply belongs to, or null
        String reUserId;   // whose comment a reply answers
        long time;
        boolean show;      // a "show": a picture or video published under a clip
        String image;
        String video;
        final Set<String> likes = new LinkedHashSet<>();
    }

    /** A renderer task: the stand-in completes it at once with the uploaded image as its result. */
    static final class Task {
        String id;
        String kind;
        String guid;
        String clipId;
        String actionId;
    }

    final String base;
    final JsonObject data;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> codes = new ConcurrentHashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    final Map<String, Clip> clips = new LinkedHashMap<>();
    final Map<String, Comment> comments = new LinkedHashMap<>();
    final Map<String, Upload> uploads = new ConcurrentHashMap<>();
    final Map<String, Task> tasks = new HashMap<>();
    final Map<String, JsonObject> roles = new LinkedHashMap<>();
    final Map<String, String> roleOwner = new HashMap<>();
    final List<String> logs = new ArrayList<>();
    private final AtomicLong ids = new AtomicLong(1000);

    Store(String base) {
        this.base = base;
        try (InputStream in = Store.class.getResourceAsStream("/moxie-server-data.json")) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            data = JsonParser.parseString(text.replace("\"/files/", "\"" + base + "/files/")).getAsJsonObject();
            for (JsonElement e : data.getAsJsonArray("images")) {
                String name = e.getAsString();
                try (InputStream img = Store.class.getResourceAsStream("/images/" + name)) {
                    uploads.put(name, new Upload(img.readAllBytes(), "image/png"));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("moxie-server-data.json", e);
        }
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = newUser(o.get("id").getAsString(), o.get("phone").getAsString());
            u.name = o.get("name").getAsString();
            u.avatar = o.get("avatar").getAsString();
            u.desc = o.get("person_desc").getAsString();
            u.needInfo = false;
        }
        for (JsonElement e : data.getAsJsonArray("follows")) {
            JsonArray pair = e.getAsJsonArray();
            users.get(pair.get(0).getAsString()).following.add(pair.get(1).getAsString());
        }
        for (JsonElement e : data.getAsJsonArray("clips")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            Clip c = new Clip();
            c.id = o.remove("content_id").getAsString();
            c.userId = o.remove("user_id").getAsString();
            c.type = o.get("type").getAsInt();
            c.time = o.get("create_time").getAsLong();
            c.baseLikes = o.remove("like_count").getAsInt();
            c.src = o;
            clips.put(c.id, c);
        }
    }

    String newId(String prefix) {
        return prefix + ids.incrementAndGet();
    }

    User newUser(String id, String phone) {
        User u = new User();
        u.id = id;
        u.phone = phone;
        u.name = "";
        u.avatar = "";
        u.desc = "";
        u.needInfo = true;
        u.switches.addProperty("system_switch", true);
        u.switches.addProperty("comment_switch", true);
        u.switches.addProperty("clothes_online", true);
        users.put(id, u);
        return u;
    }

    /** The caller: the user of the request's token, null without one. */
    User viewer(MoxieServer.Req req) {
        String id = req.token != null ? sessions.get(req.token) : null;
        return users.get(id);
    }

    User me(MoxieServer.Req req) {
        User u = viewer(req);
        if (u == null) {
            throw new MoxieServer.ApiError(401, "please sign in");
        }
        return u;
    }

    User user(String id) {
        User u = users.get(id);
        if (u == null) {
            throw new MoxieServer.ApiError(404, "no such user");
        }
        return u;
    }

    Clip clip(String id) {
        Clip c = clips.get(id);
        if (c == null) {
            throw new MoxieServer.ApiError(404, "no such clip");
        }
        return c;
    }

    Comment comment(String id) {
        Comment c = comments.get(id);
        if (c == null) {
            throw new MoxieServer.ApiError(403, "no such comment");
        }
        return c;
    }

    // ---- uploads

    /** Keeps an uploaded file; its guid is also the last part of the URL that serves it back. */
    String keep(MoxieServer.Part part) {
        // the app sends the URL-encoded path of the file as its name: the extension is the last segment's
        String name = part.fileName == null ? "" : URLDecoder.decode(part.fileName, StandardCharsets.UTF_8);
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        String guid = newId("up") + (dot >= 0 ? name.substring(dot) : "");
        uploads.put(guid, new Upload(part.bytes, part.contentType));
        return guid;
    }

    String url(String guid) {
        return guid == null || guid.isEmpty() ? "" : guid.startsWith("http") ? guid : base + FILES + guid;
    }

    /** The guid of a photo given as a guid or as one of this server's URLs. */
    String guidOf(String photo) {
        String prefix = base + FILES;
        return photo.startsWith(prefix) ? photo.substring(prefix.length()) : photo;
    }

    /** Width and height of an uploaded PNG or JPEG, {0, 0} for anything else. */
    int[] size(String guid) {
        Upload up = guid == null ? null : uploads.get(guid);
        byte[] b = up == null ? new byte[0] : up.bytes;
        if (b.length > 24 && (b[0] & 0xff) == 0x89 && b[1] == 'P') {
            return new int[]{be(b, 16, 4), be(b, 20, 4)};
        }
        for (int i = 2; b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 && i + 9 < b.length; ) {
            int marker = b[i + 1] & 0xff;
            if (marker >= 0xc0 && marker <= 0xcf && marker != 0xc4 && marker != 0xc8 && marker != 0xcc) {
                return new int[]{be(b, i + 7, 2), be(b, i + 5, 2)};
            }
            i += 2 + be(b, i + 2, 2);
        }
        return new int[]{0, 0};
    }

    private static int be(byte[] b, int at, int n) {
        int v = 0;
        for (int i = 0; i < n; i++) {
            v = (v << 8) | (b[at + i] & 0xff);
        }
        return v;
    }

    JsonObject uploaded(String guid) {
        JsonObject o = new JsonObject();
        o.addProperty("guid", guid);
        o.addProperty("url", url(guid));
        return o;
    }

    // ---- notifications

    /** Adds a notice for a user, unless it is their own doing or they turned that kind off. */
    void notify(String toUserId, String kindSwitch, User from, String content, String clipId, String reCommentId) {
        User to = users.get(toUserId);
        if (to == null || from == null || to.id.equals(from.id) || !to.switches.get(kindSwitch).getAsBoolean()) {
            return;
        }
        JsonObject n = new JsonObject();
        n.addProperty("msg_id", newId("msg"));
        n.addProperty("avatar", from.avatar);
        n.addProperty("content", from.name + ": " + content);
        n.addProperty("clip_id", clipId);
        n.addProperty("re_comment_id", reCommentId);
        n.addProperty("re_comment_user_name", from.name);
        n.addProperty("time_stamp", System.currentTimeMillis() / 1000);
        n.addProperty("time_desc", "just now");
        Clip c = clipId == null ? null : clips.get(clipId);
        n.addProperty("img", c == null ? null : c.src.get("img_thumbnail").getAsString());
        to.notices.add(0, n);
    }

    // ---- shapes the app's beans read

    /** com.zenmerex.moxie.common.bean.User */
    JsonObject userJson(User u, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("name", u.name);
        o.addProperty("avatar", u.avatar);
        o.addProperty("is_need_info", u.needInfo);
        o.addProperty("is_vip", false);
        o.addProperty("person_desc", u.desc);
        o.addProperty("is_authentication", false);
        o.addProperty("authentication_desc", "");
        o.addProperty("is_following", viewer != null && viewer.following.contains(u.id));
        o.addProperty("fan_num", fans(u).size());
        return o;
    }

    /** com.zenmerex.moxie.usercenter.bean.UserProfileInfo */
    JsonObject profileJson(User u, User viewer) {
        JsonObject o = userJson(u, viewer);
        int shows = 0;
        for (Comment c : comments.values()) {
            if (c.show && c.userId.equals(u.id)) {
                shows++;
            }
        }
        int collected = 0;
        int collectedDress = 0;
        int published = 0;
        for (Clip c : clips.values()) {
            if (c.collectedBy.contains(u.id)) {
                collected++;
                if (c.type == 2) {
                    collectedDress++;
                }
            }
            if (c.userId.equals(u.id)) {
                published++;
            }
        }
        o.addProperty("follow_num", u.following.size());
        o.addProperty("selected_count", published);
        o.addProperty("collect_count", collected);
        o.addProperty("collect_dress_count", collectedDress);
        o.addProperty("person_show_num", shows);
        o.addProperty("show_num", shows);
        return o;
    }

    List<User> fans(User u) {
        List<User> out = new ArrayList<>();
        for (User other : users.values()) {
            if (other.following.contains(u.id)) {
                out.add(other);
            }
        }
        return out;
    }

    /** com.zenmerex.moxie.home.bean.Card */
    JsonObject cardJson(Clip c, User viewer) {
        JsonObject o = c.src.deepCopy();
        o.remove("cate_ids");
        o.remove("labels");
        o.addProperty("content_id", c.id);
        o.add("user", userJson(users.get(c.userId), viewer));
        o.addProperty("like_count", c.baseLikes + c.likes.size());
        o.addProperty("is_like", viewer != null && c.likes.contains(viewer.id));
        o.addProperty("show_count", shows(c.id).size());
        // the captions the feed's cards show
        o.add("comment", c.src.get("desc"));
        o.add("show_title", c.src.get("title"));
        return o;
    }

    /** com.zenmerex.moxie.home.cardpreview.bean.CardDetail */
    JsonObject detailJson(Clip c, User viewer) {
        JsonObject o = cardJson(c, viewer);
        o.addProperty("clip_id", c.id);
        o.addProperty("time", c.time);
        List<Comment> top = topComments(c.id);
        o.addProperty("comment_count", top.size());
        o.add("comment", commentList(top.subList(0, Math.min(3, top.size())), viewer));
        List<Comment> shows = shows(c.id);
        o.add("show_list", commentList(shows.subList(0, Math.min(6, shows.size())), viewer));
        int usage = 0;
        for (Task t : tasks.values()) {
            if (c.id.equals(t.clipId)) {
                usage++;
            }
        }
        o.addProperty("usage", usage);
        o.add("label", c.src.has("labels") ? c.src.get("labels").deepCopy() : new JsonArray());
        o.addProperty("is_original", 1);
        o.addProperty("can_comment", true);
        JsonArray images = new JsonArray();
        JsonObject img = new JsonObject();
        img.add("url", c.src.get("preview_img"));
        img.add("width", c.src.get("preview_img_w"));
        img.add("height", c.src.get("preview_img_h"));
        images.add(img);
        o.add("images", images);
        JsonArray rec = new JsonArray();
        for (Clip other : clips.values()) {
            if (other != c && other.type == c.type && rec.size() < 6) {
                rec.add(cardJson(other, viewer));
            }
        }
        o.add("recommend_list", rec);
        o.add("purchase", new JsonArray());
        return o;
    }

    List<Comment> topComments(String clipId) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : comments.values()) {
            if (!c.show && c.parentId == null && c.clipId.equals(clipId)) {
                out.add(0, c);
            }
        }
        return out;
    }

    List<Comment> shows(String clipId) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : comments.values()) {
            if (c.show && c.parentId == null && (clipId == null || c.clipId.equals(clipId))) {
                out.add(0, c);
            }
        }
        return out;
    }

    List<Comment> replies(String commentId) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : comments.values()) {
            if (commentId.equals(c.parentId)) {
                out.add(c);
            }
        }
        return out;
    }

    JsonArray commentList(List<Comment> list, User viewer) {
        JsonArray a = new JsonArray();
        for (Comment c : list) {
            a.add(commentJson(c, viewer));
        }
        return a;
    }

    /** com.zenmerex.moxie.home.bean.Comment */
    JsonObject commentJson(Comment c, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("comment_id", c.id);
        o.addProperty("content_id", c.clipId);
        o.addProperty("content", c.content);
        o.add("user", userJson(users.get(c.userId), viewer));
        o.addProperty("like_count", c.likes.size());
        o.addProperty("is_like", viewer != null && c.likes.contains(viewer.id));
        o.add("re_user", c.reUserId == null ? JsonNull.INSTANCE : userJson(users.get(c.reUserId), viewer));
        o.addProperty("create_time", c.time);
        o.addProperty("image", c.image);
        o.addProperty("image_s", c.image == null ? "" : c.image);
        int[] size = size(c.image == null ? null : guidOf(c.image));
        o.addProperty("image_w", size[0]);
        o.addProperty("image_h", size[1]);
        o.addProperty("gif_w", 0);
        o.addProperty("gif_h", 0);
        o.addProperty("gif_url", (String) null);
        o.addProperty("video_url", c.video);
        Clip clip = clips.get(c.clipId);
        o.addProperty("is_clip_user", clip != null && clip.userId.equals(c.userId));
        o.addProperty("type", 0);
        if (c.parentId == null) {
            List<Comment> replies = replies(c.id);
            o.addProperty("second_count", replies.size());
            o.add("second_comments", page(commentList(replies, viewer), 0, 2));
        } else {
            o.addProperty("second_count", 0);
        }
        return o;
    }

    /** com.tellavo.framework.bean.PageListBean: one page of the list from index, count long. */
    static JsonObject page(JsonArray all, int index, int count) {
        if (count <= 0) {
            count = 20;
        }
        index = Math.max(0, index);
        JsonArray list = new JsonArray();
        for (int i = index; i < all.size() && i < index + count; i++) {
            list.add(all.get(i));
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("index", index);
        o.addProperty("len", count);
        o.addProperty("count", list.size());
        o.addProperty("total", all.size());
        o.addProperty("remain", index + list.size() < all.size() ? 1 : 0);
        return o;
    }

    JsonArray cards(Iterable<Clip> list, User viewer) {
        JsonArray a = new JsonArray();
        for (Clip c : list) {
            a.add(cardJson(c, viewer));
        }
        return a;
    }

    List<Clip> newestFirst() {
        List<Clip> out = new ArrayList<>(clips.values());
        out.sort((a, b) -> Long.compare(b.time, a.time));
        return out;
    }

    JsonElement dataOf(String key) {
        JsonElement e = data.get(key);
        return e == null ? JsonNull.INSTANCE : e.deepCopy();
    }
}
