/*
 * Screen that locks or unlocks the vehicle, toggles engine power and triggers the find alarm over
 * Bluetooth through RikyInfoBtUtils. It draws the lock and engine icons from the static
 * VehicleUtils.mLocked and mEngineStart flags. On create it binds the views, refreshes or fetches
 * the status and registers with EventBus; KeyChangedEvent then redraws the icons or shows a
 * key-inside dialog. While the screen is resumed, a Handler runnable asks VehicleUtils for fresh
 * status every second. The three command buttons share one click timestamp and one busy flag, so a
 * pending command on any button blocks the others.
 */
package com.mirelix.yadea.ui.activity;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.mirelix.tboard.ActivityBase;
import com.mirelix.yadea.R;
import com.mirelix.yadea.event.KeyChangedEvent;
import com.mirelix.yadea.utils.DialogUtils;
import com.mirelix.yadea.utils.LogUtils;
import com.mirelix.yadea.utils.RikyInfoBtUtils;
import com.mirelix.yadea.utils.VehicleUtils;

import de.greenrobot.event.EventBus;

/**
 * 车辆锁车与启动
 */

public class VehicleLockActivity extends ActivityBase {
	String TAG = VehicleLockActivity.class.getSimpleName();

	@Bind(R.id.vehicle_lock)
	ImageView mImgLock;
	@Bind(R.id.vehicle_alarm)
	ImageView mImgAlarm;
	@Bind(R.id.vehicle_engine)
	ImageView mImgEngine;

	/**
	 * Shared by all three command buttons: the elapsedRealtime of the last accepted command, or 0
	 * before any.
	 */
	private long mLastClickTime = 0;
	/**
	 * Set when a command is sent and cleared by its callback; the click handlers treat it as stale
	 * once 6000 ms have passed.
	 */
	private boolean mButtonClicked = false;
	/**
	 * Limits the key-inside dialog to one showing per activity instance.
	 */
	private boolean mMessageKeyInsideShowed = false;

	/**
	 * Poll interval in milliseconds; it is static, so every instance shares it.
	 */
	private static int delay = 1000;
	private Handler mHandler = new Handler();
	/**
	 * Reschedules itself after each fetch, so once posted it repeats every delay ms until
	 * stopTimer removes it; the fetch gets no result listener.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// handler自带方法实现定时器
			VehicleUtils.fetchVehicleStatusByBle(null);
			// 每隔1s循环执行run方法
			mHandler.postDelayed(this, delay);
		}
	};

	/**
	 * ButterKnife.bind must come before getLockStatus and the init calls, because they all use the
	 * bound ImageViews. The icons are drawn from the last known flags even while a fetch is
	 * running.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vehicle_lock);

		ButterKnife.bind(this);
		getLockStatus();

		initLockStatusView();
		initEngineStatusView();

		Drawable alramDrawable = getResources().getDrawable(R.drawable.selector_button_alarm);
		mImgAlarm.setImageDrawable(alramDrawable);

		// The check matters because EventBus throws when the same subscriber registers twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	/**
	 * Status under 5000 ms old is trusted as is. For example, a timestamp 3000 ms ago is only
	 * redrawn, while one 6000 ms ago triggers a fetch. A failed fetch shows the Bluetooth error
	 * dialog, which closes the screen, unless the screen is already closing.
	 */
	private void getLockStatus() {
		long currentTime = System.currentTimeMillis();
		long secondsTime = 5000L;//5 seconds

		if (currentTime - VehicleUtils.vehicleBean.timestamp < secondsTime) {
			initLockStatusView();
			initEngineStatusView();
		} else {
			final ProgressDialog dialog = DialogUtils.createProgressDialog(getString(R.string.connecting_ble_wait), this);
			dialog.show();
			VehicleUtils.fetchVehicleStatusByBle(new RikyInfoBtUtils.OnResultListener() {
				@Override
				public void onResult(boolean ret) {
					// The progress dialog closes on both outcomes, before any error dialog opens.
					dialog.dismiss();
					// A screen left while the fetch ran has no window for the dialog.
					if(!ret && !isFinishing()){
						showBluetoothErrorMessage();
					}
				}
			});
		}

	}

	/**
	 * Redraws from the static flag, so it can be called whenever that flag changes.
	 */
	private void initLockStatusView() {
		Drawable mLockDrawable = getResources().getDrawable(R.drawable.selector_button_lock);
		Drawable mUnlockDrawable = getResources().getDrawable(R.drawable.selector_button_unlock);

		if (VehicleUtils.mLocked) {
			mImgLock.setImageDrawable(mLockDrawable);
		} else {
			mImgLock.setImageDrawable(mUnlockDrawable);
		}
	}

