package com.alvifen.dubai.app.gcm.ae.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.alvifen.dubai.app.gcm.ae.tabs.CatagoriesTab;
import com.alvifen.dubai.app.gcm.ae.tabs.ComptitionsTab;
import com.alvifen.dubai.app.gcm.ae.tabs.MainTab;
import com.alvifen.dubai.app.gcm.ae.tabs.MyChoiseTab;
import com.alvifen.dubai.app.gcm.ae.tabs.NearMeTab;
import com.alvifen.dubai.app.gcm.ae.tabs.SpecialOffersTab;
import com.alvifen.dubai.app.gcm.ae.tabs.Tab2;
import com.alvifen.dubai.app.gcm.ae.tabs.TrendingTab;

/**
 * Pager with a fixed tab order; every getItem call builds a new fragment.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {
 
    //Declare the number of ViewPager pages
    int NumbOfTabs;
    CharSequence Titles[]; // This will Store the Titles of the Tabs which are Going to be passed when ViewPagerAdapter is created
    /**
     * mTitles must hold at least mNumbOfTabs entries, because getPageTitle indexes it directly.
     */
    public ViewPagerAdapter(FragmentManager fm,CharSequence mTitles[], int mNumbOfTabs) {
        super(fm);

        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabs;

    }


    /**
     * Every page reports as gone, so notifyDataSetChanged destroys and re-creates all pages.
     */
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes it possible to reload the PagerAdapter
        return POSITION_NONE;
    }
    @Override
    public Fragment getItem(int position) {

        // Positions 0 to 6 map to fixed tabs. Any position of 7 or more returns Tab2, so a count
        // above 8 repeats Tab2.
        if(position==0){

            return new MainTab();
        }
        else if(position==1){
            return new MyChoiseTab();

        }  else if (position==2){
            return new SpecialOffersTab();
        }else if (position==3){
            return new CatagoriesTab();
        }else if(position==4){
            return new ComptitionsTab();
        }else if(position==5){
            return new NearMeTab();
        }else if(position==6){
            return new TrendingTab();
        }

        else {
            return new Tab2();
        }

    }
 
    // This method return the titles for the Tabs in the Tab Strip
 
    @Override
    public CharSequence getPageTitle(int position) {
        return Titles[position];
    }
 
    // This method return the Number of tabs for the tabs Strip
 
    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
