/*
 * Shows a list of poster images one per page, with the image sources taken from the intent as a
 * serializable list. Each page is a ScreenSlidePageFragment that receives one source, and the
 * pager opens at the index given under sStartPosition, or at 0 by default. On resume the activity
 * registers itself as the application's current activity.
 */
package ua.solletec.olltv.ui.common.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.ui.common.fragments.ScreenSlidePageFragment;

public class PosterSlidePagerActivity extends FragmentActivity {

    /**
     * Assigned by ButterKnife.bind; mPager below is found again by the same id, so both refer to
     * the same view.
     */
    @BindView(R.id.pager)
    ViewPager pager;

    private ViewPager mPager;

    private PagerAdapter mPagerAdapter;
    List<String> mImgSrcs;

    /**
     * Intent extra key holding the index of the first page to show.
     */
    public static final String sStartPosition = "PosterSlidePagerActivity.START_POSITION";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_slide_pager_activity);
        ButterKnife.bind(this);

        mPager = findViewById(R.id.pager);

        // Unchecked cast: the extra must be a List of Strings; if it is missing the list is null
        // and the adapter reports zero pages.
        mImgSrcs = (List<String>) getIntent().getSerializableExtra("ScreenSlidePageFragment.IMG_SRC");

        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager(), mImgSrcs);
        mPager.setAdapter(mPagerAdapter);

        mPager.setCurrentItem(getIntent().getIntExtra(sStartPosition, 0));
    }

    @Override
    protected void onResume() {
        super.onResume();
        OllTvApplication.setCurrentActivity(this);
    }

    /**
     * FragmentStatePagerAdapter creates page fragments on demand and keeps only the saved state of
     * pages that go off screen.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        List<String> imgSrcs;

        public ScreenSlidePagerAdapter(FragmentManager fm, List<String> imgSrcs) {
            super(fm);
            this.imgSrcs = imgSrcs;
        }

        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            // Uses the same key as the intent extra, passing one source per page.
            args.putString("ScreenSlidePageFragment.IMG_SRC", imgSrcs.get(position));
            Fragment fragment = new ScreenSlidePageFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return imgSrcs == null ? 0 : imgSrcs.size();
        }
    }
}
