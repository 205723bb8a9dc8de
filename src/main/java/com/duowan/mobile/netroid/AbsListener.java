/*
 * Gives a Listener with every callback empty except onSuccess, so a subclass overrides only the
 * events it needs. The protected onError(Context, NetroidError) is not called by the overriding
 * onError; a subclass calls it itself to show a short toast chosen by the error's type.
 */
package com.duowan.mobile.netroid;

import android.content.Context;
import android.widget.Toast;

public abstract class AbsListener<T> implements Listener<T> {
    @Override
    public void onPreExecute() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onError(NetroidError error) {

    }

    /**
     * The checks run in order and the first matching type wins; any other error, null included,
     * falls to the last branch.
     */
    protected void onError(Context ctx,NetroidError error){
        if (error instanceof NetworkError) {
            Toast.makeText(ctx, "网络错误", Toast.LENGTH_SHORT).show();
        } else if (error instanceof ServerError) {
            Toast.makeText(ctx, "服务器错误", Toast.LENGTH_SHORT).show();
        } else if (error instanceof TimeoutError) {
            Toast.makeText(ctx, "网络超时", Toast.LENGTH_SHORT).show();
        } else if (error instanceof AuthFailureError) {
            Toast.makeText(ctx, "认证错误", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(ctx, "未知错误", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onNetworking() {
    }

    @Override
    public void onUsedCache() {
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onProgressChange(long fileSize, long downloadedSize) {
    }

    @Override
    public abstract void onSuccess(T response) ;


}
