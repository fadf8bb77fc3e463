/*
 * A started service that polls the server once for new houses in the user's followed complexes. It
 * polls only when a last-login user with a non-empty phone exists and the local hour is between 8
 * and 21. The poll runs on UpdateThread and reports back through the handler's message codes: 0
 * stops the service, 1 starts a poll and 2 plays the alert sound. On a successful poll it saves
 * the server's link time for the next request. When new houses are reported it raises a
 * notification and sends an app broadcast, and after every poll, whatever the outcome, it asks the
 * handler to stop the service.
 */
package com.dradevia.transferhouse.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;

import com.dradevia.transferhouse.HouseAplication;
import com.dradevia.transferhouse.R;
import com.dradevia.transferhouse.activity.AC_HouseTransfer_pushHouseList;
import com.dradevia.transferhouse.bean.HousePushStateRequestBean;
import com.dradevia.transferhouse.bean.HousePushStateResponseBean;
import com.dradevia.transferhouse.bean.UserBean;
import com.dradevia.transferhouse.factory.BusinessFactory;
import com.dradevia.transferhouse.interf.TransferNetInterface;
import com.dradevia.transferhouse.util.HouseUtil;
import com.dradevia.transferhouse.util.TransferConfig;

import java.util.Calendar;

/**
 * 手机更新service
 */
public class PhoneDataLoadService extends Service {

    /**
     * 600000 ms is ten minutes, given in milliseconds.
     */
    public static long time = 600000;//间隔时间 10分钟=600000

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means clients cannot bind to this service; it works only through
        // startService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        System.out.println("PhoneDataLoadService started");
    }

    @Override
    public void onDestroy() {
        System.out.println("PhoneDataLoadService onDestroy");
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        //线程在这里启动
        super.onStart(intent, startId);
        System.out.println("ld:onStart");

        UserBean uBean = HouseUtil.getLastLoginUserBean(this);
        // phone must be non-null here, because equals is called on it directly.
        if (uBean != null && !uBean.phone.equals("")) {
            //有用户登录才轮询
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            // Hours 8 through 21 pass, so a start at 21:59 polls and one at 22:00 does not.
            if (hour >= 8 && hour < 22) {
                //早上8点到22点时更新
                handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Created during service construction on the main thread, so handleMessage runs there even
     * when the worker thread sends the message.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    stopSelf();
                    break;
                case 1://询问状态
                    UpdateThread th = new UpdateThread(PhoneDataLoadService.this);
                    th.start();
                    break;
                case 2://播放声音
                    playSound();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Performs one network round trip off the main thread, because the interface call blocks.
     */
    class UpdateThread extends Thread {

        Context context = null;
        HousePushStateRequestBean request;

        public UpdateThread(Context context) {
            this.context = context;
            request = new HousePushStateRequestBean(PhoneDataLoadService.this);
            // The link time saved by the previous successful poll is sent, so the server reports
            // only what arrived after it.
            request.leavetime = HouseUtil.getLasthousetime(context);
            System.out.println("request.leavetime=" + request.leavetime);
        }

        @Override
        public void run() {
            super.run();
            try {
                System.out.println("UpdateThread run");
                TransferNetInterface transferNetInterface = BusinessFactory.getTransferNetImpl(PhoneDataLoadService.this);
                HousePushStateResponseBean response = transferNetInterface.getPushHouseState(request);
                // A null response or null result would throw here, and the catch below absorbs it.
                if (response.result.equals("1")) {
                    if (response.linkTime != null) {
                        // Stored only when present, so a missing linkTime keeps the previous value
                        // for the next poll.
                        HouseUtil.setLasthousetime(request.getContext(), response.linkTime);
                    }
                    // elapsedRealtime counts from boot and is not wall-clock time.
                    HouseUtil.setLastLocalhousetime(request.getContext(), SystemClock.elapsedRealtime());
                    System.out.println("response.newFocusHouse=" + response.newFocusHouse);
                    if (response.newFocusHouse > 0) {
                        sendNotification();
                        sendHaveNewBroadCast();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sent after both success and failure, so each poll ends by stopping the service.
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * 有新房源到达通知
     */
    public void sendNotification() {
        NotificationManager nm = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        //设置关注有更新标志
        HouseUtil.setPreferences(this, "hasNewPushHouse", "1");

        Intent intent = new Intent(
                this,
                AC_HouseTransfer_pushHouseList.class);
        // SINGLE_TOP together with CLEAR_TOP brings an existing list activity to the front instead
        // of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        Notification nf = new Notification(R.drawable.ic_launcher,
                "您关注的楼盘有新房源更新，点击查看",
                System.currentTimeMillis());
        //置属性
        //声音
        String isSound = HouseUtil.getPreferences(this, "isSound");
        // With no saved preference, sound defaults to on and vibration defaults to off.
        if (isSound.equals("")) {
            isSound = "1";
        }
        //振动
        String isVibrate = HouseUtil.getPreferences(this, "isVibrate");
        if (isVibrate.equals("")) {
            isVibrate = "0";
        }

        //手机震动
        if (isVibrate.equals("1")) {
            // The values alternate between wait and vibrate in milliseconds: 0 wait, 500 on, 200
            // off, 200 on, 100 off, 200 on.
            long[] vibratePattern = {0L, 500L, 200L, 200L, 100L, 200L};
            nf.vibrate = vibratePattern;
        }
        //声音
        if (isSound.equals("1")) {
            // Called from UpdateThread, so the sleeps inside playSound block the worker thread and
            // not the main thread.
            playSound();
        }

        nf.setLatestEventInfo(this, ((HouseAplication) this.getApplication()).appName, "您关注的楼盘有新房源更新，点击查看。",
                pendingIntent);
        // A fixed layout resource int serves as the notification id, so a newer notification
        // replaces the earlier one.
        nm.notify(R.layout.ac_house_pushlist, nf);

    }

    /**
     * 播放声音
     */
    private void playSound() {
        // The pool allows up to four streams at once on the music stream.
        SoundPool sPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        int loadId = sPool.load(this, R.raw.notificationsound, 1);
        System.out.println("loadId=" + loadId);
        // load returns 0 when the sound could not be loaded, and in that case nothing is played.
        if (loadId != 0) {
            int streamId;
            // 声音加载完成前 play 返回 0，重试直到播放成功
            do {
                streamId = sPool
                        .play(loadId, 1, 1, 0, 0, 1);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // A non-zero streamId means playback started.
                if(streamId != 0)
                    break;
            } while (true);
            try {
                // Waits three seconds so the sound can play before unload and release stop it.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            sPool.unload(loadId);
        }
        sPool.release();
    }

    /**
     * 发送有新房源的广播
     */
    public void sendHaveNewBroadCast() {
        // Lets registered receivers know that new followed houses arrived.
        Intent i = new Intent(TransferConfig.HAVE_NEW_HOUSE_BROADCAST_ACTION);
        this.sendBroadcast(i);

    }


}
