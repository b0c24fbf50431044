package com.alvifen.dubai.app.gcm.ae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.view.ViewPager;

import com.alvifen.dubai.app.gcm.ae.Utils.AppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherStartsOnTheTabsWithTheAppsOwnController() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(AppController.class, RuntimeEnvironment.getApplication().getClass());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertNotNull(pager.getAdapter());
        assertEquals(7, pager.getAdapter().getCount());
    }
}
