/*
 * Shows a service-center screen with two parts: a ViewPager of three advertisement images with one
 * indicator dot per image, and six menu entries that each open a web page in WebActivity.
 * onViewCreated builds the dot views and page views, then starts the pager at position 300 so both
 * swipe directions have room. onPageSelected reduces each absolute position modulo 3 to light the
 * matching dot. Touching an entry's icon tints it and stores it in lastImageView, so the previous
 * tint can be cleared. Clicking the entry's area calls openUrl with that entry's URL and title.
 */
package com.mirelix.yadea.ui.fragments;

import android.content.ActivityNotFoundException;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.mirelix.yadea.R;
import com.mirelix.yadea.ui.activity.WebActivity;
import com.mirelix.yadea.utils.LogUtils;

public class ServiceCenterFragment extends Fragment implements ViewPager.OnPageChangeListener {
    private final String TAG = ServiceCenterFragment.class.getSimpleName();

    private final String URL_YADEA_HOME = "http://www.brand.example";
    private final String URL_YADEA_REAL = "http://m.brand.example:8080/index.php/support/sc";
    private final String URL_YADEA_MARKET = "http://www.brand.example";
    private final String URL_YADEA_SALE_SERVICE = "http://m.brand.example:8080/index.php/support/regs";
    private final String URL_YADEA_CONTACT = "http://brand.example:8080/index.php/contact";
    private final String URL_YADEA_QA = "http://smartphone.brand.example:8080/mobile/app/aftersales.html";

    /**
     * The icon most recently pressed, whose background still carries the tint. Every touch handler
     * clears it before tinting the next one. It is null until the first press.
     */
    private ImageView lastImageView;

    /**
     * Drawable ids of the ad images. Its length, 3, sets the number of dots and pages.
     */
    private int[] imgIdArray;
    private ViewPager viewPager;
    private ImageView[] tips;
    private ImageView[] mImageViews;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_* attributes are not resolved against
        // a container. The fragment manager attaches the view afterwards.
        View view = inflater.inflate(R.layout.fragment_service_center, null);
        // Runs ServiceCenterFragment$$ViewBinder, which attaches the click and touch listeners
        // handled below.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The group and pager are looked up through the activity rather than the passed view, so
        // these ids are resolved in the activity's whole view hierarchy.
        ViewGroup group = (ViewGroup) getActivity().findViewById(R.id.viewGroup);
        viewPager = (ViewPager) getActivity().findViewById(R.id.viewPager);

        imgIdArray = new int[]{R.drawable.yada_advertisement_one, R.drawable.yada_advertisement_two,
                R.drawable.yada_advertisement_three};

        tips = new ImageView[imgIdArray.length];
        for (int i = 0; i < tips.length; i++) {
            ImageView imageView = new ImageView(getActivity().getApplicationContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(8, 8));
            tips[i] = imageView;
            // Dot 0 starts white because the start position 300 maps to page 0.
            if (i == 0) {
                tips[i].setBackgroundResource(R.drawable.round_white);
            } else {
                tips[i].setBackgroundResource(R.drawable.round_gray);
            }

            // addView applies these params to the dot, giving it wrap-content size and 5 px
            // margins on each side.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 5;
            group.addView(imageView, layoutParams);
        }

        // One page view per image. The adapter reuses these same three views for every pager
        // position.
        mImageViews = new ImageView[imgIdArray.length];
        for (int i = 0; i < mImageViews.length; i++) {
            ImageView imageView = new ImageView(getActivity().getApplication());
            mImageViews[i] = imageView;
            imageView.setBackgroundResource(imgIdArray[i]);
        }

