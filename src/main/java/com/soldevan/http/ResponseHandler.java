/*
 * Adapts the async HTTP library's callbacks to a LoadDatahandler and closes LoadView's shared
 * progress dialog when a request fails or finishes. Each instance adds itself to RUNNING when
 * constructed and removes itself in onFinish. A success body passes a busy-notice check and a
 * status switch before it reaches the handler. Failures reach the handler as a pair of error text
 * and user message.
 */
package com.soldevan.http;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.soldevan.Widget.LoadView;

import org.apache.http.Header;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ResponseHandler extends AsyncHttpResponseHandler {

    private LoadDatahandler mHandler;
    /** 1.4.4 reaches a response handler only through a WeakReference: keep each one until it has finished, or a GC loses its callbacks. */
    private static final Set<ResponseHandler> RUNNING = Collections.synchronizedSet(new HashSet<ResponseHandler>());

    public ResponseHandler(LoadDatahandler handler) {
        mHandler = handler;
        RUNNING.add(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        mHandler.onStart();
    }

    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        // The Throwable becomes text through string concatenation, so a null error becomes the
        // string null; the hint shown to the user is fixed.
        mHandler.onFailure(error + "", "连接超时,请检查网络或服务器");
        LoadView.stopProgressDialog();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Removing the instance here lets it be collected once the request is complete.
        RUNNING.remove(this);
        mHandler.onFinish();
        LoadView.stopProgressDialog();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String content) {
        super.onSuccess(statusCode, headers, content);
        Log.e("得到的返回码",statusCode+"");
        try {
            // A body that exactly matches the server's busy notice is treated as a failure, and
            // the status switch is skipped.
            if (content.equals("<br>由于系统繁忙，请联系管理员或稍候再试")) {
                onFailure("", "由于系统繁忙，请联系管理员或稍候再试");
                return;
            }

            // Only 2xx codes reach here (the library sends the others to onFailure): all are success.
            switch (statusCode) {

                /*
                 * 请求成功
                 */
                default:
                case 200:
                    mHandler.onSuccess(content);
                    break;
                /*
                 * 未授权的
                 */
                case 401:
                    onFailure("401", "网络访问被拒绝");
                    break;
                case 404:
                    onFailure("404", "网络资源未找到");
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onFailure(String errorNo, String strMsg) {
        // A call with a null message is dropped without notifying the handler.
        if (strMsg != null)
            mHandler.onFailure(errorNo, strMsg);
    }
}
