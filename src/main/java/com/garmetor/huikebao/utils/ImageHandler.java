/*
 * Runs the HomePage1Frag page carousel as a self-rescheduling Handler loop that reaches the
 * fragment only through a weak reference, so messages that arrive after the fragment is collected
 * do nothing. It works on the fragment's own handler and mViewPager, and tracks the page in
 * currentItem.
 */
package com.garmetor.huikebao.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.garmetor.huikebao.fragment.HomePage1Frag;

import java.lang.ref.WeakReference;

/**
 * Drives the HomePage1Frag carousel by re-posting MSG_UPDATE_IMAGE every MSG_DELAY ms until told to
 * stop.
 */
public class ImageHandler extends Handler {
    /**
     * 请求更新显示的View。
     */
    public static final int MSG_UPDATE_IMAGE = 1;
    /**
     * 请求暂停轮播。
     */
    public static final int MSG_KEEP_SILENT = 2;
    /**
     * 请求恢复轮播。
     */
    public static final int MSG_BREAK_SILENT = 3;
    /**
     * 记录最新的页号。
     */
    public static final int MSG_PAGE_CHANGED = 4;

    // 轮播间隔时间
    public static final long MSG_DELAY = 4000;

    // 使用弱引用持有Fragment
    private WeakReference<HomePage1Frag> weakReference;
    /**
     * Only MSG_UPDATE_IMAGE increments this and MSG_PAGE_CHANGED overwrites it; it is never
     * wrapped back to 0 here.
     */
    public int currentItem = 0;

    public ImageHandler(WeakReference<HomePage1Frag> wk) {
        weakReference = wk;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Log.d("luo", "receive message " + msg.what);
        HomePage1Frag fragment = weakReference.get();
        if (fragment == null) {
            // Fragment已经回收，无需再处理UI了
            return;
        }
        // 检查消息队列并移除未发送的消息
        if (fragment.handler.hasMessages(MSG_UPDATE_IMAGE)) {
            fragment.handler.removeMessages(MSG_UPDATE_IMAGE);
        }
        switch (msg.what) {
            case MSG_UPDATE_IMAGE:
                // For example, from page 2 the update shows page 3, then queues the next tick 4000
                // ms later.
                currentItem++;
                fragment.mViewPager.setCurrentItem(currentItem);
                // 准备下次播放
                fragment.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                break;
            case MSG_KEEP_SILENT:
                // 只要不发送消息就暂停了
                break;
            case MSG_BREAK_SILENT:
                // Resuming waits a full MSG_DELAY before the next page turn instead of turning at
                // once.
                fragment.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                break;
            case MSG_PAGE_CHANGED:
                // 记录当前的页号
                currentItem = msg.arg1;
                break;
            default:
                break;
        }
    }
}
