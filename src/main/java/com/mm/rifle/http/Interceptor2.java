/*
 * Contract for request interceptors: each returns a response, passing the request on through
 * Chain.proceed.
 */
package com.mm.rifle.http;

import java.io.IOException;

public interface Interceptor2 {
    interface Chain {
        Request2 request();

        Response2 proceed(Request2 request) throws IOException;
    }

    Response2 intercept(Chain chain) throws IOException;
}
