package com.zenmerex.pep.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;

/**
 * Sign-in (LoginApi), profiles and follows (MoxieUserApi), notification switches and the notice
 * list (NotificationApi), settings, token transfer (TokenApi) and the paid status (PaymentApi).
 * No purchase can be made here: the receipt check always answers "not paid".
 */
final class AccountEndpoints {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(MoxieServer s) {
        Store st = s.store;

        // ---- sign-in with a code the server "sends" (printed, and kept for GET /stub/sms)
        s.route("/v1/app/signin/sendMsg", req -> {
            String phone = req.str("phone");
            if (phone.isEmpty()) {
                throw new MoxieServer.ApiError(400, "phone is required");
            }
            String code = String.format("%06d", RANDOM.nextInt(1_000_000));
            st.codes.put(phone, code);
            System.out.println("moxie-server: sign-in code for " + phone + " is " + code);
            return new JsonObject();
        });
        s.route("/v1/app/signin/signIn", req -> {
            String phone = req.str("phone");
            String code = st.codes.get(phone);
            if (code == null || !code.equals(req.str("code"))) {
                throw new MoxieServer.ApiError(400, "wrong code");
            }
            st.codes.remove(phone);
            Store.User u = null;
            for (Store.User each : st.users.values()) {
                if (phone.equals(each.phone)) {
                    u = each;
                }
            }
            boolean isNew = u == null;
            if (isNew) {
                u = st.newUser(st.newId("u"), phone);
            }
            String token = UUID.randomUUID().toString();
            st.sessions.put(token, u.id);
            JsonObject o = new JsonObject();
            o.addProperty("is_register", isNew ? 1 : 0);
            o.add("user_info", st.userJson(u, u));
            o.addProperty("token", token);
            o.addProperty("is_skip_info", !u.needInfo);
            return o;
        });
        s.route("/v1/app/signin/submitUserInfo", req -> {
            Store.User me = st.me(req);
            String name = req.str("name").trim();
            JsonObject o = new JsonObject();
            for (Store.User each : st.users.values()) {
                if (each != me && each.name.equals(name)) {
                    o.addProperty("status", 0);
                    o.addProperty("is_used", 1);
                    return o;
                }
            }
            me.name = name;
            me.avatar = st.url(st.guidOf(req.str("avatar")));
            me.desc = req.str("person_desc");
            me.needInfo = false;
            o.addProperty("status", 1);
            o.addProperty("is_used", 0);
            o.add("user_info", st.userJson(me, me));
            return o;
        });
        s.route("/v1/app/signin/uploadimg", req -> {
            MoxieServer.Part file = req.files.values().stream().findFirst()
                    .orElseThrow(() -> new MoxieServer.ApiError(400, "no file"));
            return st.uploaded(st.keep(file));
        });

        // ---- profiles and follows
        s.route("/v1/app/user/profile", req -> {
            String id = req.str("user_id");
            Store.User viewer = st.viewer(req);
            Store.User u = id.isEmpty() ? st.me(req) : st.user(id);
            return st.profileJson(u, viewer);
        });
        s.route("/v1/relation/action/follow", req -> {
            Store.User me = st.me(req);
            Store.User other = st.user(req.str("remoteid"));
            if (other != me && me.following.add(other.id)) {
                st.notify(other.id, "system_switch", me, "followed you", null, null);
            }
            return null;
        });
        s.route("/v1/relation/action/unfollow", req -> {
            st.me(req).following.remove(req.str("remoteid"));
            return null;
        });
        s.route("/v1/relation/list/fanlist", req -> {
            Store.User me = st.me(req);
            JsonArray all = new JsonArray();
            for (Store.User fan : st.fans(me)) {
                all.add(st.profileJson(fan, me));
            }
            return Store.page(all, req.num("index", 0), req.num("count", 20));
        });
        s.route("/v1/relation/list/followlist", req -> {
            Store.User me = st.me(req);
            JsonArray all = new JsonArray();
            for (String id : me.following) {
                all.add(st.profileJson(st.user(id), me));
            }
            return Store.page(all, 0, Math.max(1, all.size()));
        });

        // ---- settings and notifications
        s.route("/v1/app/setting/page", req -> st.dataOf("setting_page"));
        s.route("/v1/app/user/guidevideo", req -> st.dataOf("guide_video"));
        s.route("/v1/app/notify/switch", req -> st.me(req).switches);
        s.route("/v1/app/notify/changeSwitch", req -> {
            Store.User me = st.me(req);
            for (Map.Entry<String, String> e : req.fields.entrySet()) {
                if (me.switches.has(e.getKey())) {
                    String v = e.getValue();
                    me.switches.addProperty(e.getKey(), v.equals("1") || v.equalsIgnoreCase("true"));
                }
            }
            return me.switches;
        });
        s.route("/v1/app/notify/getInfoList", req -> {
            Store.User me = st.me(req);
            JsonArray all = new JsonArray();
            me.notices.forEach(all::add);
            int index = req.num("index", 0);
            JsonObject page = Store.page(all, index, req.num("count", 20));
            JsonObject params = new JsonObject();
            params.addProperty("index_key", String.valueOf(index + page.get("count").getAsInt()));
            params.addProperty("notifyCount", all.size());
            page.add("params", params);
            return page;
        });

        // ---- token transfer: the address of the labelled page (served at /pages/), with a signed-in caller's token
        s.route("/v1/app/token/transfer", req -> {
            String page = req.str("page");
            if (!st.data.getAsJsonObject("pages").has(page)) {
                throw new MoxieServer.ApiError(404, "no such page: " + page);
            }
            JsonObject o = new JsonObject();
            o.addProperty("page_address", st.base + Store.PAGES + page + (st.viewer(req) == null ? "" : "?token=" + req.token));
            return o;
        });

        // ---- paid status: nobody has paid on this server
        s.route("/v1/payment/transaction/getInfo", req -> {
            JsonObject o = new JsonObject();
            o.addProperty("vip", false);
            o.add("expireDate", com.google.gson.JsonNull.INSTANCE);
            return o;
        });
        s.route("/v1/payment/transaction/config", req -> st.dataOf("products"));
        s.route("/v1/payment/transaction/pay", req -> {
            throw new MoxieServer.ApiError(403, "no payment can be made on this server");
        });
        s.route("/v1/payment/receipt/check", req -> {
            throw new MoxieServer.ApiError(403, "no purchase can be checked on this server");
        });
    }

    private AccountEndpoints() {
    }
}
