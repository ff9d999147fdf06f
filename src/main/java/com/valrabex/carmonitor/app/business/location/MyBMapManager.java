/*
 * Keeps one shared location state: a best-known Location, the addresses held for it, and worker
 * threads for repeated location requests and address tasks. Updates enter through
 * GetLocationListener and are filtered by isBetterLocation. An accepted fix is stored as
 * currentBestLocation and reported through onLocOK. Then doGetAddr is called, unless the fix moved
 * under 20 metres and an address is already held, in which case the stored address is sent again.
 * Results go to the single registered OnLocationListener. Address results are posted to mHandler.
 * startKeepLocation drives startLocation from a CycledThread through that handler unless
 * Constant.mIsFixLocation is set.
 */
package com.valrabex.carmonitor.app.business.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.valrabex.carmonitor.util.Constant;
import com.valrabex.carmonitor.util.CycledThread;

public class MyBMapManager<MKSearch> {
    static final String TAG = "MyBMapManager";

    /**
     * Best fix accepted so far; it is null until the first accepted update, and a fix whose
     * provider is "init" is replaced by any new fix.
     */
    private Location currentBestLocation;

    private BaiduNaviManager mBMapMan = null;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates this object, so the
     * first getInstance call has to come from a thread with a Looper.
     */
    private Handler mHandler = new Handler();
    private OnLocationListener mOnLocationListener;
    /**
     * 地址相关信息
     */
    protected SearchPoi mMyAddress, mOtherAddress;

    private CycledThread mMyAddrTask, mOtherAddrTask, mLocKeepThread, mLocTask;
    private boolean mIsGetAddr;
    /**
     * 重试定位次数
     */
    private int mLocRetryCount;
    private MKSearch mKMySearch, mKOtherSearch;
    /**
     * 地址结果监听器
     */
    private MyAddrListener mMyAddrListener, mOtherAddrListener;
    /**
     * Field initialisers run in order before the constructor body, so this listener captures a
     * null location and false for myself, and its timeout clears mOtherAddress.
     */
    private MyAddrListener mGeneralListener = new MyAddrListener(currentBestLocation, mIsGetAddr) {
        /**
         * 网络状态结果返回
         */
        @Override
        public void onGetNetworkState(int iError) {

        }

        /**
         * 权限结果返回
         */
        @Override
        public void onGetPermissionState(int iError) {
        }
    };
    /**
     * 自定义定位监听器
     */
    private GetLocationListener mGetLocationListener = new
            GetLocationListener();
    /**
     * 单例
     */
    private static MyBMapManager instance;

    protected Context mContext;

    private MyBMapManager(Context context) {
        mContext = context;
    }

    /**
     * Only the context from the first call is kept; later calls return the same object whatever
     * context they pass.
     */
    public static MyBMapManager getInstance(Context context) {
        if (instance == null) {
            instance = new MyBMapManager(context);
        }
        return instance;
    }

    public void resume() {
    }

    public void pause() {
    }

    /**
     * Only the navigation manager reference is dropped; the keep-location and address threads are
     * not stopped here.
     */
    public void destroy() {
        if (mBMapMan != null) {
            mBMapMan = null;
        }

    }

    public BaiduNaviManager getBMapManager() {
        return mBMapMan;
    }

    /**
     * Distance in metres, the unit of Location.distanceTo, below which isBetterLocation accepts a
     * new fix outright.
     */
    public static final int MAX_DISTANCE = 200;

    /**
     * 判断新位置是否明显更新的时间阈值
     */
    private static final int VALID_TIME = 1000 * 60 * 2;

    /**
     * 判断新位置是否明显更不精确的精度阈值
     */
    private static final int VALID_ACCURACY = 200;

    /**
     * 定位结果监听器
     */
    public interface OnLocationListener<MKAddrInfo> {
        public void onLocation(Location loc);

        public void onGetAddr(MKAddrInfo address);

        public void onError();
    }

    public void setOnLocationListener(OnLocationListener listener) {
        mOnLocationListener = listener;
    }

