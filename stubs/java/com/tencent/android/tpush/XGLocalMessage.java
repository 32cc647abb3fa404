// Stand-in for the Tencent XG push client (com.tencent.android.tpush): a notification the app
// shows itself through XGPushManager.addLocalNotification.
package com.tencent.android.tpush;

import org.json.JSONObject;

import java.util.HashMap;

public class XGLocalMessage {
    String title;
    String content;
    String customContent;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The map reaches the receiver as a JSON object string, like a pushed message's custom content.
     */
    public void setCustomContent(HashMap<String, String> customContent) {
        this.customContent = new JSONObject(customContent).toString();
    }

    /**
     * The stand-in draws every notification the same way, so the style id chooses nothing.
     */
    public void setStyle_id(int styleId) {
    }

    /**
     * The stand-in draws every notification the same way, so the builder id chooses nothing.
     */
    public void setBuilderId(long builderId) {
    }
}
