/*
 * ServerConfigFetcher posts this to the main looper after a successful fetch. Running it invokes
 * that fetcher's completion callback, which the fetcher null-checks before posting.
 */
package com.galravan.radar.core.config;

public class ConfigTaskPoster implements Runnable {

    public ConfigTaskPoster(ServerConfigFetcher serverConfigFetcher) {
        this.task = serverConfigFetcher;
    }

    public final ServerConfigFetcher task;

    @Override
    public void run() {
        this.task.callback.run();
    }
}
