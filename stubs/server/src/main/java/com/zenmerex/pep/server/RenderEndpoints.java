package com.zenmerex.pep.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import javax.imageio.ImageIO;

/**
 * The server's renderer: a plain stand-in. Uploads are kept and served back; every fusion, hair,
 * makeup, dress and role task is complete as soon as it is made, and its result is the uploaded
 * image it was made from (masks too). No face, hair or clothes work is done here. Also the
 * renderer's configs from the data file (hair styles, makeup editor, role preview, actions).
 * Paths: FusionApi, HairApi, fusion.api MakeupApi, ImageUploadApi (both), RoleApi, HomeApi's
 * role calls, ClipApi's video actions.
 */
final class RenderEndpoints {

    static void register(MoxieServer s) {
        Store st = s.store;

        // ---- uploads
        MoxieServer.Handler upload = req -> {
            String first = null;
            for (MoxieServer.Part p : req.files.values()) {
                String guid = st.keep(p);
                first = first == null ? guid : first;
            }
            if (first == null) {
                throw new MoxieServer.ApiError(400, "no file");
            }
            return st.uploaded(first);
        };
        s.route("/v1/beautify/img/upload", upload);
        s.route("/v1/role/upload/index", upload);
        // The check passes a picture that decodes as an image (no face detection here) and gives its size.
        s.route("/v1/beautify/img/uploadcheck", req -> {
            MoxieServer.Part pic = req.files.values().stream().findFirst()
                    .orElseThrow(() -> new MoxieServer.ApiError(400, "no file"));
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(pic.bytes));
            if (image == null) {
                throw new MoxieServer.ApiError(400, "not an image");
            }
            JsonObject o = new JsonObject();
            o.addProperty("width", image.getWidth());
            o.addProperty("height", image.getHeight());
            return o;
        });
        s.route("/v1/app/tool/uploadVideo", req -> {
            MoxieServer.Part file = req.files.values().stream().findFirst()
                    .orElseThrow(() -> new MoxieServer.ApiError(400, "no file"));
            String guid = st.keep(file);
            JsonObject o = new JsonObject();
            o.addProperty("guid", guid);
            o.add("url", JsonNull.INSTANCE);
            o.addProperty("video", st.url(guid));
            o.addProperty("width", 0);
            o.addProperty("height", 0);
            return o;
        });
        s.route("/v1/app/tool/submitGuidInfo", req -> {
            JsonObject o = new JsonObject();
            o.addProperty("img", st.url(photo(st, req.str("guid"))));
            return o;
        });
        s.route("/v1/dress/task/getPhotoVerifyStatus", req -> {
            JsonObject o = new JsonObject();
            o.addProperty("need_verify", 0);
            return o;
        });
        // No identity verification service here: success without a VerifyInfo.
        s.route("/v1/app/verify/getVerifyToken", req -> null);

