/*
 * Shows short, centered toasts from any thread by posting to the main looper and reusing one
 * shared Toast, so a new message replaces the text of the current one. The network-timeout message
 * is shown once and NetYet then suppresses it; nothing here sets NetYet back to false.
 */
package com.tallebex.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {
    private static Toast mToast = null;
    public static boolean NetYet = false;

    public static void getToast(final Context context, final String string) {
        // 切换到主线程显示
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (string.equals("网络超时!请稍候再试！") && NetYet) {
                    return;
                }
                if (mToast == null) {
                    // Built from the application context, so the static Toast does not keep the
                    // caller's Activity alive.
                    mToast = Toast.makeText(context.getApplicationContext(), string, Toast.LENGTH_SHORT);
                } else {
                    mToast.setText(string);
                    mToast.setDuration(Toast.LENGTH_SHORT);
                }
                mToast.setGravity(Gravity.CENTER, 0, 0);

                if (string.equals("网络超时!请稍候再试！")) {
                    if (!NetYet) {
                        mToast.show();
                        NetYet = true;
                    }
                } else {
                    mToast.show();
                }

            }
        });
    }
}
