/*
 * Two process-wide executors: the background one starts threads as needed and reuses idle ones,
 * while the download one runs at most three tasks at once and queues the rest.
 */
package com.jalralin.baseutils.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Shared executors: one for short background jobs, one for downloads.
 */
public final class ThreadPools {
    public static final Executor backgroundExecutor = Executors.newCachedThreadPool();

    public static final Executor downloadExecutor = Executors.newFixedThreadPool(3);

    private ThreadPools() {
    }
}
