// Stand-in for the Analysys (易观) analytics SDK's AgentProcess (the SDK is served by no registry).
package com.analysys.process;

import com.analysys.AnalysysConfig;

/**
 * Holds the agent's start-up state: it is ready once init has run with an app key.
 */
public class AgentProcess {

    private static final AgentProcess INSTANCE = new AgentProcess();

    private volatile AnalysysConfig config;

    private AgentProcess() {
    }

    public static AgentProcess getInstance() {
        return INSTANCE;
    }

    public void init(AnalysysConfig config) {
        this.config = config;
    }

    public boolean isInited() {
        return config != null && config.getAppKey() != null && !config.getAppKey().isEmpty();
    }
}