	/**
	 * A running engine shows the stop icon and a stopped one shows the start icon, so the icon
	 * offers the next action.
	 */
	private void initEngineStatusView() {
		Drawable mOnDrawable = getResources().getDrawable(R.drawable.selector_button_engine_stop);
		Drawable mOffDrawable = getResources().getDrawable(R.drawable.selector_button_engine_start);

		if (VehicleUtils.mEngineStart) {
			mImgEngine.setImageDrawable(mOnDrawable);
		} else {
			mImgEngine.setImageDrawable(mOffDrawable);
		}
	}

	/**
	 * Writes the shared flag first, so later redraws, including those from KeyChangedEvent, keep
	 * the new state.
	 */
	private void changeLockStatusView(boolean on) {
		VehicleUtils.mLocked = on;
		initLockStatusView();
	}

	private void changeEngineStatusView(boolean on) {
		VehicleUtils.mEngineStart = on;
		initEngineStatusView();
	}

	/**
	 * Gating uses the shared timestamp. A click within 2000 ms of the last accepted command is
	 * only logged. After that, a click is refused while a command is pending, unless more than
	 * 6000 ms have passed, in which case the flag is cleared. Example with no callback yet: clicks
	 * at 0 s, 1 s, 3 s and 7 s give sent, too short, refused as pending, and sent.
	 */
	@OnClick({R.id.vehicle_engine})
	void startEngine() {
		LogUtils.d(TAG, ">> engine" + VehicleUtils.mEngineStart);
		if (SystemClock.elapsedRealtime() - mLastClickTime > 6 * 1000L && mButtonClicked) {
			LogUtils.d(TAG, ">> power click overtime");
			mButtonClicked = false;
		}
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2 * 1000L) {
			LogUtils.d(TAG, ">> power click too short");
		} else {
			if (mButtonClicked) {
				LogUtils.d(TAG, ">> power click too short, the last operation has not completed yet");
				return;
			}
			mLastClickTime = SystemClock.elapsedRealtime();
			mButtonClicked = true;


			// The command follows the current flag: stopped sends powerOn and running sends
			// powerOff; the flag and icon change only when the callback reports success.
			if (!VehicleUtils.mEngineStart) {
				RikyInfoBtUtils.powerOn(new RikyInfoBtUtils.OnResultListener() {
					@Override
					public void onResult(boolean ret) {
						LogUtils.d(TAG, ">> power click " + ret);
						// Cleared on failure as well, so a new click is accepted once 2000 ms have
						// passed since this command.
						setButtonClicked(false);
						if (ret) {
							changeEngineStatusView(true);
						}
					}
				});
			} else {
				RikyInfoBtUtils.powerOff(new RikyInfoBtUtils.OnResultListener() {
					@Override
					public void onResult(boolean ret) {
						LogUtils.d(TAG, ">> power click " + ret);
						setButtonClicked(false);
						if (ret) {
							changeEngineStatusView(false);
						}
					}
				});
			}
		}
	}

	/**
	 * Used by the command callbacks to clear the busy flag; the click handlers write the field
	 * directly.
	 */
	private synchronized void setButtonClicked(boolean clicked) {
		mButtonClicked = clicked;
	}

	/**
	 * While the engine flag is set, locking is refused with a dialog before any timing check, so
	 * the timestamp is not touched. Otherwise the gating matches startEngine, but the minimum gap
	 * is 1000 ms.
	 */
	@OnClick({R.id.vehicle_lock})
	void setLocked() {
		LogUtils.d(TAG, ">> lock");
		if (VehicleUtils.mEngineStart) {
			showEngineStartErrorMessage();
		} else {

			if (SystemClock.elapsedRealtime() - mLastClickTime > 6 * 1000L && mButtonClicked) {
				LogUtils.d(TAG, ">> lock click overtime");
				mButtonClicked = false;
			}
			if (SystemClock.elapsedRealtime() - mLastClickTime < 1 * 1000L) {
				LogUtils.d(TAG, ">> lock click too short");
			} else {
				if (mButtonClicked) {
					LogUtils.d(TAG, ">> lock click too short, the last operation has not completed yet");
					return;
				}
				mLastClickTime = SystemClock.elapsedRealtime();
				mButtonClicked = true;


				// An unlocked vehicle gets lock and a locked one gets unLock; the flag flips only
				// on success.
				if (!VehicleUtils.mLocked) {
					RikyInfoBtUtils.lock(new RikyInfoBtUtils.OnResultListener() {
						@Override
						public void onResult(boolean ret) {
							LogUtils.d(TAG, ">> lock click " + ret);
							setButtonClicked(false);
							if (ret) {
								changeLockStatusView(true);
							}
						}
					});
				} else {
					RikyInfoBtUtils.unLock(new RikyInfoBtUtils.OnResultListener() {
						@Override
						public void onResult(boolean ret) {
							LogUtils.d(TAG, ">> lock click " + ret);
							setButtonClicked(false);
							if (ret) {
								changeLockStatusView(false);
							}
						}
					});
				}
			}
		}
	}

	/**
	 * Uses the same 1000 ms gap and 6000 ms stale rule as setLocked and the same timestamp, so an
	 * alarm click 500 ms after a lock command is ignored. The find result changes no vehicle
	 * state; only the busy flag is cleared.
	 */
	@OnClick({R.id.vehicle_alarm})
	void setAlarm() {
		LogUtils.d(TAG, ">> alarm");
		if (SystemClock.elapsedRealtime() - mLastClickTime > 6 * 1000L && mButtonClicked) {
			LogUtils.d(TAG, ">> alarm click overtime");
			mButtonClicked = false;
		}
		if (SystemClock.elapsedRealtime() - mLastClickTime < 1 * 1000L) {
			LogUtils.d(TAG, ">> alarm click too short");
		} else {
			if (mButtonClicked) {
				LogUtils.d(TAG, ">> alarm click too short, the last operation has not completed yet");
				return;
			}
			mLastClickTime = SystemClock.elapsedRealtime();
			mButtonClicked = true;


			RikyInfoBtUtils.find(new RikyInfoBtUtils.OnResultListener() {
				@Override
				public void onResult(boolean result) {
					setButtonClicked(false);
					if (result) {
						LogUtils.d(TAG, "alarm result:" + result);
					}

				}
			});
		}
	}

	@OnClick({R.id.img_back})
	void onBackClick() {
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();

		startTimer();
	}

	/**
	 * Pairs with startTimer in onResume, so only a visible screen polls and repeated resumes never
	 * start a second chain of the runnable.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		stopTimer();
	}

	/**
	 * Unregisters before super so no KeyChangedEvent reaches a destroyed screen, and clears the
	 * lock and engine drawables from their ImageViews.
	 */
	@Override
	protected void onDestroy() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}

		mImgLock.setImageDrawable(null);
		mImgEngine.setImageDrawable(null);
		super.onDestroy();
	}

	/**
	 * EventBus calls this on the main thread because of its method name. When the key is inside,
	 * the dialog shows once and the icons are left as they are; otherwise both icons are redrawn
	 * from the shared flags.
	 */
	public void onEventMainThread(KeyChangedEvent event) {
		if(VehicleUtils.mKeyInSide){
			if(!mMessageKeyInsideShowed){
				showKeyInsideMessage();
				mMessageKeyInsideShowed = true;
			}
		}else {
			Log.d(TAG, "OnEvent KeyChangeEvent");
			initEngineStatusView();
			initLockStatusView();
		}
	}

	private void startTimer() {
		//开启定时器----每隔1秒执行
		mHandler.postDelayed(runnable, delay);
	}

	private void stopTimer() {
		//关闭定时器
		mHandler.removeCallbacks(runnable);
	}


	/**
	 * The OK button goes back, which closes this screen, and then dismisses the dialog.
	 */
	private void showKeyInsideMessage() {
		final NormalDialog dialog = new NormalDialog(this);
		dialog.content(getString(R.string.key_inside))
				.btnNum(1)
				.btnText(getString(R.string.ok))
				.show();
		dialog.setOnBtnClickL(
				new OnBtnClickL() {//left btn click listener
					@Override
					public void onBtnClick() {
						onBackPressed();
						dialog.dismiss();
					}
				});
	}

	private void showBluetoothErrorMessage() {
		final NormalDialog dialog = new NormalDialog(this);
		dialog.content(getString(R.string.ble_error))
				.btnNum(1)
				.btnText(getString(R.string.ok))
				.show();
		dialog.setOnBtnClickL(
				new OnBtnClickL() {//left btn click listener
					@Override
					public void onBtnClick() {
						onBackPressed();
						dialog.dismiss();
					}
				});
	}

	/**
	 * Unlike the other two dialogs, OK only dismisses this one and the screen stays open.
	 */
	private void showEngineStartErrorMessage() {
		final NormalDialog dialog = new NormalDialog(this);
		dialog.content(getString(R.string.engine_has_started_error))
				.btnNum(1)
				.btnText(getString(R.string.ok))
				.show();
		dialog.setOnBtnClickL(
				new OnBtnClickL() {//left btn click listener
					@Override
					public void onBtnClick() {
						dialog.dismiss();
					}
				});
	}
}