        // ---- dress (clothes) tasks
        s.route("/v1/dress/task/create", req -> {
            Store.Task t = task(st, "dress", req.str("photo"), req.str("clip_id"), null);
            JsonObject o = new JsonObject();
            o.addProperty("task_id", t.id);
            o.addProperty("is_vip", 0);
            o.addProperty("queued", 0);
            o.add("queue", JsonNull.INSTANCE);
            o.addProperty("wait_time", 0);
            return o;
        });
        s.route("/v1/dress/task/result", req -> {
            Store.Task t = done(st, req.str("task_id"));
            JsonObject o = finished();
            o.addProperty("photo", st.url(t.guid));
            o.addProperty("photo_id", t.guid);
            o.addProperty("is_vip", 0);
            // each mask a picture of its own (the same bytes): the app may fetch them at once
            o.addProperty("mask_url", st.url(t.guid) + "?mask=cloth");
            o.addProperty("ori_mask_url", st.url(t.guid) + "?mask=origin");
            o.addProperty("background_mask_url", st.url(t.guid) + "?mask=background");
            o.add("recommend", JsonNull.INSTANCE);
            return o;
        });
        // The source photo's guid comes as the "raw" part (FusionTaskManager's face fusion) or as the
        // "photo" part (MakeupTaskExecutor, whose other parts name the target's features).
        s.route("/v1/beautify/task/make", req -> {
            String photo = req.fields.containsKey("raw") ? req.str("raw") : req.str("photo");
            Store.Task t = task(st, "makeup", photo, req.fields.get("clip_id"), null);
            JsonObject o = new JsonObject();
            o.addProperty("task_id", t.id);
            o.addProperty("is_vip", 0);
            o.addProperty("queued", 0);
            o.add("queue", JsonNull.INSTANCE);
            o.addProperty("wait_time", 0);
            return o;
        });
        s.route("/v1/beautify/task/result", req -> {
            Store.Task t = done(st, req.str("task_id"));
            JsonObject o = finished();
            o.addProperty("is_vip", 0);
            o.addProperty("res_file", st.url(t.guid));
            // The result is the photo itself: its key point maps it onto the photo unchanged.
            o.addProperty("json_ret", "{\"m\":[1,0,0,0,1,0]}");
            JsonObject lip = new JsonObject();
            lip.addProperty("file", st.url(t.guid));
            lip.addProperty("mask", st.url(t.guid));
            lip.add("lens", new JsonArray());
            o.add("lip_result", lip);
            JsonObject eyelid = new JsonObject();
            eyelid.addProperty("file", st.url(t.guid));
            eyelid.add("lens", new JsonArray());
            o.add("eyelid_result", eyelid);
            return o;
        });
        s.route("/v1/clip/profile/videoActionList", req ->
                Store.page(st.data.getAsJsonArray("video_actions").deepCopy(), 0, 100));
        s.route("/v1/clip/profile/videoActionDetail", req -> {
            JsonObject a = action(st, req.str("action_id"));
            JsonObject o = a.deepCopy();
            o.addProperty("is_vip", false);
            o.addProperty("can_experience", canMake(a));
            o.addProperty("can_make", canMake(a));
            o.addProperty("task_times", canMake(a) ? 1 : 0);
            return o;
        });
        s.route("/v1/dress/task/clientVideoAction", req -> {
            JsonObject a = action(st, req.str("action_id"));
            JsonObject o = new JsonObject();
            o.addProperty("is_vip", false);
            o.addProperty("can_make", canMake(a));
            o.addProperty("task_times", canMake(a) ? 1 : 0);
            return new MoxieServer.Bare(o);
        });
        s.route("/v1/dress/task/videoAction", req -> {
            JsonObject a = action(st, req.str("action_id"));
            JsonObject o = new JsonObject();
            o.addProperty("is_vip", false);
            o.addProperty("queued", 0);
            o.add("queue", JsonNull.INSTANCE);
            o.addProperty("wait_time", 0);
            o.addProperty("can_make", canMake(a));
            o.addProperty("task_times", canMake(a) ? 1 : 0);
            if (!canMake(a)) {
                o.addProperty("task_id", "");
                return o;
            }
            Store.Task t = task(st, "action", req.str("photo_id"), req.str("clip_id"), req.str("action_id"));
            o.addProperty("task_id", t.id);
            return o;
        });
        s.route("/v1/dress/task/videoActionResult", req -> {
            Store.Task t = done(st, req.str("task_id"));
            JsonObject o = finished();
            o.addProperty("is_video", 0);
            o.addProperty("video_url", st.url(t.guid));
            o.addProperty("video", t.guid);
            o.addProperty("is_vip", false);
            JsonArray videos = new JsonArray();
            JsonObject v = new JsonObject();
            v.addProperty("id", t.actionId);
            v.addProperty("video", st.url(t.guid));
            videos.add(v);
            o.add("action_videos", videos);
            o.add("pip_deprecated", JsonNull.INSTANCE);
            o.add("tail", JsonNull.INSTANCE);
            return o;
        });
        s.route("/v1/app/instruction/clothes", req -> st.dataOf("clothes_samples"));

