// Stand-in for Microsoft Clarity's ClarityConfig (not served here): holds the settings the app
// passes to Clarity.initialize.
package com.microsoft.clarity;

import com.microsoft.clarity.models.ApplicationFramework;
import com.microsoft.clarity.models.LogLevel;

import java.util.List;

public class ClarityConfig {
    private final String projectId;

    public ClarityConfig(String projectId, String userId, LogLevel logLevel, boolean allowMeteredNetworkUsage,
                         boolean enableWebViewCapture, List<String> allowedDomains,
                         ApplicationFramework applicationFramework, List<String> allowedActivities,
                         List<String> disallowedActivities, boolean disableOnLowEndDevices,
                         Long maximumDailyNetworkUsageInMB) {
        // Every setting but the project id is dropped, where the SDK's config keeps them all.
        this.projectId = projectId;
    }

    public String getProjectId() {
        return projectId;
    }
}
