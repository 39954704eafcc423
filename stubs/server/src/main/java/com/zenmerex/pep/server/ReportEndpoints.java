package com.zenmerex.pep.server;

import com.google.gson.JsonObject;

/**
 * The monitoring servers' paths (the app's setting moxie.report.host points them here): crash and
 * performance-log uploads are kept (served back at /files/...) and noted in the logs (/stub/logs);
 * the monitors' sampling config turns every monitor on but the ANR one (native).
 */
final class ReportEndpoints {

    static void register(MoxieServer s) {
        Store st = s.store;
        for (String path : new String[]{"/uploadCrash", "/uploadPerformance"}) {
            s.route(path, req -> {
                MoxieServer.Part file = req.files.get("file");
                st.logs.add(path + " " + req.fields + " " + (file == null ? "" : st.url(st.keep(file))));
                JsonObject ok = new JsonObject();
                ok.addProperty("code", 10000);
                ok.addProperty("message", "success");
                return new MoxieServer.Bare(ok);
            });
        }
        s.route("/performance/config", req -> {
            JsonObject config = new JsonObject();
            for (String key : new String[]{"lagUploadRatio", "memPeakUploadRatio", "memLeakUploadRatio", "slowUploadRatio"}) {
                config.addProperty(key, 1);
            }
            // The ANR monitor loads the native radar library, which does not exist here: left off.
            config.addProperty("anrUploadRatio", 0);
            return config;
        });
    }

    private ReportEndpoints() {
    }
}
