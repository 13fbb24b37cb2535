package com.bravora.commonutils.odm.round2;

/**
 * The build section of the ODM config: the identity the partner build is published under.
 */
public class JABuildConfig {

    private BuildConfig buildConfig = new BuildConfig();

    public BuildConfig getBuildConfig() {
        return buildConfig;
    }

    /**
     * Identity of the build.
     */
    public static class BuildConfig {

        private String applicationId;

        public String getApplicationId() {
            return applicationId;
        }
    }
}
