// Stand-in for Pangle ads (com.bytedance.sdk.openadsdk), not served: no ad is ever filled; the dislike callback an ad would report to.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();

        void onRefuse();
    }
}
