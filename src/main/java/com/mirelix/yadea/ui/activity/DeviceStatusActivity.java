/*
 * Runs a vehicle self-check and shows the result as a ring value, a fault tree list and a total
 * price in the list footer. onCreate binds the views, wires the check and back buttons, sets the
 * ring from the stored status mark and builds the list with its footer. Pressing check clears the
 * ring and price, shows a dialog that cannot be dismissed by an outside tap, and asks
 * RikyInfoBtUtils for the fault data. On success the fault is passed to FaultMapping, then the
 * list, price and ring are refreshed from DeviceFaultModel. On failure, or when the request
 * throws, ring and price are both set to 100. The dialog is closed in each of these three
 * outcomes.
 */
package com.mirelix.yadea.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rokyinfo.ble.toolbox.protocol.model.YadeaFault;
import com.mirelix.tboard.ActivityBase;
import com.mirelix.yadea.R;
import com.mirelix.yadea.model.DeviceFaultModel;
import com.mirelix.yadea.model.FaultMapping;
import com.mirelix.yadea.ui.adapter.TreeViewAdapter;
import com.mirelix.yadea.ui.view.CircularStatusView;
import com.mirelix.yadea.ui.widget.TreeView;
import com.mirelix.yadea.utils.LogUtils;
import com.mirelix.yadea.utils.RikyInfoBtUtils;

public class DeviceStatusActivity extends ActivityBase {

    /**
     * Log tag used by the LogUtils calls below.
     */
    String TAG = DeviceStatusActivity.class.getSimpleName();

    /**
     * Set in initDeviceStateListView from the inflated footer, not by the binder, so it is null
     * until that method has run.
     */
    TextView mTvTotalPrice;
    private TreeViewAdapter mTreeViewAdapter = null;

    @Bind(R.id.device_state_btn_check)
    Button mBtnCheck;

    @Bind(R.id.img_back)
    ImageView mImgBack;

    @Bind(R.id.device_state_view)
    CircularStatusView mDeviceStateView;

    @Bind(R.id.device_state_list_view)
    TreeView mDeviceStateListView;

    /**
     * Read once, when the activity instance is constructed, before onCreate runs; later reads from
     * DeviceFaultModel only happen after a successful check.
     */
    private int mDeviceStatusMark = DeviceFaultModel.getStatusMark();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_state);
        ButterKnife.bind(this);
        mBtnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                LogUtils.d(TAG, "check button clicked");
                startCheckDevice();
            }
        });
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });
        // initDeviceStateView does not touch mTvTotalPrice, so it can run before the list and
        // footer exist; the check button's path does use it, and a click can only come after
        // onCreate has returned.
        initDeviceStateView();
        initDeviceStateListView();
    }

    private void initDeviceStateView()
    {
        mDeviceStateView.setValue(mDeviceStatusMark);
    }

    private void resetDeviceStateView()
    {
        // Clears both displays before a new check so old values are not shown while the dialog is
        // up.
        mDeviceStateView.setValue(0);
        mTvTotalPrice.setText("0");
    }

    /**
     * Writes the same number to the ring and the price text; the failure paths pass 100, so both
     * show 100.
     */
    private void setDeviceStateView(int value)
    {
        mDeviceStateView.setValue(value);
        mTvTotalPrice.setText(String.valueOf(value));
    }

    private void initDeviceStateListView(){
        mTreeViewAdapter = new TreeViewAdapter(this, mDeviceStateListView);
        mDeviceStateListView.setAdapter(mTreeViewAdapter);
        // Groups are expanded once when the list is built; later refreshes only call
        // notifyDataSetChanged on the adapter.
        mDeviceStateListView.expandGroups();

        // Inflated with the list as parent but attachToRoot false, so the list's layout params
        // apply while the view is attached only through addFooterView below.
        View footer = getLayoutInflater().inflate(R.layout.device_state_listview_footer,
                mDeviceStateListView, false);
        mTvTotalPrice = (TextView)footer.findViewById(R.id.total_price);
        mTvTotalPrice.setText("0");
        mDeviceStateListView.addFooterView(footer);
    }

    @Override
    public void onBackPressed() {
        // finish is called after the default back handling.
        super.onBackPressed();
        finish();
    }

    private void startCheckDevice(){
        LogUtils.d(TAG, "startCheckDevice");
        resetDeviceStateView();
        final ProgressDialog mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("正在进行车辆自检，请稍后");
        // The dialog can only be closed by the result callbacks below, or when the request cannot
        // be sent.
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
        try {
            RikyInfoBtUtils.getFault(new RikyInfoBtUtils.OnFaultResultListener() {
                @Override
                public void onSuccess(YadeaFault fault) {
                    // The adapter refresh and the DeviceFaultModel reads below all come after this
                    // mapping call.
                    FaultMapping.mapping(fault);
                    mTreeViewAdapter.notifyDataSetChanged();
                    float total = DeviceFaultModel.getTotalPrice();
                    // The float total is truncated, not rounded, before display, so a total of
                    // 12.9 is shown as "12".
                    mTvTotalPrice.setText(String.valueOf((int)total));
                    // The field is updated as well as the ring, so it holds the latest mark from
                    // this check.
                    mDeviceStatusMark = DeviceFaultModel.getStatusMark();
                    mDeviceStateView.setValue(mDeviceStatusMark);
                    mProgressDialog.dismiss();
                }
                @Override
                public void onFail(Throwable throwable) {
                    setDeviceStateView(100);
                    mProgressDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            setDeviceStateView(100);
            mProgressDialog.dismiss();
        }
    }
}
