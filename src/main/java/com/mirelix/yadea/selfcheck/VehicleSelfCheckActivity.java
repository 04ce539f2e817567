/*
 * Runs a timed vehicle self-check screen. Each time the screen starts, it asks RikyInfoBtUtils for
 * the vehicle's faults and turns them into seven per-item fault flags. It then animates a progress
 * circle from 0 to 100 over ten seconds while a video plays, marking each item's icon as progress
 * passes that item's share. At 100 the progress views are replaced by a green or a red result
 * image. The animator, the item counter and the result flags are shared by the fault callback, the
 * animation listener and the click handler.
 */
package com.mirelix.yadea.selfcheck;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rokyinfo.ble.toolbox.protocol.model.YadeaFault;
import com.mirelix.tboard.ActivityBase;
import com.mirelix.tboard.util.ToastTool;
import com.mirelix.yadea.R;
import com.mirelix.yadea.model.DeviceFaultModel;
import com.mirelix.yadea.model.FaultMapping;
import com.mirelix.yadea.rest.RestClient;
import com.mirelix.yadea.rest.model.RestResponse;
import com.mirelix.yadea.rest.model.request.YadeaCommonRequest;
import com.mirelix.yadea.rest.model.response.VehicleYadeaFaultResponse;
import com.mirelix.yadea.support.GlobalContext;
import com.mirelix.yadea.ui.view.CircularStatusView;
import com.mirelix.yadea.utils.BitmapUtils;
import com.mirelix.yadea.utils.LogUtils;
import com.mirelix.yadea.utils.RikyInfoBtUtils;
import com.mirelix.yadea.utils.VehicleUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class VehicleSelfCheckActivity extends ActivityBase {
    /**
     * COUNT_VEHICLE_CHECK must match the number of status icons and the number of entries built in
     * the fault callbacks, because both are indexed by item.
     */
    private final int DURATION_VEHICLE_CHECK = 10 * 1000;
    private final int COUNT_VEHICLE_CHECK = 7;

    String TAG = VehicleSelfCheckActivity.class.getSimpleName();

    /**
     * Filled from the seven bound icons in initStatusIconsList. Until then its entries are null,
     * so resetStatusIcon and setCheckItemIcon must not run before it.
     */
    ImageView[] mImgStatusList = new ImageView[COUNT_VEHICLE_CHECK];

    @Bind(R.id.init_img)
    ImageView initImg;

    @Bind(R.id.init_txt)
    TextView initTxt;

    @Bind(R.id.vehicle_status_item_1)
    ImageView mImgStatusItem1;
    @Bind(R.id.vehicle_status_item_2)
    ImageView mImgStatusItem2;
    @Bind(R.id.vehicle_status_item_3)
    ImageView mImgStatusItem3;
    @Bind(R.id.vehicle_status_item_4)
    ImageView mImgStatusItem4;
    @Bind(R.id.vehicle_status_item_5)
    ImageView mImgStatusItem5;
    @Bind(R.id.vehicle_status_item_6)
    ImageView mImgStatusItem6;
    @Bind(R.id.vehicle_status_item_7)
    ImageView mImgStatusItem7;

    @Bind(R.id.vehicle_check_video_view)
    VideoView mVideoView;

    @Bind(R.id.vehicle_check_result_icon)
    ImageView mImgResult;

    @Bind(R.id.result_ok_icon)
    ImageView mImgResultOk;

    @Bind(R.id.result_ok_text)
    TextView mTxtResultOk;

    @Bind(R.id.check_result_layout)
    RelativeLayout checkResult;

    @Bind(R.id.vehicle_self_check_button)
    CircularStatusView mProgressBar;

    @Bind(R.id.vehicle_status_check_progress)
    TextView mTvProgress;

    @Bind(R.id.vehicle_result_prompt)
    TextView mTvResult;

    Handler handler = new Handler();

    /**
     * mIsOk is the overall verdict, true until a fault reply reports a total price above zero.
     * mIsChecked becomes true only when the animation reaches 100. mCurrentItem is the index of
     * the next item to mark.
     */
    private boolean mIsOk = true;
    private float mFaultPrice = 0;
    private int mCurrentItem = 0;
    private boolean mIsChecked = false;
    private ValueAnimator mAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);


        setContentView(R.layout.activity_vehicle_self_check);

        // Binding must come before initProgress and initStatusIconsList, because both dereference
        // bound fields.
        ButterKnife.bind(this);

        initProgress();
        initStatusIconsList();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs each time the screen becomes visible, so returning to the screen starts a fresh
        // fault read and a fresh check.
        startCheckDevice();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The check runs again from its start in onStart.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    private void initStatusIconsList() {
        mImgStatusList[0] = mImgStatusItem1;
        mImgStatusList[1] = mImgStatusItem2;
        mImgStatusList[2] = mImgStatusItem3;
        mImgStatusList[3] = mImgStatusItem4;
        mImgStatusList[4] = mImgStatusItem5;
        mImgStatusList[5] = mImgStatusItem6;
        mImgStatusList[6] = mImgStatusItem7;

        resetStatusIcon();
    }

    private void resetStatusIcon() {
        for (ImageView imgView : mImgStatusList) {
            imgView.setImageResource(R.drawable.vehicle_status_no);
        }
    }

    private void setCheckItemIcon(int position, boolean result) {
        // Only the upper bound is checked: an index of 7 or more is ignored, while a negative
        // index would throw.
        if (position < COUNT_VEHICLE_CHECK) {
            mImgStatusList[position].setImageBitmap(BitmapUtils.readBitMap(VehicleSelfCheckActivity.this,
                    result ? R.drawable.vehicle_status_ok : R.drawable.vehicle_status_bad));
        }
    }

    /**
     * Called only from onCreate. Later runs rely on the animator rewriting the progress text from
     * 0.
     */
    private void initProgress() {
        mTvProgress.setVisibility(View.VISIBLE);
        mTvProgress.setText("0");

        mTvResult.setVisibility(View.INVISIBLE);

        mProgressBar.reset();
    }

    private void startVehicleCheckView(List<Integer> faultList) {
        // The result views are hidden first so that an earlier run's result does not show over the
        // new progress. The animator is started before the video.
        resetResultIcon();

        startAnimator(faultList);

        startVideo();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Resets the overall result and the items, then asks the vehicle for faults; the animation
     * starts only on success.
     */
    private void startCheckDevice() {
        LogUtils.d(TAG, "startCheckDevice");
        mIsOk = true;
        mIsChecked = false;
        resetStatusIcon();

        RikyInfoBtUtils.getFault(new RikyInfoBtUtils.OnFaultResultListener() {
            @Override
            public void onSuccess(YadeaFault fault) {
                // The result layout is shown as soon as the faults arrive, before the animation
                // starts.
                checkResult.setVisibility(View.VISIBLE);
                FaultMapping.mapping(fault);

                // The overall verdict depends only on the total price. For example, a price of 0
                // with one item listed leaves mIsOk true and ends green, even though that item's
                // icon turns red.
                mFaultPrice = DeviceFaultModel.getTotalPrice();
                if (Float.compare(mFaultPrice, 0) > 0) {
                    mIsOk = false;
                }

                // One entry per check item: 0 = no fault, 1 = fault
                List<String> mFaultListEngine = DeviceFaultModel.getFaultList(DeviceFaultModel.mFaultListEngine);
                List<String> mFaultListController = DeviceFaultModel.getFaultList(DeviceFaultModel.mFaultListController);
                List<String> mFaultListLight = DeviceFaultModel.getFaultList(DeviceFaultModel.mFaultListLight);
                List<String> mFaultListSignal = DeviceFaultModel.getFaultList(DeviceFaultModel.mFaultListSignal);
                List<String> mFaultListBattery = DeviceFaultModel.getFaultList(DeviceFaultModel.mFaultListBattery);
                List<String> mFaultListCOM = DeviceFaultModel.getFaultList(DeviceFaultModel.mFaultListCOM);
                List<String> mFaultListOther = DeviceFaultModel.getFaultList(DeviceFaultModel.mFaultListOther);
                List<Integer> faultList = new ArrayList<>();

                // The order of these adds fixes each item's index: engine 0, controller 1, light
                // 2, signal 3, battery 4, COM 5, other 6. For example, a battery fault alone gives
                // [0,0,0,0,1,0,0], and icon 5 turns red.
                faultList.add(mFaultListEngine.size() == 0 ? 0 : 1);
                faultList.add(mFaultListController.size() == 0 ? 0 : 1);
                faultList.add(mFaultListLight.size() == 0 ? 0 : 1);
                faultList.add(mFaultListSignal.size() == 0 ? 0 : 1);
                faultList.add(mFaultListBattery.size() == 0 ? 0 : 1);
                faultList.add(mFaultListCOM.size() == 0 ? 0 : 1);
                faultList.add(mFaultListOther.size() == 0 ? 0 : 1);

                startVehicleCheckView(faultList);
            }

            @Override
            public void onFail(Throwable error) {
                // On failure nothing is animated and the progress stays at 0. A screen left while
                // the read ran has no window for the notice.
                if (!isFinishing()) {
                    new AlertDialog.Builder(VehicleSelfCheckActivity.this).setTitle("提示").setMessage("请检查车辆蓝牙是否已连接！").setPositiveButton("确定", null).show();
                }
            }
        });
    }

    /**
     * Follows the same flow as the fault callback above, but asks the REST service for faults by
     * the vehicle's vin and cpy instead.
     */
    private void fetchFaultByCloud() {
        YadeaCommonRequest paramsJson = new YadeaCommonRequest();
        paramsJson.sn = VehicleUtils.vehicleBean.vin;
        paramsJson.sncpy = VehicleUtils.vehicleBean.cpy;

        RestClient.getRestService().getFault(paramsJson, new Callback<RestResponse>() {
            @Override
            public void success(RestResponse restResponse, Response response) {

                // Only error code "0" starts the check. Any other code, or a null mData, returns
                // without showing anything.
                if (restResponse.mErrorCode.equals("0")) {
                    if (restResponse.mData == null) {
                        return;
                    }

                    // mData is written out to JSON and parsed back with Gson to turn it into
                    // VehicleYadeaFaultResponse.
                    String str = RestClient.getGson().toJson(restResponse.mData);

                    VehicleYadeaFaultResponse fault = RestClient.getGson().fromJson(str, VehicleYadeaFaultResponse.class);

                    checkResult.setVisibility(View.VISIBLE);
                    FaultMapping.mapping(fault);

                    mFaultPrice = DeviceFaultModel.getTotalPrice();
                    if (Float.compare(mFaultPrice, 0) > 0) {
                        mIsOk = false;
                    }

                    // One entry per check item: 0 = no fault, 1 = fault
                    List<String> mFaultListEngine = DeviceFaultModel.getFaultList(DeviceFaultModel.mFaultListEngine);
                    List<String> mFaultListController = DeviceFaultModel.getFaultList(DeviceFaultModel.mFaultListController);
                    List<String> mFaultListLight = DeviceFaultModel.getFaultList(DeviceFaultModel.mFaultListLight);
                    List<String> mFaultListSignal = DeviceFaultModel.getFaultList(DeviceFaultModel.mFaultListSignal);
                    List<String> mFaultListBattery = DeviceFaultModel.getFaultList(DeviceFaultModel.mFaultListBattery);
                    List<String> mFaultListCOM = DeviceFaultModel.getFaultList(DeviceFaultModel.mFaultListCOM);
                    List<String> mFaultListOther = DeviceFaultModel.getFaultList(DeviceFaultModel.mFaultListOther);
                    List<Integer> faultList = new ArrayList<>();

                    faultList.add(mFaultListEngine.size() == 0 ? 0 : 1);
                    faultList.add(mFaultListController.size() == 0 ? 0 : 1);
                    faultList.add(mFaultListLight.size() == 0 ? 0 : 1);
                    faultList.add(mFaultListSignal.size() == 0 ? 0 : 1);
                    faultList.add(mFaultListBattery.size() == 0 ? 0 : 1);
                    faultList.add(mFaultListCOM.size() == 0 ? 0 : 1);
                    faultList.add(mFaultListOther.size() == 0 ? 0 : 1);

                    startVehicleCheckView(faultList);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failure only produces a debug toast; no dialog appears and no check is
                // started.
                if (error != null) {
                    ToastTool.showDebugMessage(VehicleSelfCheckActivity.this, error.getMessage());
                }
            }
        });

    }

    private void startAnimator(final List<Integer> faultList) {
        final float mPreValue = 0;
        final float mCurValue = 100;
        // A reply that comes after the screen has left and come back replaces the earlier run.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mCurrentItem = 0;
        // With linear interpolation the value tracks elapsed time, so at 5 s of the 10 s run the
        // progress is 50.
        ValueAnimator animator = ValueAnimator.ofFloat(mPreValue, mCurValue);
        if (mPreValue > mCurValue) {
            animator.setInterpolator(new LinearInterpolator());

        } else {
            animator.setInterpolator(new LinearInterpolator());
        }

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                // movingStep is 100 / 7, about 14.29. Item k is marked on the first frame whose
                // value passes 14.29 × (k + 1): item 0 after about 1.43 s, and item 5 after 85.71,
                // about 8.57 s. Each frame marks at most one item.
                float movingStep = (mCurValue - mPreValue) / COUNT_VEHICLE_CHECK;
                float currValue = (Float) animation.getAnimatedValue();
                mProgressBar.setValue(currValue);
                mTvProgress.setText(String.valueOf((int) currValue));

                // Mark the next check item once progress passes its step
                float nextStep = movingStep * (mCurrentItem + 1);
                // Item 6's threshold is exactly 100, which this test never passes, so the final
                // frame marks it below from its fault entry.
                if (currValue > nextStep) {
                    LogUtils.d(TAG, "checked item " + mCurrentItem);

                    setCheckItem(mCurrentItem, faultList.get(mCurrentItem));
                    mCurrentItem++;
                } else {
                    // The exact comparison works because the last frame's value is start + 1 ×
                    // (end − start), which is exactly 100.
                    if (Float.compare(currValue, mCurValue) == 0) {
                        setCheckItem(mCurrentItem, faultList.get(mCurrentItem));
                        mIsChecked = true;
                        // mIsChecked is set before the result is drawn, so taps are handled from
                        // the moment the result appears.
                        checkResult();
                    }
                }

                // From a value above 99, the last 0.1 s, the video is paused so that it stops
                // before setResultIcon hides it.
                if (Float.compare(currValue, mCurValue * 0.99f) > 0) {
                    mVideoView.pause();
                }
            }
        });

        animator.setDuration(DURATION_VEHICLE_CHECK);
        animator.start();
        // Kept so that onStop and a later run can cancel it. After cancel no further updates
        // arrive, so no item or result is set by the stopped run.
        mAnimator = animator;
    }

    private void startVideo() {
        // The placeholder image and text are hidden and the video takes their place.
        initImg.setVisibility(View.GONE);
        initTxt.setVisibility(View.GONE);
        mVideoView.setVisibility(View.VISIBLE);

        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(mVideoView);
        // The controller is attached but kept invisible, so no playback controls appear over the
        // video.
        mediaController.setVisibility(View.INVISIBLE);
        mVideoView.setMediaController(mediaController);
        // Plays the raw resource vehicle_check from this app's package through an android.resource
        // URI.
        mVideoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.vehicle_check));
        mVideoView.start();
        mVideoView.setZOrderOnTop(true);
    }

    private void setCheckItem(int item) {
        setCheckItemIcon(item, true);
    }

    private void setCheckItem(int item, int check) {
        // A flag of 0 shows the OK icon; any other value shows the bad icon.
        if (check == 0) {
            setCheckItemIcon(item, true);
        } else {
            setCheckItemIcon(item, false);
        }
    }

    private void checkResult() {
        setResultIcon(mIsOk);
    }

    private void resetResultIcon() {
        mProgressBar.setVisibility(View.VISIBLE);
        mTvProgress.setVisibility(View.VISIBLE);

        mTvResult.setVisibility(View.INVISIBLE);

        mImgResult.setVisibility(View.INVISIBLE);
    }


    /**
     * Hides the progress circle and its number and shows the result circle and prompt. The video
     * is hidden either way; the OK icon and text are shown only when ok is true.
     */
    private void setResultIcon(boolean ok) {
        mProgressBar.setVisibility(View.INVISIBLE);
        mTvProgress.setVisibility(View.INVISIBLE);

        mImgResult.setVisibility(View.VISIBLE);
        mTvResult.setVisibility(View.VISIBLE);

        mImgResult.setImageBitmap(BitmapUtils.readBitMap(VehicleSelfCheckActivity.this,
                        ok ? R.drawable.check_result_circle_green : R.drawable.check_result_circle_bad)
        );

        if (ok) {
            mImgResultOk.setVisibility(View.VISIBLE);
            mTxtResultOk.setVisibility(View.VISIBLE);
            mVideoView.setVisibility(View.GONE);
        } else {
            mImgResultOk.setVisibility(View.GONE);
            mTxtResultOk.setVisibility(View.GONE);
            mVideoView.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.vehicle_check_result_icon, R.id.vehicle_result_prompt})
    void onClickResult() {
        // A tap acts only after a full run that ended with a price above zero. It opens the error
        // screen and closes this one, so going back does not return here. Taps during the
        // animation or after a green result do nothing.
        if (mIsChecked && !mIsOk) {
            LogUtils.d(TAG, "show result");
            Intent intent = new Intent(this, VehicleCheckResultErrorActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
