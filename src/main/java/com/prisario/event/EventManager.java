package com.prisario.event;

/**
 * Hands app-wide events to the handler of the screen in front; the gallery home sets its handler
 * whenever it resumes.
 */
public class EventManager {
    private static final EventManager INSTANCE = new EventManager();

    private Handler mHandler;

    private EventManager() {
    }

    public static EventManager getInstance() {
        return INSTANCE;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /** Gives the event to the current handler; without one it is dropped. */
    public void post(Object event) {
        if (mHandler != null) {
            mHandler.handle(event);
        }
    }

    public interface Handler {
        void handle(Object event);
    }
}
