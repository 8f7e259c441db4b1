/*
 * The image size, ad count and orientation setters drop their arguments here; the real SDK's
 * builder records them.
 */
package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the TT ad SDK's request settings. It keeps what the stand-in answers with: the
 * code id and the express view's accepted size; it always gives one ad of any image size and
 * orientation.
 */
public class AdSlot {
    String codeId;
    float expressViewWidth;
    float expressViewHeight;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setAdCount(int adCount) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressViewWidth = width;
            slot.expressViewHeight = height;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
