/*
 * Drives one ad slot through a numbered lifecycle kept in state: 0 new, 1 queued, 2 loaded, 3
 * failed, 4 used, 5 opened, 6 closed and 7 released. createAgent builds the subclass that matches
 * a group's type. load() hands the agent to AdLoadQueue, which calls loadNext() to try the next
 * unit id, and AgentAdListener feeds SDK callbacks back into the notify methods. Each notify step
 * only moves state forward, so repeated or late callbacks are ignored. Registered AdListener2
 * objects hear each transition, and release() ends the lifecycle by clearing them and destroying
 * the ad.
 */
package com.prisario.adv.agent;

import android.content.Context;
import android.util.Log;

import com.lb.library.CollectionUtils;

import com.google.android.gms.ads.AdListener;
import com.prisario.adv.request.AdRequestHelper;
import com.prisario.adv.request.AdmobIdGroup;
import com.prisario.adv.request.RequestBuilder;
import com.lb.library.LogUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class AdAgent {
    /**
     * Shared counter that gives each agent a distinct id for log output; it is incremented once
     * per constructed agent.
     */
    private static int nextId = 0;
    private int id;
    protected final AdListener listener = new AgentAdListener(this);
    private final List listeners;
    private Context context;
    private AdmobIdGroup idGroup;
    private int state;
    /**
     * Unit ids not yet tried, copied from the group so that loadNext can remove from the front
     * without changing the group's own list.
     */
    protected ArrayList pendingIds;

    protected AdAgent(Context context, AdmobIdGroup idItems) {
        this.context = context;
        this.idGroup = idItems;
        this.pendingIds = new ArrayList(idItems.getItems());
        this.listeners = new ArrayList();
        int i = nextId;
        nextId = i + 1;
        this.id = i;
    }

    public static AdAgent createAgent(Context context, String group) {
        AdmobIdGroup admobIds = RequestBuilder.getIdGroup(group);
        // A group that is unknown or has no unit ids gets no agent, so callers must handle null.
        if (admobIds == null || CollectionUtils.size((Collection) admobIds.getItems()) == 0) {
            return null;
        }
        // Type 1 is a banner, 2 an interstitial, 3 a medium rectangle and 4 native; any other
        // value yields null.
        int type = admobIds.getType();
        if (type == 1) {
            return new BannerAdAgent(context, admobIds);
        }
        if (type == 2) {
            return new InterstitialAdAgent(context, admobIds);
        }
        if (type == 3) {
            return new MediumRectAdAgent(context, admobIds);
        }
        if (type != 4) {
            return null;
        }
        return new NativeAdAgent(context, admobIds);
    }

    /**
     * A listener added late is replayed the current state so it does not miss an earlier event:
     * state 2 gives onAdLoaded(true), 3 gives onAdLoaded(false), and 4, 5 and 6 give onAdUsed,
     * onAdOpened and onAdClosed, while states 0, 1 and 7 give nothing. A listener already in the
     * list is ignored.
     */
    public void addListener(AdListener2 listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
            boolean z = false;
            if (listener != null) {
                if (this.state == 2) {
                    z = true;
                } else if (this.state != 3) {
                    if (this.state == 4) {
                        listener.onAdUsed();
                    } else if (this.state == 5) {
                        listener.onAdOpened();
                    } else if (this.state == 6) {
                        listener.onAdClosed();
                    }
                    return;
                }
                listener.onAdLoaded(z);
            }
        }
    }

    public final void load() {
        if (LogUtil.DEBUG) {
            Log.v("BaseAd", toString() + " load:" + this.pendingIds.size());
        }
        // Only a fresh agent is queued; calling load again while queued, loaded or released does
        // nothing.
        if (this.state == 0) {
            this.state = 1;
            AdLoadQueue.enqueue(this);
        }
    }

    protected void notifyClosed() {
        if (LogUtil.DEBUG) {
            Log.v("BaseAd", toString() + " notifyClosed");
        }
        // Closing releases the agent right after notifying, so listeners get onAdClosed once and
        // are then cleared.
        if (this.state < 6) {
            this.state = 6;
            for (AdListener2 listener : (List<AdListener2>) this.listeners) {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
            release();
        }
    }

    protected void notifyOpened() {
        if (LogUtil.DEBUG) {
            Log.v("BaseAd", toString() + " notifyOpened");
        }
        // Records the open against the ad type only once, even if the SDK reports opening more
        // than once.
        if (this.state < 5) {
            AdRequestHelper.recordAdOpened(getType());
            this.state = 5;
            for (AdListener2 listener : (List<AdListener2>) this.listeners) {
                if (listener != null) {
                    listener.onAdOpened();
                }
            }
        }
    }

    public final void release() {
        if (LogUtil.DEBUG) {
            Log.v("BaseAd", toString() + " release");
        }
        // The guard makes release idempotent, and dequeuing stops a pending queue entry from
        // calling loadNext on a destroyed agent.
        if (this.state < 7) {
            this.state = 7;
            this.listeners.clear();
            AdLoadQueue.dequeue(this);
            destroyAd();
        }
    }

    public final void show() {
        if (LogUtil.DEBUG) {
            Log.v("BaseAd", toString() + " show");
        }
        // Showing needs a successful load that no earlier show has used; if doShow returns false,
        // state stays 2 and show can be retried.
        if (this.state == 2 && doShow()) {
            if (LogUtil.DEBUG) {
                Log.v("BaseAd", toString() + " notifyUsed");
            }
            if (this.state < 4) {
                this.state = 4;
                for (AdListener2 listener : (List<AdListener2>) this.listeners) {
                    if (listener != null) {
                        listener.onAdUsed();
                    }
                }
            }
        }
    }

    protected void notifyLoaded(boolean succeed) {
        // Only the first load result counts: once state reaches 2 or 3, later successes or
        // failures from other units are dropped.
        if (this.state < 2) {
            this.state = succeed ? 2 : 3;
            if (LogUtil.DEBUG) {
                Log.v("BaseAd", toString() + " notifyLoaded succeed:" + succeed);
            }
            for (AdListener2 listener : (List<AdListener2>) this.listeners) {
                if (listener != null) {
                    listener.onAdLoaded(succeed);
                }
            }
        }
    }

    public void removeListener(AdListener2 listener) {
        this.listeners.remove(listener);
    }

    public abstract int getType();

    /**
     * Called by the load queue on the main looper; implementations take the next id from
     * pendingIds and start one request.
     */
    protected abstract void loadNext();

    protected abstract void destroyAd();

    /**
     * Returns whether the ad was actually displayed; only then does show move the agent to state
     * 4.
     */
    protected abstract boolean doShow();

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("groupName=");
        builder.append(this.idGroup.getName());
        builder.append(", id=");
        builder.append(this.id);
        builder.append(", state=");
        builder.append(this.state);
        builder.append(", size=");
        builder.append(this.pendingIds.size());
        builder.append(", type=");
        builder.append(getType());
        return builder.toString();
    }

    public Context getContext() {
        return this.context;
    }

    public int getState() {
        return this.state;
    }
}
