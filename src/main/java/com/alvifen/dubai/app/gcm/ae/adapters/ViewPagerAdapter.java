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
     * mTitles must hold at least mNumbOfTabsumb entries, because getPageTitle indexes it directly.
     */
    public ViewPagerAdapter(FragmentManager fm,CharSequence mTitles[], int mNumbOfTabsumb) {
        super(fm);

        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabsumb;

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

            MainTab Home = new MainTab();
            return Home;
        }
        else if(position==1){
            MyChoiseTab myChoise = new MyChoiseTab();
            return myChoise;

        }  else if (position==2){
            SpecialOffersTab sOffer = new SpecialOffersTab();
            return sOffer;
        }else if (position==3){
            CatagoriesTab mCatagoriesTab = new CatagoriesTab();
            return  mCatagoriesTab;
        }else if(position==4){
            ComptitionsTab comp = new ComptitionsTab();
            return  comp;
        }else if(position==5){
            NearMeTab mNearMeTab=new NearMeTab();
            return mNearMeTab;
        }else if(position==6){
            TrendingTab trending=new TrendingTab();
            return trending;
        }

        else {
            Tab2 TAB2 = new Tab2();
            return TAB2;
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