        // ---- hair
        s.route("/v1/hair/index/config", req -> st.dataOf("hair_config"));
        s.route("/v1/hair/task/create", req -> {
            Store.Task t = task(st, "hair", req.str("user_photo"), null, null);
            JsonObject o = new JsonObject();
            o.addProperty("taskid", t.id);
            o.addProperty("prediction_time", 0);
            return o;
        });
        s.route("/v1/hair/task/result", req -> {
            Store.Task t = done(st, req.str("taskid"));
            JsonObject o = finished();
            o.addProperty("taskid", t.id);
            o.addProperty("guid", t.guid);
            o.addProperty("url", st.url(t.guid));
            o.addProperty("cover", st.url(t.guid));
            o.addProperty("mask", st.url(t.guid));
            o.addProperty("tail_duration", 0);
            return o;
        });

        // ---- makeup editor: the makeup cards held here plus the data file's lips, eyes, eyelids
        s.route("/v1/beautify/index/edit", req -> {
            JsonObject o = st.data.getAsJsonObject("makeup_editor").deepCopy();
            JsonArray makeup = new JsonArray();
            for (Store.Clip c : st.newestFirst()) {
                if (c.type == 1) {
                    makeup.add(st.cardJson(c, st.viewer(req)));
                }
            }
            o.add("makeup", makeup);
            return o;
        });

