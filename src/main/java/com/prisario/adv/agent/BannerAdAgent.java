/*
 * Banner agent that loads one AdView per unit id and places it in a container supplied by the
 * caller. If the container is set before loading finishes, a successful load shows the banner at
 * once; otherwise the caller calls show() later. A failed load or a release removes the
 * container's views and destroys the AdView.
 */
package com.prisario.adv.agent;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.prisario.adv.request.AdRequestHelper;
import com.prisario.adv.request.AdmobIdGroup;
import com.lb.library.LogUtil;

public class BannerAdAgent extends AdAgent {
    private AdView adView;
    private ViewGroup container;

    protected BannerAdAgent(Context context, AdmobIdGroup group) {
        super(context, group);
    }

    /**
     * Can be set before or after load, but only a container that is present when the load succeeds
     * triggers the automatic show.
     */
    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    @Override
    protected void notifyLoaded(boolean succeed) {
        super.notifyLoaded(succeed);
        if (succeed) {
            if (this.container != null) {
                show();
                return;
            }
            return;
        }
        // Failure tears down the last AdView and drops the container, so a failed banner never
        // stays attached.
        destroyAd();
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    protected void loadNext() {
        if (!this.pendingIds.isEmpty()) {
            String unitId = (String) this.pendingIds.remove(0);
            // Each retry replaces the previous AdView, and its listener is detached first so stale
            // callbacks cannot reach the agent.
            if (this.adView != null) {
                this.adView.setAdListener(null);
                this.adView.destroy();
            }
            this.adView = new AdView(getContext());
            this.adView.setAdSize(getAdSize());
            this.adView.setAdUnitId(unitId);
            this.adView.setAdListener(this.listener);
            this.adView.loadAd(AdRequestHelper.buildAdRequest());
            if (LogUtil.DEBUG) {
                Log.v("BannerAdAgent", "loadAdByOrder:" + toString());
            }
        }
    }

    @Override
    protected void destroyAd() {
        if (this.container != null) {
            this.container.removeAllViews();
            this.container = null;
        }
        if (this.adView != null) {
            this.adView.setAdListener(null);
            this.adView.destroy();
            this.adView = null;
        }
    }

    @Override
    protected boolean doShow() {
        // Rejects a view that already has a parent, so a second show does not add the same AdView
        // twice.
        if (this.container == null || this.adView == null || this.adView.getParent() != null) {
            return false;
        }
        this.container.removeAllViews();
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        this.container.addView(this.adView, new LinearLayout.LayoutParams(-1, -2));
        return true;
    }

    /**
     * Protected so that a subclass can load a different size through the same flow.
     */
    protected AdSize getAdSize() {
        return AdSize.SMART_BANNER;
    }
}
