package com.prisario.adv;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.prisario.adv.agent.AdAgent;
import com.prisario.adv.agent.BannerAdAgent;
import com.prisario.adv.agent.InterstitialAdAgent;
import com.prisario.adv.cache.AdAgentManager;
import com.prisario.adv.shower.ActivityShower;
import com.prisario.adv.shower.LimitShower;
import com.prisario.adv.shower.RateShower;
import com.prisario.adv.util.AdUtils;

/**
 * The app's entry to ads: the banner, the interstitials on leaving and after a save, and the rate
 * prompt. Agents come from one AdAgentManager, made from the application context of the first
 * activity or view handed in.
 */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();
    private Context context;
    private AdAgentManager agentManager;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /** A new application (as between tests) gets a new manager: agents hold its context. */
    private AdAgentManager agents(Context from) {
        Context app = from.getApplicationContext();
        if (agentManager == null || context != app) {
            context = app;
            agentManager = new AdAgentManager(app);
        }
        return agentManager;
    }

    /** Whether the rate prompt may still come (true before any context is known). */
    public boolean isRateEnabled() {
        return context == null || AdUtils.isRateEnabled(context);
    }

    /** Starts loading an interstitial so the next leave or save finds one ready. */
    public void preload(Context from) {
        agents(from).preloadAgent("interstitial");
    }

    /** Loads a banner into the container; it appears once loaded. */
    public void showBanner(ViewGroup container) {
        AdAgent agent = agents(container.getContext()).obtainAgent("banner", false, false);
        if (agent instanceof BannerAdAgent) {
            ((BannerAdAgent) agent).setContainer(container);
            agent.load();
        }
    }

    /**
     * Leaving the main screen: a loaded interstitial, then the activity finishes. When a rating is
     * due the rate dialog comes first, and the activity finishes after it.
     */
    public void showLeaveAd(Activity activity) {
        InterstitialAdAgent agent = (InterstitialAdAgent) agents(activity).obtainAgent("interstitial", true, true);
        ActivityShower shower = new ActivityShower(activity).setFinishOnClose(true);
        if (shower.canShow()) {
            shower.show(agent, false);
        } else {
            new RateShower(activity).setOnFinish(activity::finish).show(agent, false);
        }
    }

    /**
     * After a save: an interstitial (or a gift page when none is loaded) once enough saves passed,
     * then onFinish. A refused save is counted as an attempt and runs onFinish at once.
     */
    public void showSaveAd(Activity activity, Runnable onFinish) {
        LimitShower shower = new LimitShower(activity, "interstitial", "save").setOnFinish2(onFinish);
        if (shower.canShow()) {
            shower.show((InterstitialAdAgent) agents(activity).obtainAgent("interstitial", true, true), true);
        } else {
            shower.show(null, false);
        }
    }
}
