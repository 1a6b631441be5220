/*
 * Moves the HomePage1Frag ViewPager forward one page for each MSG_UPDATE_IMAGE it receives,
 * without rescheduling, so pages change only as often as someone sends that message. The pause and
 * resume codes are accepted but do nothing, MSG_PAGE_CHANGED syncs currentItem to arg1, and the
 * fragment is held weakly.
 */
package com.garmetor.huikebao.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.garmetor.huikebao.fragment.HomePage1Frag;

import java.lang.ref.WeakReference;

public class ImageHandler1 extends Handler {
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
    public int currentItem = 0;

    public ImageHandler1(WeakReference<HomePage1Frag> wk) {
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
        // Pending updates are not removed, so each queued MSG_UPDATE_IMAGE advances one more page;
        // three queued messages from page 0 end on page 3.
        switch (msg.what) {
            case MSG_UPDATE_IMAGE:
                currentItem++;
                fragment.mViewPager.setCurrentItem(currentItem);
                break;
            case MSG_KEEP_SILENT:
                break;
            case MSG_BREAK_SILENT:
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
