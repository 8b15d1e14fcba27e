/*
 * Hands out ad agents per ad unit id and keeps a loading agent cached in an AdAgentCache for the
 * next request. obtainAgent returns the cached agent or a newly created loading one and, when
 * asked, caches a fresh loading agent in its place. preloadAgent only fills an empty cache slot.
 * Both do nothing when RequestBuilder reports the unit disabled.
 */
package com.prisario.adv.cache;

import android.content.Context;

import com.prisario.adv.agent.AdAgent;
import com.prisario.adv.request.RequestBuilder;

public class AdAgentManager {
    private AdAgentCache cache;
    private Context context;

    public AdAgent obtainAgent(String adUnitId, boolean removeCache, boolean needGetAgent) {
        if (!RequestBuilder.isAdEnabled(adUnitId))
            return null;
        AdAgent agent = null;
        AdAgent cached = cache.getAgent(adUnitId);
        boolean update = false;
        if (cached != null) { // 有缓存
            // When removeCache is true, the cached agent is taken only at state 2. Otherwise it
            // stays cached and null is returned.
            if (!removeCache || (cached.getState() == 2)) {
                cache.removeAgent(adUnitId);
                agent = cached;
                update = true;
            }
        } else { // 未缓存
            // With removeCache set and nothing cached, no agent is created and null is returned,
            // yet update is still true, so the cache can be refilled below.
            if (!removeCache) {
                agent = AdAgent.createAgent(context, adUnitId);
                if (agent != null) {
                    agent.load();
                }
            }
            update = true;
        }
        // Example: obtainAgent(id, false, true) on an empty cache returns one new loading agent
        // and caches a second, separate one for the next call.
        if (update && needGetAgent) {
            AdAgent newAgent = AdAgent.createAgent(context, adUnitId);
            if (newAgent != null) {
                newAgent.load();
            }
            // A null from createAgent leaves the cache unchanged.
            if (newAgent != null) { // 更新缓存
                cache.putAgent(adUnitId, newAgent);
            }
        }
        return agent;
    }

    public void preloadAgent(String adUnitId) {
        if (!RequestBuilder.isAdEnabled(adUnitId))
            return;
        if (cache.getAgent(adUnitId) == null) {
            AdAgent preAgent = AdAgent.createAgent(context, adUnitId);
            if (preAgent != null) {
                preAgent.load();
            }
            // Stores the result even if createAgent returned null. getAgent then keeps reporting
            // null, so a later preload tries again.
            cache.putAgent(adUnitId, preAgent); // 更新缓存
        }
    }

    public AdAgentManager(Context context) {
        this.context = context;
        this.cache = new AdAgentCache();
    }
}