        viewPager.setAdapter(new MyAdapter());
        viewPager.setOnPageChangeListener(this);
        // Starts at 3 * 100 = 300, so the user can swipe back about 300 pages before reaching
        // position 0. Because 300 % 3 = 0, the first page lines up with the white dot.
        viewPager.setCurrentItem((mImageViews.length) * 100);
    }

    // 防伪查询
    @OnClick(R.id.check_real_area)
    public void OnClickCheckReal(View view) {
        LogUtils.d(TAG, "OnClickCheckReal");
        // Passes true as the script flag, as every entry does except the market one.
        openUrl(URL_YADEA_REAL, "正品防伪", true);
    }

    /**
     * Press tint for an icon. On ACTION_DOWN it clears the filter on the previously pressed icon,
     * colours this icon's background and records it. Other actions leave the tint in place, so it
     * stays until another icon is pressed.
     */
    @OnTouch(R.id.check_real_icon)
    public boolean OnTouchCheckReal(View v, MotionEvent event) {
        ImageView touchImg = (ImageView) v;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Null only on the very first press.
                if (lastImageView != null) {
                    lastImageView.getBackground().clearColorFilter();
                    lastImageView.invalidate();
                }
                // SRC_ATOP paints only where the background is opaque, so the semi-transparent
                // colour follows the icon's shape.
                touchImg.getBackground().setColorFilter(0x77499BF7, PorterDuff.Mode.SRC_ATOP);
                touchImg.invalidate();
                lastImageView = touchImg;
                break;
        }
        return false;
    }

    // 首页
    @OnClick(R.id.yadea_home_area)
    public void OnClickHome(View view) {
        LogUtils.d(TAG, "OnClickHome");
        openUrl(URL_YADEA_HOME, "品牌官网", true);
    }

    /**
     * Same press tint as OnTouchCheckReal, sharing lastImageView so only the latest pressed icon
     * stays tinted.
     */
    @OnTouch(R.id.yadea_home_icon)
    public boolean OnTouchYadeaHome(View v, MotionEvent event) {
        ImageView touchImg = (ImageView) v;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (lastImageView != null) {
                    lastImageView.getBackground().clearColorFilter();
                    lastImageView.invalidate();
                }
                touchImg.getBackground().setColorFilter(0x77499BF7, PorterDuff.Mode.SRC_ATOP);
                touchImg.invalidate();
                lastImageView = touchImg;
                break;
        }
        return false;
    }

    @OnClick(R.id.yadea_market_area)
    public void OnClickMarket(View view) {
        LogUtils.d(TAG, "OnClickMarket");
        // The only entry that passes false for the script flag to WebActivity.
        openUrl(URL_YADEA_MARKET, "品牌商城", false);
    }

    /**
     * Same press tint as the other icons, with the shared lastImageView.
     */
    @OnTouch(R.id.yadea_market_icon)
    public boolean OnTouchYadeaMarket(View v, MotionEvent event) {
        ImageView touchImg = (ImageView) v;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (lastImageView != null) {
                    lastImageView.getBackground().clearColorFilter();
                    lastImageView.invalidate();
                }
                touchImg.getBackground().setColorFilter(0x77499BF7, PorterDuff.Mode.SRC_ATOP);
                touchImg.invalidate();
                lastImageView = touchImg;
                break;
        }
        return false;
    }

    @OnClick(R.id.yadea_contact_us_area)
    public void OnClickContact(View view) {
        LogUtils.d(TAG, "OnClickContact");
        openUrl(URL_YADEA_CONTACT, "联系我们", true);
    }

    /**
     * Same press tint and shared lastImageView as the other icon handlers.
     */
    @OnTouch(R.id.yadea_contact_us_icon)
    public boolean OnTouchYadeaContactUs(View v, MotionEvent event) {
        ImageView touchImg = (ImageView) v;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (lastImageView != null) {
                    lastImageView.getBackground().clearColorFilter();
                    lastImageView.invalidate();
                }
                touchImg.getBackground().setColorFilter(0x77499BF7, PorterDuff.Mode.SRC_ATOP);
                touchImg.invalidate();
                lastImageView = touchImg;
                break;
        }
        return false;
    }

    @OnClick(R.id.yadea_ack_area)
    public void OnClickAck(View view) {
        LogUtils.d(TAG, "OnClickAck");
        openUrl(URL_YADEA_QA, "FAQ", true);
    }

    /**
     * Same press tint and shared lastImageView as the other icon handlers.
     */
    @OnTouch(R.id.yadea_ack_icon)
    public boolean OnTouchYadeaAck(View v, MotionEvent event) {
        ImageView touchImg = (ImageView) v;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (lastImageView != null) {
                    lastImageView.getBackground().clearColorFilter();
                    lastImageView.invalidate();
                }
                touchImg.getBackground().setColorFilter(0x77499BF7, PorterDuff.Mode.SRC_ATOP);
                touchImg.invalidate();
                lastImageView = touchImg;
                break;
        }
        return false;
    }

    @OnClick(R.id.yadea_service_area)
    public void OnClickService(View view) {
        LogUtils.d(TAG, "OnClickService");
        openUrl(URL_YADEA_SALE_SERVICE, "品牌售后", true);
    }

    /**
     * Same press tint and shared lastImageView as the other icon handlers.
     */
    @OnTouch(R.id.yadea_service_icon)
    public boolean OnTouchYadeaService(View v, MotionEvent event) {
        ImageView touchImg = (ImageView) v;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (lastImageView != null) {
                    lastImageView.getBackground().clearColorFilter();
                    lastImageView.invalidate();
                }
                touchImg.getBackground().setColorFilter(0x77499BF7, PorterDuff.Mode.SRC_ATOP);
                touchImg.invalidate();
                lastImageView = touchImg;
                break;
        }
        return false;
    }

    /**
     * Opens url in WebActivity with title and the script flag. An empty or null url instead shows
     * a one-button dialog whose text is the title followed by the web_empty string. Every URL
     * constant here is non-empty, so the shown callers always take the activity branch.
     */
    private void openUrl(String url, String title, boolean script) {
        if (TextUtils.isEmpty(url)) {
            final NormalDialog dialog = new NormalDialog(getActivity());
            dialog.content(title + getString(R.string.web_empty))
                    .btnNum(1)
                    .btnText(getString(R.string.ok))
                    .show();
            // The dialog is final so the button callback can dismiss it. Attaching the listener
            // after show still comes before any tap can be delivered.
            dialog.setOnBtnClickL(new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    dialog.dismiss();
                }
            });
        } else {
            try {
                startActivity(WebActivity.newIntent(url, title, script));
            } catch (ActivityNotFoundException e) {
                LogUtils.d(TAG, "not found");
            }
        }
    }

    // Practically endless pager; positions wrap around the image list.
    public class MyAdapter extends PagerAdapter {
        /**
         * Integer.MAX_VALUE pages make the three images appear endless in both directions from the
         * start position.
         */
        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the ImageView itself, as returned by instantiateItem.
            return view == object;
        }

        /**
         * Views are never removed, so each of the three stays attached to the pager once added.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
        }

        /**
         * Maps position to an image with position % 3; for example, 302 maps to index 2. The view
         * may still be attached from an earlier position. In that case addView throws
         * IllegalStateException, the catch ignores it, and the attached view is returned as the
         * page.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            try {
                ((ViewPager) container).addView(mImageViews[position % mImageViews.length], 0);
            } catch (Exception e) {
            }
            return mImageViews[position % mImageViews.length];
        }
    }

    /**
     * Scroll state and offsets are unused; only page selection updates the dots.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // position is the absolute pager position. The modulo turns it into a dot index, e.g.
        // 301 % 3 = 1.
        setImageBackground(position % mImageViews.length);
    }

    /**
     * Lights dot selectItems white and greys the rest. An index outside 0..2 would leave every dot
     * grey.
     */
    private void setImageBackground(int selectItems) {
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.drawable.round_white);
            } else {
                tips[i].setBackgroundResource(R.drawable.round_gray);
            }
        }
    }


}
