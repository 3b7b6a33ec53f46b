/*
 * Button handler for one list row: it keeps the adapter and row position given at bind time and
 * passes that position to the adapter's unbind listener, if one is set.
 */
package com.gartetor.weibo;

import android.view.View;

/**
 * 解除绑定所作的点击监听
 */
class UnbindClickListener implements View.OnClickListener{
    final WeiboAccountAdapter adapter;
    final int position;

    UnbindClickListener(WeiboAccountAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onUnbind(position);
        }
    }
}
