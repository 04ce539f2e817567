/*
 * Hosts the main screen: four tabs under a toolbar whose icon shows whether the key is inside, the
 * vehicle is locked or it is unlocked. onCreate starts the session, binds views, registers for
 * EventBus events, builds the tabs and toolbar and registers for push. Each resume checks location
 * services, re-shows the last tab, refreshes the icons, loads the vehicle and SDK, and starts a
 * repeating Bluetooth status poll that onPause stops. The home tab toggles between the home
 * fragment and a map fragment, tracked in isShouyeMapShowing, which also drives the back key.
 * Activity results are routed by request code to Bluetooth, location or MainFragment handling.
 */
package com.mirelix.yadea.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.mirelix.tboard.ActivityBase;
import com.mirelix.tboard.ui.view.ImgTextBtn;
import com.mirelix.yadea.R;
import com.mirelix.yadea.TabController;
import com.mirelix.yadea.event.BlueToothOpenEvent;
import com.mirelix.yadea.event.KeyChangedEvent;
import com.mirelix.yadea.event.LogoutEvent;
import com.mirelix.yadea.login.LoginActivity;
import com.mirelix.yadea.shouye.BluetoothSwitchDialog;
import com.mirelix.yadea.shouye.ShouyeMapFragment;
import com.mirelix.yadea.ui.fragments.MainFragment;
import com.mirelix.yadea.ui.fragments.MyVehicleFragment;
import com.mirelix.yadea.ui.fragments.NewHomeFragment;
import com.mirelix.yadea.ui.fragments.ServiceCenterFragment;
import com.mirelix.yadea.ui.fragments.SettingFragment;
import com.mirelix.yadea.utils.LocalStorage;
import com.mirelix.yadea.utils.LogUtils;
import com.mirelix.yadea.utils.RikyInfoBtUtils;
import com.mirelix.yadea.utils.SessionUtils;
import com.mirelix.yadea.utils.VehicleUtils;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 主界面的Activity
 */
public class MainActivity extends ActivityBase {

    private static final int LOCATION_PERMISSION_CODE = 100;

    private static final int STORAGE_PERMISSION_CODE = 101;

    protected static final String TAG = MainActivity.class.getSimpleName();

    @Bind(R.id.toolbar)
    RelativeLayout mToolbar;

    private TabController mTabController;

    private int mCurrIndex;

    private ImageView mImgLocked;
    private ImageView mImgUnlock;
    private ImageView mImgKey;

    private ImageView mImgLogo;

    private Runnable runnable;

    /**
     * Static, so it outlives this instance; it is set false when the user cancels the Bluetooth
     * enable request (request code 1).
     */
    public static boolean isShowBluetooth = true;

    /**
     * True while the map fragment is shown in place of the home fragment; read by the home tab
     * listener and by the back key handler.
     */
    private boolean isShouyeMapShowing;


    /**
     * Request code passed with the location permission request in checkLocPermission.
     */
    final int REQ_LOCATION = 18;


    /**
     * Request code for the location settings screen opened by checkLocService; its result comes
     * back to onActivityResult.
     */
    private final int GPS_REQUEST_CODE = 22;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionUtils.login();
        setContentView(R.layout.activity_main_home);
        ButterKnife.bind(this);

