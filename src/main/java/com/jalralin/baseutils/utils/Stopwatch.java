/*
 * Holds one process-wide stopwatch in INSTANCE. start stamps startTime with the wall clock and
 * sets running, and never touches endTime.
 */
package com.jalralin.baseutils.utils;

/**
 * A shared stopwatch; callers read and set its times directly.
 */
public final class Stopwatch {
    private static final Stopwatch INSTANCE = new Stopwatch();

    public long startTime;
    public long endTime;
    public boolean running;

    public static Stopwatch getInstance() {
        return INSTANCE;
    }

    public void start() {
        startTime = System.currentTimeMillis();
        running = true;
    }
}
