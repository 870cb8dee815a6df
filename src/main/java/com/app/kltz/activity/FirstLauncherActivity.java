/*
 * Runs the full-screen first-launch guide: three image pages in a ViewPager, with a continue
 * button that appears on the last page. onCreateContent builds the pages and attaches
 * LauncherPagerAdapter and a page listener, which toggles the continue layout as pages change.
 * Clicking the continue text marks the first launch through LaunchPresenter, opens one of two
 * login screens depending on isNewVersion, and closes the guide.
 */
package com.app.kltz.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.EdgeEffectCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.presenter.BasePresenter2;
import com.app.kltz.R;
import com.app.kltz.presenter.LaunchPresenter;
import com.app.kltz.verify.activity.LoginBActivity;
import com.app.kltz.view.EmptyView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 初次安装启动页。
 */
public class FirstLauncherActivity extends BaseActivity implements View.OnClickListener, EmptyView {
    private LaunchPresenter presenter;
    private ViewGroup viewGroup;
    private ViewPager viewPager;
    private EdgeEffectCompat leftEdge;
    private EdgeEffectCompat rightEdge;
    private final int pageCount = 3;
    private List<View> pages = new ArrayList<View>();
    private List<ImageView> pageImages = new ArrayList<ImageView>();
    private View gotoMainLayout;
    private TextView gotoMainText;

    @Override
    public BasePresenter2 getPresenter() {
        return ensurePresenter();
    }

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        // Window features have to be requested before any content view is set. The flags hide the
        // status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_first_launcher);
        super.onCreateContent(savedInstanceState);
        viewGroup = (ViewGroup) findViewById(R.id.viewGroup);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        gotoMainLayout = findViewById(R.id.ll_goto_main);
        gotoMainText = (TextView) findViewById(R.id.tv_goto_main);
        try {
			
		
        // Reads ViewPager's private mLeftEdge and mRightEdge fields by reflection. If a field is
        // absent or of another type, the exception is logged and the launcher carries on without
        // them.
        Field leftEdgeField = viewPager.getClass().getDeclaredField("mLeftEdge");
        Field rightEdgeField = viewPager.getClass().getDeclaredField("mRightEdge");
        if (leftEdgeField != null && rightEdgeField != null) {
            leftEdgeField.setAccessible(true);
            rightEdgeField.setAccessible(true);
            leftEdge = (EdgeEffectCompat) leftEdgeField.get(viewPager);
            rightEdge = (EdgeEffectCompat) rightEdgeField.get(viewPager);
        }
        } catch (Exception e) {
			e.printStackTrace();
		}
        // Builds one full-size, centre-cropped ImageView per page; a pageCount of 3 matches the
        // three background images chosen by index.
        for (int i = 0; i < pageCount; i++) {
            ImageView imageView = new ImageView(FirstLauncherActivity.this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (i == 0) {
            	imageView.setImageResource(R.mipmap.bg_launcher_one);
                pages.add(imageView);
            } else if (i == 1) {
            	imageView.setImageResource(R.mipmap.bg_launcher_two);
                pages.add(imageView);
            } else if (i == 2) {
            	imageView.setImageResource(R.mipmap.bg_launcher_three);
                pages.add(imageView);
            }
        }
        LauncherPagerAdapter pagerAdapter = new LauncherPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 2 keeps every page within reach of any current page, so
        // none is torn down while swiping.
        viewPager.setOffscreenPageLimit(2);//使屏外的left或right page保持在内存中。
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(0);//默认设置当前item。
    }

    @Override
    protected void addViewAction() {
        gotoMainText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_goto_main) {//点击跳转到登录界面。
            // The first launch is marked before leaving. finish then removes the guide from the
            // back stack, so back does not return to it.
            presenter.markFirstLaunch();//标记第一次启动应用。
            if(presenter.isNewVersion()) {
            	goTo(LoginActivity.class);
            } else {
            	goTo(LoginBActivity.class);
            }
            finish();
        }
    }

    public LaunchPresenter ensurePresenter() {
        // Lazily creates the presenter. onClick uses the field directly and relies on this having
        // run through getPresenter.
        if (presenter == null) {
            presenter = new LaunchPresenter(this);
        }
        return presenter;
    }

    /**
     * Serves the prebuilt views in pages instead of creating new ones. instantiateItem adds the
     * stored view and returns it as its own key, which is why isViewFromObject compares by
     * identity.
     */
    public class LauncherPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // The bounds check skips removal for positions beyond the list.
            if (position < pages.size()) {
                ((ViewPager) container).removeView(pages.get(position));
            }
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager treat every page as gone after notifyDataSetChanged
            // and instantiate them again.
            return POSITION_NONE;
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int i) {
            // Only the last page, index 2 here, shows the continue layout. INVISIBLE on the others
            // keeps its space so the page layout does not move.
            if (i == pages.size() - 1) {
                gotoMainLayout.setVisibility(View.VISIBLE);
            } else {
                gotoMainLayout.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onPageScrolled(int i, float v, int i2) {
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

}