        // The isRegistered check keeps register from being called a second time for the same
        // instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // initToolbar calls initKeyStatus, which needs the three icon views it looks up; onResume
        // later relies on both mTabController and those views having been set here.
        initTab();
        initToolbar();
        initHuanXin();
    }


    private void initHuanXin() {
        // 注册推送，返回token
        XGPushManager.registerPush(this.getApplicationContext(),
                String.valueOf(LocalStorage.getAccountId()), new XGIOperateCallback() {

                    @Override
                    public void onSuccess(Object data, int flag) {
                        Log.w("TPush", "+++ register push sucess. token:" + data);

                    }

                    @Override
                    public void onFail(Object data, int errCode, String msg) {
                        Log.w("TPush", "+++ register push fail. token:" + data
                                + ", errCode:" + errCode + ",msg:" + msg);
                    }
                });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 is matched only so that it does not reach super.
        if (requestCode == 2) {
            // 无需处理
        } else if (requestCode == 101 || requestCode == 102) {
            //将onActivityResult传递给子Fragment
            MainFragment mainFragment = (MainFragment) getSupportFragmentManager().findFragmentByTag("MainFragment");
            mainFragment.onActivityResult(requestCode, resultCode, data);

            List<Fragment> fragments = mainFragment.getChildFragmentManager().getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        } else if (requestCode == 1) {
            // Only RESULT_OK and RESULT_CANCELED are handled; any other result code for request 1
            // changes nothing.
            if (resultCode == RESULT_OK) {
                RikyInfoBtUtils.mIsBtOpen = true;
                EventBus.getDefault().post(new BlueToothOpenEvent());
            } else if (resultCode == RESULT_CANCELED) {
                LogUtils.d(TAG, "user canceled bluetooth");
                isShowBluetooth=false;
            }
        }
        else if (requestCode == GPS_REQUEST_CODE) {
            // Back from the location settings screen: the permission check runs only if a provider
            // is now enabled, otherwise nothing happens here.
            if (isLocationOpen(this.getApplicationContext())) {
                Log.i("fang", " request location permission success");
                //如果打开
                checkLocPermission();

            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void exitAppComplete() {
        super.exitAppComplete();
    }


    @Override
    public void onDestroy() {
        // Unregistering mirrors the register in onCreate, so no events are delivered to a
        // destroyed activity.
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it instead of the one that first
        // started the activity.
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after each return from location settings, so this check repeats; if both
        // providers are still off, the settings screen opens again.
        checkLocService();
        mTabController.showTab(mCurrIndex);
        initKeyStatus();
        VehicleUtils.getCurrentSelectedVehicle();
        VehicleUtils.initRikySDK(this);
        // The first poll runs 3000 ms after resume; each run then schedules the next one 5000 ms
        // later.
        startTimerTask();
    }

    @Override
    public void onPause() {
        LocalStorage.setWakeupFromBackground(false);
        super.onPause();
        // Removing the callbacks drops the pending post of the runnable, which ends the
        // self-rescheduling loop until the next resume.
        endTimerTask();
    }

    /**
     * 响应退出
     *
     * @param event
     */
    public void onEvent(LogoutEvent event) {
        // Ends the session, opens the login screen and closes this activity.
        SessionUtils.logout();

        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void doInForeground() {
    }

    /**
     * 再按一次返回键退出的标记
     */
    private static Boolean isQuit = false;
    /**
     * Created with no looper argument while the activity is being built, so it uses the main
     * thread's looper; any message it gets just clears isQuit.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isQuit = false;
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the map is showing, back returns to the home fragment instead of starting the exit
        // countdown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isShouyeMapShowing) {
                changeFirstTab(false);
            } else if (!isQuit) {
                isQuit = true;
                Toast.makeText(getApplicationContext(), R.string.again_to_exit_app, Toast.LENGTH_SHORT).show();
                mHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                exitAppComplete();
            }
        }

        // super.onKeyDown is never called, and false is returned for every key, the back key
        // included.
        return false;
    }


    /**
     * 初始化主界面下方选项卡
     */
    private void initTab() {
        //初始化功能选项卡显示的按钮，分别为主页，驾驶，信息，我的。需要修改的可以去R.id下面根据每个图标的id修改
        ImgTextBtn[] btns = {(ImgTextBtn) findViewById(R.id.btn_home), (ImgTextBtn) findViewById(R.id.btn_drive), (ImgTextBtn) findViewById(R.id.btn_interact), (ImgTextBtn) findViewById(R.id.btn_mine)};

        //初始化四个选项卡对应的Fragment，需要查看布局可以转向NewHomeFragment等Fragment下查看
        Fragment[] fragments = {new NewHomeFragment(), new MyVehicleFragment(), new ServiceCenterFragment(), new SettingFragment()};

        //利用初始化按钮以及帧布局整合各个帧布局，并初始化当前Fragment控制器下各个按钮的行为
        mTabController = new TabController(btns, fragments, getSupportFragmentManager(), R.id.main_home_fragment_container);

        //定义了当某个按钮被点击时，对应的行为选项(类似于监听事件Listener)
        mTabController.registerListener(new TabController.OnTabSelectedListener() {
            @Override
            public void onSelected(int index) {
                // Stored so onResume can show the same tab again.
                mCurrIndex = index;
                switch (index) {
                    case 0: // 首页
                        // Both branches pass the current flag, so selecting home again keeps the
                        // map or the home page, whichever was showing.
                        if (isShouyeMapShowing) {
                            changeFirstTab(true);
                        } else {
                            changeFirstTab(false);
                        }
                        break;
                    case 1:
                        changeOtherTab();
                        break;
                    case 2:
                        changeOtherTab();
                        break;
                    case 3:
                        changeOtherTab();
                        break;
                }
            }
        });
        // mCurrIndex is still 0 here, so the first tab is shown at start.
        mTabController.showTab(mCurrIndex);
    }

    /**
     * 初始化顶部标题栏
     */
    private void initToolbar() {
        // All three toolbar icons share one handler; initKeyStatus keeps only one of them visible
        // at a time.
        mImgLocked = (ImageView) findViewById(R.id.toolbar_vehicle_locked);
        mImgLocked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickLockBtn();
            }
        });
        mImgUnlock = (ImageView) findViewById(R.id.toolbar_vehicle_unlock);
        mImgUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickLockBtn();
            }
        });
        mImgKey = (ImageView) findViewById(R.id.toolbar_vehicle_key);
        mImgKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickLockBtn();
            }
        });

        mImgLogo = (ImageView) findViewById(R.id.toolbar_logo);
        mImgLogo.setVisibility(View.VISIBLE);

        initKeyStatus();
    }

    /**
     * Exactly one icon ends up visible: the key when VehicleUtils.mKeyInSide is true, whatever the
     * lock flag says; otherwise the locked or the unlocked icon, chosen by VehicleUtils.mLocked.
     */
    private void initKeyStatus() {
        if (VehicleUtils.mKeyInSide) {
            // 显示钥匙发光
            mImgKey.setVisibility(View.VISIBLE);
            mImgLocked.setVisibility(View.INVISIBLE);
            mImgUnlock.setVisibility(View.INVISIBLE);
        } else {
            if (VehicleUtils.mLocked) {
                // 显示图标闭锁
                mImgKey.setVisibility(View.INVISIBLE);
                mImgLocked.setVisibility(View.VISIBLE);
                mImgUnlock.setVisibility(View.INVISIBLE);
            } else {
                // 显示图标开锁
                mImgKey.setVisibility(View.INVISIBLE);
                mImgLocked.setVisibility(View.INVISIBLE);
                mImgUnlock.setVisibility(View.VISIBLE);
            }
        }
    }

    private void onClickLockBtn() {
        // The status is fetched over Bluetooth first, and mKeyInSide is read only after a true
        // result; on false nothing is shown.
        VehicleUtils.fetchVehicleStatusByBle(new RikyInfoBtUtils.OnResultListener() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    // 若钥匙在车内则弹框提示，否则跳转到锁车界面
                    if (VehicleUtils.mKeyInSide) {
                        final NormalDialog dialog = new NormalDialog(MainActivity.this);
                        dialog.content(getString(R.string.key_inside)).btnNum(1).btnText(getString(R.string.ok)).show();
                        dialog.setOnBtnClickL(new OnBtnClickL() {

                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        Intent i = new Intent(MainActivity.this, VehicleLockActivity.class);
                        startActivity(i);
                    }
                }
            }
        });
    }

    /**
     * 点击首页以外的Tab按钮后，隐藏已创建的地图页面
     */
    public void changeOtherTab() {
        // The map page hides the toolbar, so it is shown again here; the transaction is committed
        // only when a map fragment exists, otherwise it is left unused.
        mToolbar.setVisibility(View.VISIBLE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment mapFragment = fragmentManager.findFragmentByTag("ShouyeMapFragment");
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (mapFragment != null) {
            fragmentTransaction.hide(mapFragment).commit();
        }
    }

    /**
     * 点击首页的Tab按钮，显示地图页面或者移除已存在的地图页面
     *
     * @param shouyeMapShowing
     */
    public void changeFirstTab(boolean shouyeMapShowing) {
        // The home fragment is looked up under tag "0" and added under that tag if missing, in the
        // same transaction that shows or hides it.
        isShouyeMapShowing = shouyeMapShowing;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment homeFragment = fragmentManager.findFragmentByTag("0");
        if (homeFragment == null) {
            homeFragment = new NewHomeFragment();
            fragmentTransaction.add(R.id.main_home_fragment_container, homeFragment, "0");
        }
        Fragment mapFragment = fragmentManager.findFragmentByTag("ShouyeMapFragment");
        // The map is created only if none exists, then shown with the home fragment and toolbar
        // hidden. Leaving the map removes it, so the next visit creates a new instance.
        if (shouyeMapShowing) {
            if (mapFragment == null) {
                mapFragment = ShouyeMapFragment.newInstance();
                fragmentTransaction.add(R.id.main_home_fragment_container, mapFragment, "ShouyeMapFragment");
            }
            fragmentTransaction.hide(homeFragment).show(mapFragment).commit();
            mToolbar.setVisibility(View.GONE);
        } else {
            if (mapFragment == null) {
                fragmentTransaction.show(homeFragment).commit();
                mToolbar.setVisibility(View.VISIBLE);
            } else {
                fragmentTransaction.remove(mapFragment);
                fragmentTransaction.show(homeFragment).commit();
                mToolbar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Package-private so the generated binder can call it when the switch view is clicked.
     */
    @OnClick(R.id.switch_bluetooth)
    void clickSwitchBluetooth() {
        BluetoothSwitchDialog dialog = new BluetoothSwitchDialog(this);
        dialog.show();
    }

    private Handler mTimerHandler = new Handler();

    private void startTimerTask() {
        mTimerHandler.postDelayed(runnable, 3000);
    }

    private void endTimerTask() {
        mTimerHandler.removeCallbacks(runnable);
    }

    /**
     * Delivered on the main thread, so the icon views can be updated directly.
     */
    public void onEventMainThread(KeyChangedEvent event) {
        Log.d(TAG, "OnEvent KeyChangeEvent");
        initKeyStatus();
    }

    {
        // 每5秒通过蓝牙刷新一次车辆状态
        runnable = new Runnable() {
            public void run() {
                VehicleUtils.fetchVehicleStatusByBle(null);
                mTimerHandler.postDelayed(this, 5000);
            }
        };
    }


    private void checkLocPermission() {
        // Only the fine location permission is checked, but both coarse and fine are requested,
        // with REQ_LOCATION.
        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQ_LOCATION);
        }
    }

    private void checkLocService() {

        //判断定位服务状态
        // android6.0以上，弹出提示吐司，打开定位事件响应事件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (!isLocationOpen(this.getApplicationContext())) {
                Toast.makeText(this, "请打开定位服务，否则蓝牙无法连接", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, GPS_REQUEST_CODE);
            }
        }

    }

    /**
     * Returns true when either the GPS or the network location provider is enabled.
     */
    public static boolean isLocationOpen(final Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // 是否开启GPS功能
        boolean isGpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // 是否开启网络定位功能
        boolean isNetWorkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        return isGpsProvider || isNetWorkProvider;
    }

}
