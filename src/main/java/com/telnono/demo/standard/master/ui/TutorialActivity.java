/*
 * Shows a five-page tutorial in a ViewPager, with a row of dot indicators pinned near the bottom
 * of the screen. Each page is a PlaceholderFragment built from its position, which indexes the
 * title, subtitle and body string arrays and the screens drawable array. The activity listens for
 * page changes and marks the selected page's dot as on and every other dot as off. The page count
 * comes from the length of ids, so screens and the three string arrays need at least that many
 * entries.
 */
package com.telnono.demo.standard.master.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelImp;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.OnCheckChoosenSideMenuItem;
import com.telnono.demo.standard.master.util.CustomTypefaceSpan;

/**
 * Activity that shows the tutorial pages with a page indicator
 */
public class TutorialActivity extends BaseActivity implements OnCheckChoosenSideMenuItem, ViewPager.OnPageChangeListener {

    /**
     * Indexed by page position in updateFragmentView, so the order here is the page order.
     */
    static int[] screens = new int[]{R.drawable.tutorial_1, R.drawable.tutorial_2, R.drawable.tutorial_3,
            R.drawable.tutorial_4, R.drawable.tutorial_5};

    static int[] ids = new int[]{R.id.ib_scroll_indicator_1, R.id.ib_scroll_indicator_2,
            R.id.ib_scroll_indicator_3, R.id.ib_scroll_indicator_4, R.id.ib_scroll_indicator_5};

    /**
     * Derived from ids, which gives 5, and both the adapter's count and the indicator loops use
     * it.
     */
    final int NUM_PAGES = ids.length;
    private ImageView[] indicators;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        // Uses the platform FragmentManager because the v13 FragmentPagerAdapter works with
        // android.app fragments.
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getFragmentManager());

        ViewPager mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    protected ActivityHeader initViews() {

        getSlidingMenu().setSlidingEnabled(false);
        // Converts 28 dp to pixels, for example 56 px at density 2.0, for the indicator row's
        // bottom margin.
        int px = (int) (28 * getApplicationContext().getResources().getDisplayMetrics().density);
        RelativeLayout rlPageIndicators = (RelativeLayout) findViewById(R.id.rl_page_indicators);
        RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lparams.setMargins(0, 0, 0, px);
        lparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlPageIndicators.setLayoutParams(lparams);

        // Filled here and read in onPageSelected, so each id must match an ImageView in the
        // layout.
        indicators = new ImageView[NUM_PAGES];
        for (int i = 0; i < NUM_PAGES; i++) {
            indicators[i] = (ImageView) findViewById(ids[i]);
        }

        return new ActivityHeader(false, getResources().getString(R.string.TUTORIAL_TITLE), null, null);
    }

    /**
     * A placeholder fragment containing a simple view for the Tutorial Screen.
     */
    public static class PlaceholderFragment extends Fragment {

        /**
         * The fragment argument representing the section number for a fragment.
         */
        static final String ARG_SECTION_NUMBER = "section_number";
        CharSequence[] bodies, titles, subTitles;
        TextView tvTitle, tvSubTitle, tvBody;
        ImageView ivScreen;

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            // The position travels in the arguments Bundle, which the platform keeps when it
            // recreates the fragment.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.fragment_tutorial, container, false);
            tvBody = (TextView) rootView.findViewById(R.id.tv_tutorial_body);
            tvTitle = (TextView) rootView.findViewById(R.id.tv_tutorial_title);
            tvSubTitle = (TextView) rootView.findViewById(R.id.tv_tutorial_subtitle);
            ivScreen = (ImageView) rootView.findViewById(R.id.iv_tutorial_screen);

            // Loaded from resources each time the view is created, and updateFragmentView indexes
            // all three arrays with the same position.
            bodies = getResources().getStringArray(R.array.TUTORIAL_BODIES);
            titles = getResources().getStringArray(R.array.TUTORIAL_TITLES);
            subTitles = getResources().getStringArray(R.array.TUTORIAL_SUB_TITLES);

            // Set by newInstance, and it ranges from 0 to NUM_PAGES - 1 through the adapter.
            int position = getArguments().getInt(ARG_SECTION_NUMBER);

            updateFragmentView(position);

            return rootView;
        }

        public void updateFragmentView (int position) {
            String title = titles[position].toString();
            String subTitle = subTitles[position].toString();
            String body = bodies[position].toString();
            setEndOfStringMedium(tvBody, body);
            tvSubTitle.setText(subTitle);
            // Uppercased with the default locale.
            tvTitle.setText(title.toUpperCase());
            ivScreen.setImageResource(screens[position]);
        }

        /**
         * Both typefaces are loaded from assets on every call, and their file names come from
         * string resources.
         */
        public void setEndOfStringMedium(TextView textview, String strText) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(strText);
            Typeface regular = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.regular_font));
            Typeface medium = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.medium_font));

            // The regular span covers the whole text. With SPAN_EXCLUSIVE_INCLUSIVE, text added at
            // the end would extend the span.
            ssb.setSpan(new CustomTypefaceSpan("", regular), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            // The last 9 characters use the medium font
            ssb.setSpan(new CustomTypefaceSpan("", medium), ssb.length() - 9, ssb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            // For "Hello world tutorial" (20 characters) the medium span runs from index 11 to 20
            // and covers " tutorial" with its leading space.
            textview.setText(ssb);
        }
    }

    /**
     * An inner class so it can read the activity's NUM_PAGES.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // FragmentPagerAdapter calls this only when the page's fragment is not already held by
            // the manager.
            return PlaceholderFragment.newInstance(position);
        }

        @Override
        public int getCount() {

            return NUM_PAGES;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Selecting position 2 turns the third dot on and the other four off.
        for (int i = 0; i < NUM_PAGES; i++) {
            if (i == position)
                indicators[i].setImageResource(R.drawable.dot_scroll_on);
            else indicators[i].setImageResource(R.drawable.dot_scroll_off);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public SideMenuViewModelImp getThisScreenSideMenuItemType() {

        return null;
    }

    @Override
    protected void onRightOptionMenuClick() {

    }
}
