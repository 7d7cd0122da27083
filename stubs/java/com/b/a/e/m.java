package com.b.a.e;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in (see com.b.a.e_2): keeps a RequestManager's loads so that they can be paused,
 * resumed, cleared and restarted together.
 */
public class m {
    /**
     * A load that the tracker starts and clears.
     */
    public interface Request {
        void begin();

        void clear();

        boolean isComplete();
    }

    private final Set<Request> requests = new LinkedHashSet<>();
    private boolean paused;

    /**
     * Keeps the load and starts it unless loads are paused.
     */
    public void a(Request request) {
        requests.add(request);
        if (!paused) {
            request.begin();
        }
    }

    /**
     * Pauses: loads kept from now on wait for b().
     */
    public void a() {
        paused = true;
    }

    /**
     * Resumes: starts every load that has not completed.
     */
    public void b() {
        paused = false;
        for (Request request : requests) {
            if (!request.isComplete()) {
                request.begin();
            }
        }
    }

    /**
     * Clears every load and forgets them.
     */
    public void c() {
        for (Request request : requests) {
            request.clear();
        }
        requests.clear();
    }

    /**
     * Restarts the loads that have not completed, unless paused.
     */
    public void d() {
        if (!paused) {
            b();
        }
    }
}
