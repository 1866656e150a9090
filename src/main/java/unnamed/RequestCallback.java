/*
 * GameApi calls onResult first, then onSuccess or onFailure, all on the main thread; only
 * onFailure has a default, which just logs the tag, state and message.
 */
package unnamed;

import org.json.JSONObject;

/**
 * 平台接口回调，在主线程执行
 */
public abstract class RequestCallback {
    public abstract void onSuccess(Object tag, JSONObject jsonObject);

    public void onFailure(Object tag, String errorMsg, String errorDetail, int state) {
        LogUtils.d("RequestCallback", tag + " onFailure " + state + " " + errorMsg);
    }

    public abstract void onResult(Object tag, String result);
}
