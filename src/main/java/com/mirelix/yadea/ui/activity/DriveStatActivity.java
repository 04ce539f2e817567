/*
 * Lists past rides one page at a time. onCreate reads the start page, binds an ArrayAdapter to the
 * mRows list and calls fetchHistory. Each reply appends formatted rows and moves mPage on, and the
 * more button calls fetchHistory again for the next page. The empty text and the more button are
 * updated after every reply, and the analysis button opens DataAnalysisActivity.
 */
package com.mirelix.yadea.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mirelix.tboard.ActivityBase;
import com.mirelix.tboard.util.NumberUtils;
import com.mirelix.yadea.R;
import com.mirelix.yadea.rest.model.response.FetchVehicleDriveHistoryResponse;
import com.mirelix.yadea.support.GlobalContext;
import com.mirelix.yadea.utils.VehicleUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The ride history, a page at a time from the page given to newIntent, with the way to the
 * monthly figures in DataAnalysisActivity.
 */
public class DriveStatActivity extends ActivityBase {

    private static final String BUNDLE_PAGE = "page";

    private final List<String> mRows = new ArrayList<>();
    /**
     * Formats each ride's startTime, which new Date reads as epoch milliseconds.
     */
    private final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private ArrayAdapter<String> mAdapter;
    private TextView mTvEmpty;
    private View mBtnMore;
    /** The next page to fetch. */
    private int mPage;

    public static Intent newIntent(int page) {
        Intent intent = new Intent(GlobalContext.getGlobalContext(), DriveStatActivity.class);
        intent.putExtra(BUNDLE_PAGE, page);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drive_stat);
        initToolbar(getString(R.string.stat_drive_title));

        // Without the extra the list starts at page 0.
        mPage = getIntent().getIntExtra(BUNDLE_PAGE, 0);
        mTvEmpty = (TextView) findViewById(R.id.drive_stat_empty);
        mBtnMore = findViewById(R.id.drive_stat_more);
        // The adapter wraps mRows itself, so a row appears once it is added to the list and
        // notifyDataSetChanged is called.
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mRows);
        ((ListView) findViewById(R.id.drive_stat_list)).setAdapter(mAdapter);

        mBtnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchHistory();
            }
        });
        findViewById(R.id.drive_stat_analysis).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DriveStatActivity.this, DataAnalysisActivity.class));
            }
        });
        fetchHistory();
    }

    private void fetchHistory() {
        VehicleUtils.fetchVehicleDriveHistoryState(new VehicleUtils.FetchVehicleDriveHistoryListener() {
            @Override
            public void onSuccess(List<FetchVehicleDriveHistoryResponse> data) {
                // null (an error) and an empty page both end the list.
                boolean hasData = data != null && !data.isEmpty();
                if (hasData) {
                    for (FetchVehicleDriveHistoryResponse ride : data) {
                        // Each row fills the stat_drive_row string with the start time, the
                        // distance divided by 1000 and the time divided by 1000 and 60; a time of
                        // 1,800,000 shows as 30.
                        mRows.add(getString(R.string.stat_drive_row, mDateFormat.format(new Date(ride.startTime)),
                                NumberUtils.formatNumber(ride.distance / 1000f),
                                NumberUtils.formatNumber(ride.time / 1000f / 60)));
                    }
                    mAdapter.notifyDataSetChanged();
                    // Moved on only after a non-empty page, so a null or empty reply leaves the
                    // next tap asking for the same page number.
                    mPage++;
                }
                // The empty text depends on all rows so far, not on this page: an empty first page
                // shows it, while an empty later page keeps the list.
                mTvEmpty.setVisibility(mRows.isEmpty() ? View.VISIBLE : View.GONE);
                mBtnMore.setVisibility(hasData ? View.VISIBLE : View.GONE);
            }
        }, mPage);
    }
}
