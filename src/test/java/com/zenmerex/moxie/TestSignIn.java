/*
 * Test helper for the server's form API. post sends name/value pairs, with a token header when one
 * is given, and returns the reply's data element. signIn uses post to request and then submit the
 * SMS code, and installs the resulting token and user info in AccountManager; signOut undoes that.
 * Both reset SignInterceptor, so each login and each logout starts from a reset interceptor.
 */
package com.zenmerex.moxie;

import app.fusion.clip.Statistics;
import app.login.SignInResult;
import app.net.intercept.SignInterceptor;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tellavo.zao.account.AccountManager;
import com.zenmerex.moxie.login.AccountUser;
import com.zenmerex.moxie.statistic.impl.StatisticSDKImpl;
import com.zenmerex.pep.server.MoxieServer;
import java.io.IOException;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.robolectric.RuntimeEnvironment;

/** Signs a phone in on the test server with its code and logs the app in as that user, as the login screen does. */
public final class TestSignIn {

    private TestSignIn() {
    }

    /** The signed-in user's token. */
    public static String signIn(MoxieServer server, String phone) throws IOException {
        post(server, null, "/v1/app/signin/sendMsg", "phone", phone);
        // The code is taken from the server object through smsCode, asked for after sendMsg; the
        // reply's data is mapped onto SignInResult.
        SignInResult result = new Gson().fromJson(post(server, null, "/v1/app/signin/signIn", "phone", phone,
                "code", server.smsCode(phone)), SignInResult.class);
        // the statistics SDK, as the app's start sets it up once the privacy terms are agreed: login reports the user to it
        Statistics.INSTANCE.init(RuntimeEnvironment.getApplication(), new StatisticSDKImpl());
        AccountUser user = new AccountUser();
        user.token = result.getToken();
        user.userInfo = result.getUserInfo();
        SignInterceptor.reset();
        AccountManager.instance().login(user);
        return user.token;
    }

    /** Logs the app out again: the account is process-wide. */
    public static void signOut() {
        AccountManager.instance().logout();
        SignInterceptor.reset();
    }

    /** The "data" the server answers to a form post (fields: name, value, ...) made as the token's user (null: none). */
    public static JsonElement post(MoxieServer server, String token, String path, String... fields) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        // Fields are read in pairs, so an odd count throws ArrayIndexOutOfBoundsException on the
        // last name. For example, ("phone", p, "code", c) gives phone=p and code=c.
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request.Builder request = new Request.Builder().url(server.baseUrl() + path).post(form.build());
        if (token != null) {
            request.header("token", token);
        }
        // try-with-resources closes the response, and a new OkHttpClient is made for each call.
        // The result is null when the reply's JSON object has no data member.
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().get("data");
        }
    }
}
