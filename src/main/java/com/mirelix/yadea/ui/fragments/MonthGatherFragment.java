/*
 * Shows a horizontal RecyclerView of 18 cells, where positions 3 to 14 carry the labels "1" to
 * "12" and the three cells at each end are blank. The adapter is built only after the first layout
 * pass, so it receives the measured width. It then scrolls to the system month and marks that
 * month's cell selected. Tapping a cell scrolls it into place, reports position minus 3 to
 * DataAnalysisActivity and moves the selection to the tapped cell.
 */
package com.mirelix.yadea.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mirelix.yadea.R;
import com.mirelix.yadea.ui.activity.DataAnalysisActivity;
import com.mirelix.yadea.ui.adapter.MonthGatherAdapter;

import java.util.LinkedList;
import java.util.List;

public class MonthGatherFragment extends Fragment {

    public static MonthGatherFragment instance;

    /**
     * Each call creates a new fragment and overwrites the static instance, so an earlier fragment
     * is never reused.
     */
    public static MonthGatherFragment getInstance() {
        instance = new MonthGatherFragment();
        return instance;
    }

    @Bind(R.id.recyclerHorizontalView)
    public RecyclerView recyclerView;


    LinearLayout item;

    /**
     * Set in the first global layout callback and passed to the adapter; it stays zero until then.
     */
    private int recyclerViewWidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_month_gather, container, false);
        ButterKnife.bind(this, view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        final List<String> dataset = new LinkedList<>();

        // Example: t=3 adds "1" and t=14 adds "12", while t 0–2 and 15–17 add empty strings, so
        // the list always has 18 entries with three blanks at each end.
        for (int t = 0; t < 18; t++) {
            if (t >= 3 && t <=14) {
                dataset.add(""+(t-2));
            } else {
                dataset.add("");
            }
        }

        final ViewTreeObserver vto = recyclerView.getViewTreeObserver();

        // The adapter needs the measured width, so it is set up after the first layout pass.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the callback runs once; otherwise every later layout pass would
                // build and set a new adapter.
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                recyclerViewWidth = recyclerView.getWidth();
                final MonthGatherAdapter adapter = new MonthGatherAdapter(dataset, recyclerViewWidth);
                adapter.setOnItemClickListener(new MonthGatherAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Example: tapping position 5 (label "3") puts position 2 at the start,
                        // which leaves the tapped cell in the fourth slot, and passes 2 as the
                        // month.
                        layoutManager.scrollToPositionWithOffset(position-3, 0);
                        DataAnalysisActivity.getInstance().setCurrentMonth(position-3);
                        adapter.setSelectItem(position);
                        adapter.notifyDataSetChanged();
                    }
                });
                recyclerView.setAdapter(adapter);

                // If the system month is m, m is used as the scroll position and m+3 as the
                // selected cell, whose label is m+1; m=2 selects cell 5, labelled "3".
                final int month = DataAnalysisActivity.getSystemMonth();
                recyclerView.scrollToPosition(month);
                adapter.setSelectItem(month+3);
                adapter.notifyDataSetChanged();
            }
        });
        return view;
    }

    public void scrollChange() {
        int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        // Example: a width of 1080 gives a step of (1080+36)/22 = 50.
        final int avg = (screenWidth + 36) / 22;
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dx is this event's change, not the total offset; with avg 50, dx 20 scrolls to
                // -20, dx 40 to 50, dx 120 (remainder 20) to 100 and dx 140 (remainder 40) to 150.
                if (dx <= avg) {
                    if (dx <= avg / 2) {
                        recyclerView.scrollTo(-dx, dy);
                    } else {
                        recyclerView.scrollTo(avg, dy);
                    }
                } else {
                    if (dx % avg <= avg / 2) {
                        recyclerView.scrollTo(dx - dx % avg, dy);
                    } else if (dx % avg > avg / 2) {
                        recyclerView.scrollTo(dx - dx % avg + avg, dy);
                    }
                }
            }
        });
    }
}
