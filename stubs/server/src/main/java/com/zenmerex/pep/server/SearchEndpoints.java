package com.zenmerex.pep.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Search over the clips and users held here (SearchService, SearchMakeupApi): the result tabs,
 * clips and users by keyword, makeup pictures, and the hot words of the clothes and image search
 * pages, which are the titles of the most liked clips of that kind.
 */
final class SearchEndpoints {

    static void register(MoxieServer s) {
        Store st = s.store;

        s.route("/v1/app/search/category", req -> st.dataOf("search_categories"));
        s.route("/v1/app/search/makeup", req -> {
            String word = req.str("keyword").toLowerCase(Locale.ROOT);
            JsonArray all = new JsonArray();
            for (Store.Clip c : st.newestFirst()) {
                if (c.type == 1 && titleHas(c, word)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", c.id);
                    item.addProperty("image_id", c.id);
                    item.add("url", c.src.get("preview_img"));
                    item.add("thumbnail_url", c.src.get("img_thumbnail"));
                    item.add("title", c.src.get("title"));
                    item.add("width", c.src.get("preview_img_w"));
                    item.add("height", c.src.get("preview_img_h"));
                    Store.User viewer = st.viewer(req);
                    item.addProperty("is_collect", viewer != null && c.collectedBy.contains(viewer.id));
                    JsonObject card = new JsonObject();
                    card.add("network", item);
                    all.add(card);
                }
            }
            return Store.page(all, req.num("index", 0), req.num("count", 20));
        });
        // clips whose title holds the keyword, within the result tab's category; the first page
        // also carries the matching users
        s.route("/v1/app/search/clips", req -> {
            String word = req.str("keyword").toLowerCase(Locale.ROOT);
            List<Store.Clip> found = new ArrayList<>();
            for (Store.Clip c : ClipEndpoints.inCategory(st, req.str("cate_id"), 0)) {
                if (titleHas(c, word)) {
                    found.add(c);
                }
            }
            Store.User viewer = st.viewer(req);
            int index = req.num("index", 0);
            JsonArray users = users(st, word, viewer);
            JsonObject o = Store.page(st.cards(found, viewer), index, req.num("count", 20));
            // the search screen's total counts the users too: it takes them off for the clips
            o.addProperty("total", found.size() + users.size());
            if (index == 0) {
                o.add("user", users);
            }
            return o;
        });
        // clips of one type (0 = any) whose title holds the keyword, with the matching users
        s.route("/v1/app/search/query", req -> {
            String word = req.str("keyword").toLowerCase(Locale.ROOT);
            List<Store.Clip> found = new ArrayList<>();
            for (Store.Clip c : ClipEndpoints.inCategory(st, "", req.num("type", 0))) {
                if (titleHas(c, word)) {
                    found.add(c);
                }
            }
            Store.User viewer = st.viewer(req);
            JsonObject o = Store.page(st.cards(found, viewer), req.num("index", 0), req.num("count", 20));
            o.add("user", users(st, word, viewer));
            return o;
        });
        // the clothes search page's hot words
        s.route("/v1/app/search/cloth", req -> hotWords(st, 2));
        // the image search page's guesses: search_type is a clip type, makeup when not given
        s.route("/v1/app/search/conf", req -> hotWords(st, req.num("search_type", 1)));
    }

    private static boolean titleHas(Store.Clip c, String word) {
        return c.src.get("title").getAsString().toLowerCase(Locale.ROOT).contains(word);
    }

    private static JsonArray users(Store st, String word, Store.User viewer) {
        JsonArray users = new JsonArray();
        for (Store.User u : st.users.values()) {
            if (!u.name.isEmpty() && u.name.toLowerCase(Locale.ROOT).contains(word)) {
                users.add(st.profileJson(u, viewer));
            }
        }
        return users;
    }

    /** {"hot_words": [{word, color, emoji}]}: titles of the ten most liked clips of a type (0 = any). */
    private static JsonObject hotWords(Store st, int type) {
        List<Store.Clip> list = new ArrayList<>();
        for (Store.Clip c : st.clips.values()) {
            if (type == 0 || c.type == type) {
                list.add(c);
            }
        }
        list.sort((a, b) -> (b.baseLikes + b.likes.size()) - (a.baseLikes + a.likes.size()));
        JsonArray words = new JsonArray();
        for (Store.Clip c : list.subList(0, Math.min(10, list.size()))) {
            JsonObject w = new JsonObject();
            w.add("word", c.src.get("title"));
            w.addProperty("color", "");
            w.addProperty("emoji", "");
            words.add(w);
        }
        JsonObject o = new JsonObject();
        o.add("hot_words", words);
        return o;
    }

    private SearchEndpoints() {
    }
}
