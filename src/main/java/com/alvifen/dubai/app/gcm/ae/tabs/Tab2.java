package com.alvifen.dubai.app.gcm.ae.tabs;

import android.support.v4.app.Fragment;

/**
 * The page that ViewPagerAdapter gives for any position past the seven tabs; the pager shows none.
 */
public class Tab2 extends Fragment {
}
