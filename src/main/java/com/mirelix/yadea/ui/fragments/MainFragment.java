package com.mirelix.yadea.ui.fragments;

import android.support.v4.app.Fragment;

/**
 * The fragment MainActivity passes request codes 101/102 on to, with its child fragments.
 */
public class MainFragment extends Fragment {
}
