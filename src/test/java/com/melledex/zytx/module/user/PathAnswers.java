package com.melledex.zytx.module.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Test support: answers each API path with a set body (404 otherwise) and keeps the requests seen;
 * opens screens and destroys them again, so their event subscriptions don't outlive the test.
 */
public final class PathAnswers extends Dispatcher {
    private final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    public final List<RecordedRequest> seen = new CopyOnWriteArrayList<>();
    private final List<ActivityController<?>> opened = new ArrayList<>();

    public <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        opened.add(controller);
        return controller.setup().get();
    }

    public void closeAll() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public PathAnswers answer(String path, int status, String json) {
        answers.put(path, new MockResponse().setResponseCode(status).setBody(json));
        return this;
    }

    public PathAnswers answer(String path, String json) {
        return answer(path, 200, json);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        seen.add(request);
        String path = request.getPath().split("\\?")[0];
        for (Map.Entry<String, MockResponse> e : answers.entrySet()) {
            if (path.endsWith(e.getKey())) return e.getValue();
        }
        return new MockResponse().setResponseCode(404);
    }

    /** The last request whose path ends with this one, or null. */
    public RecordedRequest request(String path) {
        RecordedRequest found = null;
        for (RecordedRequest r : seen) {
            if (r.getPath().split("\\?")[0].endsWith(path)) found = r;
        }
        return found;
    }

    /** Runs the main looper, its clock moving along with real time, until the condition holds (at most 5 s). */
    public static void until(BooleanSupplier condition) {
        until(condition, 5000);
    }

    public static void until(BooleanSupplier condition, long timeoutMillis) {
        for (long i = 0; i < timeoutMillis / 20 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
