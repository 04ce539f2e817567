package com.mirelix.yadea;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.mirelix.tboard.ui.view.ImgTextBtn;

/**
 * Ties the bottom tab buttons to their fragments: fragment i is added under the tag "" + i the
 * first time its tab shows, and hidden, not removed, when another tab is chosen.
 */
public class TabController {

    public interface OnTabSelectedListener {
        void onSelected(int index);
    }

    private final ImgTextBtn[] mBtns;
    private final Fragment[] mFragments;
    private final FragmentManager mFragmentManager;
    private final int mContainerId;
    private OnTabSelectedListener mListener;

    public TabController(ImgTextBtn[] btns, Fragment[] fragments, FragmentManager fragmentManager, int containerId) {
        mBtns = btns;
        mFragments = fragments;
        mFragmentManager = fragmentManager;
        mContainerId = containerId;
        for (int i = 0; i < btns.length; i++) {
            final int index = i;
            btns[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showTab(index);
                }
            });
        }
    }

    public void registerListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    /**
     * The transaction runs at once, so the listener already finds the shown fragment by its tag.
     */
    public void showTab(int index) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            Fragment fragment = mFragmentManager.findFragmentByTag("" + i);
            if (i == index) {
                if (fragment == null) {
                    transaction.add(mContainerId, mFragments[i], "" + i);
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
            mBtns[i].setSelected(i == index);
        }
        transaction.commitNow();
        if (mListener != null) {
            mListener.onSelected(index);
        }
    }
}
