package com.android.camera.gallery.util.executor;

import java.util.Collection;
import java.util.concurrent.LinkedBlockingQueue;

// Adding an element that is already queued moves it to the tail instead of queuing it twice.
public class DedupBlockingQueue extends LinkedBlockingQueue {

    @Override
    public boolean add(Object obj) {
        // ThreadPoolExecutor.execute enqueues with offer, which this class also overrides;
        // remove matches by equals.
        remove(obj);
        return super.add(obj);
    }

    @Override
    public boolean offer(Object obj) {
        remove(obj);
        return super.offer(obj);
    }

    @Override
    public boolean addAll(Collection collection) {
        removeAll(collection);
        return super.addAll(collection);
    }
}
