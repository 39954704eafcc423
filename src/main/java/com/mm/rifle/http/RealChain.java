/*
 * One position in an interceptor array, carrying the request that reached it. HttpClient.execute
 * starts the walk at index 0, and each proceed call moves one step forward.
 */
package com.mm.rifle.http;

import java.io.IOException;

public class RealChain implements Interceptor2.Chain {
    public int index;
    public Interceptor2[] interceptors;
    public Request2 request;

    public RealChain(int index, Interceptor2[] interceptors, Request2 request) {
        this.index = index;
        this.interceptors = interceptors;
        this.request = request;
    }

    @Override
    public Request2 request() {
        return request;
    }

    /**
     * Builds the next link at index + 1 with whatever request is passed in, so later interceptors
     * see any change made here.
     */
    @Override
    public Response2 proceed(Request2 request) throws IOException {
        if (index >= interceptors.length)
            throw new RuntimeException("error interceptors length");

        RealChain chain = new RealChain(index + 1, interceptors, request);
        return interceptors[index + 1].intercept(chain);
    }
}
