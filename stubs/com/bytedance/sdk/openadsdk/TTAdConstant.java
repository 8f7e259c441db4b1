package com.bytedance.sdk.openadsdk;

/** Stand-in for the TT ad SDK's constants that the project reads. */
public interface TTAdConstant {
    /** The ad opens an app download. */
    int INTERACTION_TYPE_DOWNLOAD = 4;

    /**
     * Only one value here; the real enum lists more scenes.
     */
    enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
