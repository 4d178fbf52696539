package com.talvara.bleach;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntPredicate;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * Tiny server-tick scheduler for chaining ability effects over time.
 * Everything callback-related runs on the server thread.
 */
@Mod.EventBusSubscriber(modid = "bruddableach", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class Sched {
    private record Task(int at, Runnable run) {}

    private static final Logger LOGGER = LogUtils.getLogger();

    private static final List<Task> TASKS = new ArrayList<>();
    /**
     * Counts server ticks since start; it is not reset when the server stops.
     */
    private static int now = 0;

    private Sched() {}

    /** Run {@code run} after {@code delay} ticks. */
    public static void later(int delay, Runnable run) {
        // Negative delays are clamped to zero, so the task runs on the next end-of-tick.
        TASKS.add(new Task(now + Math.max(0, delay), run));
    }

    /**
     * Repeat {@code body} once per tick, up to {@code maxTicks} times, until it returns
     * {@code false}. An iteration that throws is logged and ends the loop.
     */
    public static void loop(int maxTicks, IntPredicate body) {
        // The first iteration runs immediately, inside the caller.
        step(0, maxTicks, body);
    }

    private static void step(int i, int max, IntPredicate body) {
        if (i >= max) return;
        boolean keepGoing;
        try {
            keepGoing = body.test(i);
        } catch (Exception ex) {
            LOGGER.warn("Talvara Bleach: ability loop failed", ex);
            keepGoing = false;
        }
        // Each iteration schedules only the next one, so an iteration returning false ends the
        // loop.
        if (keepGoing) later(1, () -> step(i + 1, max, body));
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase counts, so each server tick advances the clock once.
        if (event.phase != TickEvent.Phase.END) return;
        now++;
        if (TASKS.isEmpty()) return;

        List<Task> due = new ArrayList<>();
        // Due tasks are collected and removed before any run, so tasks a callback schedules wait
        // for a later tick.
        for (Task t : TASKS) if (t.at() <= now) due.add(t);
        TASKS.removeAll(due);
        // Each task is isolated: one failing task must not stop the rest.
        for (Task t : due) {
            try {
                t.run().run();
            } catch (Exception ex) {
                LOGGER.warn("Talvara Bleach: scheduled task failed", ex);
            }
        }
    }

    /** Drop every pending task when the server stops so nothing leaks into a later session. */
    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        TASKS.clear();
    }
}
