package com.zenmerex.pep.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The home feed and card lists (HomeApi, RecommendApi, FusionApi's clip calls, RoleApi's collected
 * list, TemplateApi), a clip's detail, likes (collect / uncollect), publishing (publish.api
 * MakeupApi, ClipApi), share, remote config and strings, the beta version check and the app's logs.
 */
final class ClipEndpoints {

    static void register(MoxieServer s) {
        Store st = s.store;

        // ---- lists of cards
        s.route("/v1/beautify/index/category", req -> st.dataOf("categories"));
        MoxieServer.Handler cards = req ->
                Store.page(st.cards(inCategory(st, req.str("cate_id"), 0), st.viewer(req)),
                        req.num("index", 0), req.num("count", 20));
        s.route("/v1/beautify/index/cards", cards);
        // the makeup home's list (MakeUpHomeActivity asks for category "1")
        s.route("/v1/app/home/cards", cards);
        s.route("/v1/clip/edit/categoryv2", req -> st.dataOf("edit_categories"));
        s.route("/v1/clip/edit/list", req ->
                Store.page(st.cards(inCategory(st, req.str("cate_id"), 2), st.viewer(req)),
                        req.num("index", 0), req.num("count", 20)));
        // the dress feed's 2D tab lists the dresses (type 2), its 3D tab the 3D ones (type 10)
        s.route("/v1/dress/index/recommend", req ->
                Store.page(st.cards(inCategory(st, "", req.str("role_type").equals("3d") ? 10 : 2), st.viewer(req)),
                        req.num("index", 0), req.num("count", 20)));
        // the clothes tab's picture pager: the dresses' pictures, newest first
        s.route("/v1/dress/index/home", req -> {
            JsonArray list = new JsonArray();
            for (Store.Clip c : inCategory(st, "", 2)) {
                JsonObject url = new JsonObject();
                url.add("url", c.src.get("preview_img"));
                list.add(url);
            }
            JsonObject o = new JsonObject();
            o.add("list", list);
            return o;
        });
        // a user's published clips (the first tab of a user's page; no user_id: the caller's)
        s.route("/v1/app/user/selected", req -> {
            String id = req.str("user_id");
            Store.User u = id.isEmpty() ? st.me(req) : st.user(id);
            List<Store.Clip> mine = new ArrayList<>();
            for (Store.Clip c : st.newestFirst()) {
                if (c.userId.equals(u.id)) {
                    mine.add(c);
                }
            }
            return Store.page(st.cards(mine, st.viewer(req)), req.num("index", 0), req.num("count", 20));
        });
        s.route("/v1/clip/clothes/newClip", req -> {
            List<Store.Clip> soon = new ArrayList<>();
            for (Store.Clip c : st.newestFirst()) {
                if (c.src.has("new_soon")) {
                    soon.add(c);
                }
            }
            Store.User viewer = st.viewer(req);
            JsonObject page = Store.page(st.cards(soon, viewer), req.num("index", 0), req.num("count", 20));
            JsonObject sw = new JsonObject();
            sw.addProperty("clothes_online", viewer != null && viewer.switches.get("clothes_online").getAsBoolean());
            page.add("switch", sw);
            return page;
        });
        s.route("/v1/clip/index/guessClipsV2", req -> {
            Store.Clip clip = st.clip(req.str("clipid"));
            String label = req.str("labelid");
            List<Store.Clip> same = new ArrayList<>();
            for (Store.Clip c : st.newestFirst()) {
                if (c != clip && c.type == clip.type && (label.isEmpty() || hasLabel(c, label))) {
                    same.add(c);
                }
            }
            return Store.page(st.cards(same, st.viewer(req)), req.num("index", 0), 20);
        });
        // a label's clips (LabelListActivity), newest first
        s.route("/v1/clip/list/byLabel", req -> {
            List<Store.Clip> found = new ArrayList<>();
            for (Store.Clip c : st.newestFirst()) {
                if (hasLabel(c, req.str("label"))) {
                    found.add(c);
                }
            }
            return Store.page(st.cards(found, st.viewer(req)), req.num("index", 0), req.num("count", 20));
        });
        s.route("/v1/template/index/lists", req -> {
            JsonArray all = new JsonArray();
            int type = req.num("type", 0);
            for (JsonElement e : st.data.getAsJsonArray("templates")) {
                if (e.getAsJsonObject().get("type").getAsInt() == type) {
                    all.add(e);
                }
            }
            return Store.page(all, 0, Math.max(1, all.size()));
        });

        // ---- one clip
        s.route("/v1/clip/index/profile", req -> st.detailJson(st.clip(req.str("clip_id")), st.viewer(req)));
        s.route("/v1/clip/profile/clothes", req -> st.detailJson(st.clip(req.str("clip_id")), st.viewer(req)));
        s.route("/v1/clip/status/audit", req -> {
            Store.Clip c = st.clip(req.str("clipid"));
            JsonObject o = new JsonObject();
            o.add("audit_status", c.src.get("status"));
            return o;
        });

        // ---- likes: collecting a clip likes it; the collected list is the user's liked clips
        s.route("/v1/clip/action/collect", req -> {
            Store.User me = st.me(req);
            Store.Clip c = st.clip(req.str("clip_id"));
            c.likes.add(me.id);
            c.collectedBy.add(me.id);
            return null;
        });
        s.route("/v1/clip/action/uncollect", req -> {
            Store.User me = st.me(req);
            Store.Clip c = st.clip(req.str("clip_id"));
            c.likes.remove(me.id);
            c.collectedBy.remove(me.id);
            return null;
        });
        s.route("/v1/clip/collect/list", req -> {
            Store.User me = st.me(req);
            int type = req.num("type", 0);
            List<Store.Clip> mine = new ArrayList<>();
            for (Store.Clip c : st.newestFirst()) {
                if (c.collectedBy.contains(me.id) && (type == 0 || c.type == type)) {
                    mine.add(c);
                }
            }
            return Store.page(st.cards(mine, me), req.num("index", 0), req.num("count", 20));
        });

        // ---- publishing
        s.route("/v1/clip/index/publishLabelConfig", req -> st.dataOf("label_config"));
        // ref_id: the clip the look was made from, or the guid of the uploaded makeup target;
        // data: the publisher's JSON (title, desc, label ids, desc_images)
        s.route("/v1/clip/index/publish", req -> {
            Store.User me = st.me(req);
            JsonObject extra = req.str("data").startsWith("{") ? JsonParser.parseString(req.str("data")).getAsJsonObject() : new JsonObject();
            Store.Clip ref = st.clips.get(req.str("ref_id"));
            Store.Clip c = new Store.Clip();
            c.id = st.newId("clip");
            c.userId = me.id;
            c.type = ref != null ? ref.type : 1;
            c.time = System.currentTimeMillis() / 1000;
            String guid = st.guidOf(req.str("preview_img"));
            String img = st.url(guid);
            int[] size = st.size(guid);
            JsonObject o = new JsonObject();
            o.addProperty("type", c.type);
            o.addProperty("title", extra.has("title") ? extra.get("title").getAsString()
                    : ref != null ? ref.src.get("title").getAsString() : "");
            o.addProperty("sub_title", "");
            o.addProperty("name", me.name);
            o.addProperty("preview_img", img);
            o.addProperty("img_thumbnail", img);
            o.addProperty("preview_img_w", size[0]);
            o.addProperty("preview_img_h", size[1]);
            o.addProperty("ref_id", req.str("ref_id"));
            o.addProperty("res_id", ref != null ? ref.src.get("res_id").getAsString() : "");
            o.addProperty("clip_source", "user");
            o.addProperty("create_time", c.time);
            o.addProperty("status", 1);
            o.addProperty("verify_face", false);
            o.addProperty("has_headwear", false);
            o.addProperty("cloth_entry", 0);
            o.addProperty("desc", extra.has("desc") ? extra.get("desc").getAsString() : req.str("data"));
            o.add("cate_ids", new JsonArray());
            JsonArray labels = new JsonArray();
            for (JsonElement id : extra.has("labels") ? extra.getAsJsonArray("labels") : new JsonArray()) {
                for (JsonElement l : st.data.getAsJsonObject("label_config").getAsJsonArray("labels")) {
                    if (l.getAsJsonObject().get("label_id").equals(id)) {
                        JsonObject label = new JsonObject();
                        label.add("labelid", id);
                        label.add("name", l.getAsJsonObject().get("label_name"));
                        label.addProperty("goto", "");
                        labels.add(label);
                    }
                }
            }
            o.add("labels", labels);
            c.src = o;
            st.clips.put(c.id, c);
            return st.cardJson(c, me);
        });
        s.route("/v1/clip/index/remove", req -> {
            Store.User me = st.me(req);
            Store.Clip c = st.clip(req.str("clip_id"));
            if (!c.userId.equals(me.id)) {
                throw new MoxieServer.ApiError(403, "not your clip");
            }
            st.clips.remove(c.id);
            return null;
        });

        // ---- share
        s.route("/v1/app/share/config", req -> {
            JsonObject o = st.dataOf("share_config").getAsJsonObject();
            String clip = req.fields.getOrDefault("clipid", req.str("clip_id"));
            o.getAsJsonObject("share_info").addProperty("code", clip);
            o.getAsJsonObject("share_info").addProperty("web_url", st.base + "/share/" + clip);
            return o;
        });
        s.route("/v1/app/share/alert", req -> {
            JsonObject o = new JsonObject();
            o.add("share_way", st.dataOf("share_ways"));
            o.addProperty("code", req.str("source"));
            return o;
        });
        s.route("/v1/app/share/clip", req -> {
            Store.Clip c = st.clip(req.str("code"));
            return st.cardJson(c, st.viewer(req));
        });
        s.route("/v1/app/share/record", req -> {
            st.logs.add("share " + req.str("page_source") + " " + req.str("clipid"));
            return null;
        });

        // ---- remote config, strings, versions
        s.route("/v1/com/config/get", req -> {
            JsonObject all = st.data.getAsJsonObject("config");
            JsonObject o = new JsonObject();
            for (String mark : req.str("marks").split(",")) {
                if (all.has(mark)) {
                    o.add(mark, all.get(mark).deepCopy());
                }
            }
            return o;
        });
        s.route("/v1/com/config/localization", req -> {
            // No translations are held here: version 0 with no entries, so nothing is replaced.
            JsonObject o = new JsonObject();
            String lc = req.str("lc");
            o.addProperty("lc", lc);
            o.addProperty("ln", lc.contains("_") ? lc.substring(0, lc.indexOf('_')) : lc);
            o.addProperty("ver", 0);
            o.add("entries", new JsonObject());
            o.addProperty("pc", "");
            return o;
        });
        s.route("/v1/app/publicbeta/android", req -> st.dataOf("beta_version"));
        s.route("/h5/office/package/listcommon", req -> Store.page(new JsonArray(), 0, 20));

        // ---- the app's logs, kept in memory
        for (String path : new String[]{"/v1/com/log/trace", "/v1/com/log/meta", "/v1/com/log/client", "/v1/com/log/look"}) {
            s.route(path, req -> {
                st.logs.add(path + " " + req.fields);
                return null;
            });
        }
        s.route("/stub/logs", req -> {
            JsonArray a = new JsonArray();
            st.logs.forEach(a::add);
            return a;
        });
    }

    /** Clips of a category (every one if cateId is empty), of one type (0 = any), newest first. */
    static List<Store.Clip> inCategory(Store st, String cateId, int type) {
        List<Store.Clip> out = new ArrayList<>();
        for (Store.Clip c : st.newestFirst()) {
            boolean inCate = cateId.isEmpty();
            for (JsonElement e : c.src.getAsJsonArray("cate_ids")) {
                inCate |= e.getAsString().equals(cateId);
            }
            if (inCate && (type == 0 || c.type == type)) {
                out.add(c);
            }
        }
        return out;
    }

    private static boolean hasLabel(Store.Clip c, String labelId) {
        for (JsonElement e : c.src.getAsJsonArray("labels")) {
            if (e.getAsJsonObject().get("labelid").getAsString().equals(labelId)) {
                return true;
            }
        }
        return false;
    }

    private ClipEndpoints() {
    }
}