        // ---- roles (the user's own figures) and their dress tasks
        s.route("/v1/role/previewv2/config", req -> st.dataOf("role_config"));
        // The role preview: its "video" is the uploaded photo, its frames are the config's.
        s.route("/v1/role/previewv2/create", req -> {
            JsonObject o = new JsonObject();
            o.addProperty("taskid", task(st, "preview", req.str("guid"), null, null).id);
            return o;
        });
        s.route("/v1/role/previewv2/result", req -> {
            Store.Task t = done(st, req.str("taskid"));
            JsonObject o = finished();
            o.addProperty("taskid", t.id);
            o.addProperty("url", st.url(t.guid));
            o.addProperty("cover", st.url(t.guid));
            o.add("video_config", st.data.getAsJsonObject("role_config").get("video_config").deepCopy());
            return o;
        });
        s.route("/v1/role/list/action", req -> {
            JsonObject o = new JsonObject();
            o.add("list", st.dataOf("role_actions"));
            return o;
        });
        s.route("/v1/role/profile/save", req -> {
            Store.User me = st.me(req);
            // Saved without a photo, the role's picture is the chosen body's cover.
            String guid = photo(st, req.str("guid").isEmpty() ? bodyCover(st, req.str("body")) : req.str("guid"));
            JsonObject r = new JsonObject();
            String id = st.newId("role");
            r.addProperty("roleid", id);
            r.addProperty("gender", req.num("gender", 0));
            r.addProperty("url", st.url(guid));
            r.addProperty("avatar", st.url(guid));
            r.addProperty("guid", guid);
            r.addProperty("is_default", 0);
            r.addProperty("type", 0);
            r.addProperty("hair", req.str("hair"));
            r.addProperty("body", req.str("body"));
            r.addProperty("face", req.str("face"));
            r.addProperty("featureid", req.str("featureid"));
            st.roles.put(id, r);
            st.roleOwner.put(id, me.id);
            return r;
        });
        s.route("/v1/role/profile/lists", req -> {
            Store.User me = st.me(req);
            JsonArray list = new JsonArray();
            for (JsonObject r : st.roles.values()) {
                if (me.id.equals(st.roleOwner.get(r.get("roleid").getAsString()))) {
                    list.add(r);
                }
            }
            JsonObject o = new JsonObject();
            o.add("list", list);
            return o;
        });
        s.route("/v1/role/profile/del", req -> {
            String id = ownRole(st, req).get("roleid").getAsString();
            st.roles.remove(id);
            st.roleOwner.remove(id);
            return null;
        });
        s.route("/v1/role/profile/update", req -> {
            // Makes this role the user's default one.
            JsonObject role = ownRole(st, req);
            for (JsonObject r : st.roles.values()) {
                if (st.roleOwner.get(r.get("roleid").getAsString()).equals(st.roleOwner.get(role.get("roleid").getAsString()))) {
                    r.addProperty("is_default", r == role ? 1 : 0);
                }
            }
            return null;
        });
        s.route("/v1/role/task/create", req -> {
            JsonObject role = ownRole(st, req);
            Store.Task t = task(st, "role", role.get("guid").getAsString(), req.str("clipid"), req.str("actionid"));
            JsonObject o = new JsonObject();
            o.addProperty("taskid", t.id);
            o.addProperty("prediction_time", 0);
            return o;
        });
        s.route("/v1/role/task/result", req -> {
            Store.Task t = done(st, req.str("taskid"));
            JsonObject o = finished();
            o.addProperty("taskid", t.id);
            o.addProperty("url", st.url(t.guid));
            o.addProperty("cover", st.url(t.guid));
            o.addProperty("tail_duration", 0);
            return o;
        });
    }

    /** A photo given as a guid or URL of an upload held here. */
    private static String photo(Store st, String given) {
        String guid = st.guidOf(given);
        if (!st.uploads.containsKey(guid)) {
            throw new MoxieServer.ApiError(400, "no such photo: " + given);
        }
        return guid;
    }

    private static Store.Task task(Store st, String kind, String photo, String clipId, String actionId) {
        Store.Task t = new Store.Task();
        t.id = st.newId(kind);
        t.kind = kind;
        t.guid = photo(st, photo);
        t.clipId = clipId;
        t.actionId = actionId;
        st.tasks.put(t.id, t);
        return t;
    }

    private static Store.Task done(Store st, String id) {
        Store.Task t = st.tasks.get(id);
        if (t == null) {
            throw new MoxieServer.ApiError(404, "no such task");
        }
        return t;
    }

    /** The fields every task result shares: status 2 (FusionTaskStatus.STATUS_SUCCESS), no queue. */
    private static JsonObject finished() {
        JsonObject o = new JsonObject();
        o.addProperty("status", 2);
        o.addProperty("code", 0);
        o.add("message", JsonNull.INSTANCE);
        o.addProperty("desc", "");
        o.add("queue", JsonNull.INSTANCE);
        o.addProperty("wait_time", 0);
        return o;
    }

    private static JsonObject action(Store st, String actionId) {
        for (JsonElement e : st.data.getAsJsonArray("video_actions")) {
            if (e.getAsJsonObject().get("action_id").getAsString().equals(actionId)) {
                return e.getAsJsonObject();
            }
        }
        throw new MoxieServer.ApiError(404, "no such action");
    }

    /** Nobody is a paying member here, so actions only for members can't be made. */
    private static boolean canMake(JsonObject action) {
        return !action.get("vip_only").getAsBoolean();
    }

    private static String bodyCover(Store st, String bodyId) {
        for (JsonElement e : st.data.getAsJsonObject("role_config").getAsJsonArray("body")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(bodyId)) {
                return e.getAsJsonObject().get("cover").getAsString();
            }
        }
        throw new MoxieServer.ApiError(400, "no such body: " + bodyId);
    }

    private static JsonObject ownRole(Store st, MoxieServer.Req req) {
        Store.User me = st.me(req);
        String id = req.fields.containsKey("roleid") ? req.str("roleid") : req.str("roleId");
        JsonObject r = st.roles.get(id);
        if (r == null || !me.id.equals(st.roleOwner.get(id))) {
            throw new MoxieServer.ApiError(404, "no such role");
        }
        return r;
    }

    private RenderEndpoints() {
    }
}
