package com.zenmerex.pep.server;

import java.util.List;

/**
 * Comments, replies and shows (pictures or videos published under a clip) and their likes
 * (CommentApi, HomeApi's comment and show calls, FusionApi's votes, MoxieUserApi.getPersonShow).
 * A reply belongs to the top-level comment it answers, directly or through another reply.
 */
final class CommentEndpoints {

    static void register(MoxieServer s) {
        Store st = s.store;

        MoxieServer.Handler topLevel = req -> {
            List<Store.Comment> list = st.topComments(st.clip(req.str("clip_id")).id);
            return Store.page(st.commentList(list, st.viewer(req)), req.num("index", 0), req.num("count", 20));
        };
        s.route("/v1/clip/comment/getComment", topLevel);
        s.route("/v1/clip/index/commentList", topLevel);
        s.route("/v1/clip/comment/getsecondComment", req -> {
            Store.Comment parent = st.comment(req.str("comment_id"));
            return Store.page(st.commentList(st.replies(parent.id), st.viewer(req)), req.num("index", 0), req.num("count", 20));
        });
        s.route("/v1/clip/comment/showDetail", req -> st.commentJson(st.comment(req.str("comment_id")), st.viewer(req)));

        s.route("/v1/clip/comment/createComment", req -> {
            Store.User me = st.me(req);
            Store.Clip clip = st.clip(req.str("clip_id"));
            String detail = req.str("detail").trim();
            if (detail.isEmpty()) {
                throw new MoxieServer.ApiError(400, "empty comment");
            }
            Store.Comment c = new Store.Comment();
            c.id = st.newId("cm");
            c.clipId = clip.id;
            c.userId = me.id;
            c.content = detail;
            c.time = System.currentTimeMillis() / 1000;
            String re = req.str("re_comment_id");
            if (!re.isEmpty()) {
                Store.Comment answered = st.comment(re);
                c.parentId = answered.parentId != null ? answered.parentId : answered.id;
                c.reUserId = answered.userId;
                st.notify(answered.userId, "comment_switch", me, detail, clip.id, c.id);
            } else {
                st.notify(clip.userId, "comment_switch", me, detail, clip.id, c.id);
            }
            st.comments.put(c.id, c);
            return st.commentJson(c, me);
        });
        s.route("/v1/clip/comment/delComment", req -> {
            Store.User me = st.me(req);
            Store.Comment c = st.comment(req.str("comment_id"));
            Store.Clip clip = st.clips.get(c.clipId);
            if (!c.userId.equals(me.id) && (clip == null || !clip.userId.equals(me.id))) {
                throw new MoxieServer.ApiError(403, "not your comment");
            }
            st.comments.remove(c.id);
            st.comments.values().removeIf(r -> c.id.equals(r.parentId));
            return null;
        });

        s.route("/v1/clip/comment/vote", req -> {
            Store.Comment c = st.comment(req.str("comment_id"));
            Store.User me = st.me(req);
            if (c.likes.add(me.id)) {
                st.notify(c.userId, "comment_switch", me, "liked your comment", c.clipId, c.id);
            }
            return null;
        });
        s.route("/v1/clip/comment/cancelVote", req -> {
            st.comment(req.str("comment_id")).likes.remove(st.me(req).id);
            return null;
        });

        // ---- shows: a comment carrying an uploaded picture (guid) or video
        s.route("/v1/clip/comment/createShow", req -> {
            Store.User me = st.me(req);
            Store.Clip clip = st.clip(req.str("clip_id"));
            String guid = st.guidOf(req.str("guid"));
            if (!st.uploads.containsKey(guid)) {
                throw new MoxieServer.ApiError(400, "no such upload: " + guid);
            }
            Store.Comment c = new Store.Comment();
            c.id = st.newId("show");
            c.clipId = clip.id;
            c.userId = me.id;
            c.content = req.str("detail");
            c.time = System.currentTimeMillis() / 1000;
            c.show = true;
            if (req.num("is_video", 0) == 1) {
                c.video = st.url(guid);
            } else {
                c.image = st.url(guid);
            }
            st.comments.put(c.id, c);
            st.notify(clip.userId, "comment_switch", me, c.content, clip.id, c.id);
            return st.commentJson(c, me);
        });
        MoxieServer.Handler hot = req -> {
            List<Store.Comment> list = st.shows(st.clip(req.str("clip_id")).id);
            list.sort((a, b) -> b.likes.size() - a.likes.size());
            return Store.page(st.commentList(list, st.viewer(req)), req.num("index", 0), 20);
        };
        s.route("/v1/clip/index/getHotShow", hot);
        s.route("/v1/clip/index/getLastShow", req -> {
            List<Store.Comment> list = st.shows(st.clip(req.str("clip_id")).id);
            return Store.page(st.commentList(list, st.viewer(req)), req.num("index", 0), 20);
        });
        s.route("/v1/app/user/personShow", req -> {
            Store.User u = st.user(req.str("user_id"));
            List<Store.Comment> list = st.shows(null);
            list.removeIf(c -> !c.userId.equals(u.id));
            return Store.page(st.commentList(list, st.viewer(req)), req.num("index", 0), req.num("count", 20));
        });
    }

    private CommentEndpoints() {
    }
}
