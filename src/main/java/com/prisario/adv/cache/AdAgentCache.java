/*
 * Map of one agent per ad unit id. Lookups treat any agent whose state is 3 or higher as absent,
 * and putAgent replaces an earlier entry for the same id.
 */
package com.prisario.adv.cache;

import com.prisario.adv.agent.AdAgent;

import java.util.HashMap;

public class AdAgentCache {
    private HashMap agents = new HashMap();

    public AdAgent getAgent(String adUnitId) {
        AdAgent agent = (AdAgent) agents.get(adUnitId);
        if (agent != null) {
            // An agent at state 3 or above is reported as null but stays in the map until it is
            // removed or replaced.
            if (agent.getState() >= 3) {
                agent = null;
            }
        }
        return agent;
    }

    public void putAgent(String adUnitId, AdAgent agent) {
        agents.put(adUnitId, agent);
    }

    public void removeAgent(String adUnitId) {
        agents.remove(adUnitId);
    }
}