    /**
     * 停止地址查询任务并通知监听器
     *
     * @param myself 是否为自己的地址
     */
    private void onGetAddr(final boolean myself) {
        // Stops and clears only the task for the requested side before notifying.
        if (myself) {
            if (mMyAddrTask != null) {
                mMyAddrTask._stop();
                mMyAddrTask = null;
            }
        } else {
            if (mOtherAddrTask != null) {
                mOtherAddrTask._stop();
                mOtherAddrTask = null;
            }
        }

        if (mOnLocationListener != null) {
            // The listener runs on the handler's thread, and the address is read when the runnable
            // runs, not when it is posted.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mOnLocationListener.onGetAddr(myself ? mMyAddress : mOtherAddress);
                }
            });
        }
    }

    void doGetAddr(Location specLoc, boolean myself) {

    }

    void doGetAddr1(Location specLoc, boolean myself) {
    }


    /**
     * 地址结果监听器
     */
    private class MyAddrListener<MKAddrInfo> extends BaseSearchListenerImpl implements Runnable, CycledThread.OnTimeoutListener {

        private boolean isMyself;
        /**
         * 查询地址所用到的经纬度
         */
        private Location specLocation;

        public MyAddrListener(Location loc, boolean myself) {
            isMyself = myself;
            specLocation = loc;
        }

        public void setLocation(Location loc) {
            specLocation = loc;
        }

        public boolean getMyself() {
            return isMyself;
        }

        /**
         * The address for this side is cleared first, so on timeout the listener receives null
         * through onGetAddr.
         */
        @Override
        public void onTimeout() {
            if (isMyself)
                mMyAddress = null;
            else
                mOtherAddress = null;
            onGetAddr(isMyself);
        }

        @Override
        public void run() {
        }
    }

    /**
     * 判断新位置是否优于当前最佳位置
     *
     * @param loc 新位置
     * @return 是否更好
     */
    protected boolean isBetterLocation(Location loc) {
        if (loc == null) {
            return false;
        }

        // A new loc is always better than no loc
        if (currentBestLocation == null || currentBestLocation.getProvider().equals("init")) {
            return true;
        }

        // A new loc close to the current one is accepted
        if (loc.distanceTo(currentBestLocation) < MAX_DISTANCE)
            return true;

        // Fix times are in milliseconds, so with VALID_TIME at 120000 a fix three minutes newer
        // gives 180000 and wins outright, and one three minutes older is rejected.
        long timeDelta = loc.getTime() - currentBestLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > VALID_TIME;
        boolean isSignificantlyOlder = timeDelta < -VALID_TIME;
        boolean isNewer = timeDelta > 0;

        // If it's been more than two minutes since the current loc fix, use the new loc
        // because the user has likely moved
        if (isSignificantlyNewer) {
            return true;
            // If the new loc fix is a lot older, just ignore
        } else if (isSignificantlyOlder) {
            return false;
        }

        // Check whether the new loc fix is more or less accurate
        int accuracyDelta = (int) (loc.getAccuracy() - currentBestLocation.getAccuracy());
        // Accuracy is truncated to whole metres. For example, new 350 and old 100 give 250, which
        // is above VALID_ACCURACY of 200, so the fix is significantly less accurate.
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > VALID_ACCURACY;

        // Check if the old and new loc are from the same provider
        boolean isFromSameProvider = isSameProvider(loc.getProvider(), currentBestLocation.getProvider());

        // This is reached only for fixes at least MAX_DISTANCE away and within two minutes either
        // way. For example, a fix 30 s newer with accuracy 250 against 100 gives a delta of 150:
        // it is less accurate but not by more than 200, so it is accepted from the same provider
        // and rejected from another.
        return isMoreAccurate ||
                isNewer && !isLessAccurate ||
                isNewer && !isSignificantlyLessAccurate && isFromSameProvider;
    }

    private boolean isSameProvider(String provider1, String provider2) {
        // A null first provider matches only a null second one; otherwise String.equals decides,
        // and a null second provider gives false.
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }


    /**
     * 自定义位置监听器
     */
    private class GetLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location loc) {
            if (isBetterLocation(loc)) {
                // An accepted fix ends the pending location task.
                if (mLocTask != null) {
                    mLocTask._stop();
                    mLocTask = null;
                }
                boolean addrChanged;
                // Compares against the old fix, so it has to run before currentBestLocation is
                // replaced. A 15 m move with an address held re-sends mMyAddress, while a 25 m
                // move, or no address yet, calls doGetAddr.
                if (currentBestLocation != null && mMyAddress != null && currentBestLocation.distanceTo(loc) < 20.0f)
                    addrChanged = false;
                else
                    addrChanged = true;
                currentBestLocation = loc;
                // onLocOK reads currentBestLocation, so the assignment above has to come first.
                onLocOK();
                if (addrChanged)
                    doGetAddr(currentBestLocation, true);
                else
                    onGetAddr(true);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status,
                                    Bundle extras) {
        }
    }

    /**
     * 定位成功,通知监听器
     */
    private void onLocOK() {
        // Each accepted fix resets the retry counter.
        mLocRetryCount = 0;
        Log.d(TAG, "-->get location:" + currentBestLocation.getLongitude() + "," + currentBestLocation.getLatitude());

        if (mOnLocationListener != null) {
            mOnLocationListener.onLocation(currentBestLocation);
        }
    }


    public boolean isLocating() {
        // Reports locating only while a location task exists and its thread is alive.
        return mLocTask != null && mLocTask.isAlive();
    }


    /**
     * 开始定位
     *
     * @param isGetAddress 是否获取位置信息
     */
    public void startLocation(final boolean isGetAddress, final boolean update) {
        // With a fixed location, after 3000 ms the current best fix is reported, even if it is
        // null. The stored address is then re-sent, or mIsGetAddr is set and doGetAddr is called.
        if (Constant.mIsFixLocation) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mOnLocationListener != null) {
                        mOnLocationListener.onLocation(currentBestLocation);
                        if (mMyAddress != null)
                            mOnLocationListener.onGetAddr(mMyAddress);
                        else {
                            mIsGetAddr = true;
                            doGetAddr(currentBestLocation, true);
                        }
                    }
                }
            }, 3000L);
        } else {
            mIsGetAddr = isGetAddress;

            if (currentBestLocation != null) {
            }
        }
    }

    private void onLocErr() {
    }


    public void startKeepLocation() {
        if (!Constant.mIsFixLocation) {
            // The thread is built once and reused while the field holds it, and start is called
            // only when it is not alive.
            if (mLocKeepThread == null)
                mLocKeepThread = new CycledThread(new Runnable() {

                    @Override
                    public void run() {
                        Log.d(TAG, "-->startKeepLocation start ...");
                        // The cycle body runs on the worker thread, so startLocation is posted to
                        // mHandler and runs on the handler's thread.
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                startLocation(true, true);
                            }
                        });
                    }
                }, 5 * 60 * 1000);
            if (!mLocKeepThread.isAlive()) {
                mLocKeepThread.start();
            }
        }
    }

    public void stopKeepLocation() {
        // Both _stop and interrupt are called, and clearing the field lets the next
        // startKeepLocation build a new thread.
        if (mLocKeepThread != null && mLocKeepThread.isAlive()) {
            mLocKeepThread._stop();
            mLocKeepThread.interrupt();
            mLocKeepThread = null;
        }
    }
}
