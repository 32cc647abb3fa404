// Stand-in for the Tencent XG push client (com.tencent.android.tpush): the callback that
// XGPushManager.registerPush answers on the main thread.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
