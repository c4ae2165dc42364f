/*
 * Hosts a three-tab pager with equalizer, accompaniment and timbre-effect pages, and builds a
 * PlayController wired to the remote-music and equalizer pages. initViews must run before
 * initPlayController, because the controller is built with the page instances initViews obtains.
 * When the view is rebuilt, pages already held by the child FragmentManager are reused rather than
 * replaced, so the controller talks to the instances that are actually on screen.
 */
package com.zennofen.zither.bluetoothbox.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennofen.zither.bluetoothbox.R;
import com.zennofen.zither.bluetoothbox.ZitherElectBaseActivity;
import com.zennofen.zither.bluetoothbox.controller.PlayController;

import java.util.List;

public class PlayContentFragment extends Fragment {

    /**
     * The title order must match the fragments array: index 0 is the equalizer, 1 the remote-music
     * page and 2 the timbre list.
     */
    String[] tabTitle = {"均衡器", "伴奏", "音色效果器"};
    private TabLayout tablayout;
    private ViewPager viewpager;
    private TimbreListFragment timbreListFragment;
    private RemoteMusicFragment remoteMusicFragment;
    private EqualizerFragment equalizerFragment;
    private Fragment[] fragments;
    private PlayController playController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_play_content, container, false);

        initViews(view);

        initPlayController();


        return view;
    }

    private void initPlayController() {
        // The host activity must be a ZitherElectBaseActivity, or this cast throws
        // ClassCastException.
        playController = new PlayController(((ZitherElectBaseActivity) getActivity()), remoteMusicFragment, equalizerFragment);

    }

    private void initViews(View view) {
        viewpager = (ViewPager) view.findViewById(R.id.viewpager_playcontent);
        tablayout = (TabLayout) view.findViewById(R.id.tablayout);

        fragments = new Fragment[3];

        // Reusing an existing child instance keeps the controller and the displayed page the same
        // object after recreation.
        remoteMusicFragment = findChild(RemoteMusicFragment.class);
        if (remoteMusicFragment == null) remoteMusicFragment = new RemoteMusicFragment();
        timbreListFragment = findChild(TimbreListFragment.class);
        if (timbreListFragment == null) timbreListFragment = new TimbreListFragment();
        equalizerFragment = findChild(EqualizerFragment.class);
        if (equalizerFragment == null) equalizerFragment = new EqualizerFragment();

        fragments[0] = equalizerFragment;
        fragments[1] = remoteMusicFragment;
        fragments[2] = timbreListFragment;


        tablayout.addTab(tablayout.newTab().setText(tabTitle[0]));
        tablayout.addTab(tablayout.newTab().setText(tabTitle[1]));
        tablayout.addTab(tablayout.newTab().setText(tabTitle[2]));

        // With three pages, a limit of 3 keeps every page alive, so the equalizer keeps its
        // receiver and views while another tab is shown.
        viewpager.setOffscreenPageLimit(3);
        viewpager.setAdapter(new AdapterViewpager(getChildFragmentManager()));
        tablayout.setupWithViewPager(viewpager, true);

        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tapping a tab moves the pager to the page at the same index.
                viewpager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * Returns the first child fragment of the given type, or null when there is none or the list
     * is null.
     */
    private <T extends Fragment> T findChild(Class<T> type) {
        List<Fragment> list = getChildFragmentManager().getFragments();
        if (list != null) {
            for (Fragment f : list) {
                if (type.isInstance(f)) return type.cast(f);
            }
        }
        return null;
    }

    class AdapterViewpager extends FragmentPagerAdapter {
        public AdapterViewpager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Position runs from 0 to 2 and indexes the same array whose order matches tabTitle.
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitle[position];
        }
    }

}
