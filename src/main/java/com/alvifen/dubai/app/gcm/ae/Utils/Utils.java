/*
 * Holds process-wide static state (preferences, user fields and server links) and helpers shared
 * by many screens. These include the login-status lookup, a login prompt dialog, a network check,
 * numeric range helpers, a one-time tutorial overlay and the wiring of the floating action menu.
 * LoginStatus also stores the SharedPreferences it opens in a static field. Other code, such as
 * Mall_Brands' overlay check, reads that field directly, so LoginStatus must have run before it.
 */
package com.alvifen.dubai.app.gcm.ae.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.alvifen.dubai.app.gcm.ae.CustomizeCatalouge.CatalougesGridView;
import com.alvifen.dubai.app.gcm.ae.MainActivity;
import com.alvifen.dubai.app.gcm.ae.MallDirectory.MallDirectoryMainActivity;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.leftNavg.AllTaskRemainder;
import com.alvifen.dubai.app.gcm.ae.login.LoginActivity;

public class Utils {

    public static final String MyPREFERENCES = "AlvifenData";
    /**
     * Assigned by LoginStatus; it is null until that method has been called.
     */
    public static SharedPreferences sharedpreferences;
    public static boolean DEBUGGINGMODE = false;

    public static int count = 0;
    public static String title = null;
    public static String[] events = new String[6];
    public static String Login_With = null;
    public static String Full_Name = null;
    public static String Image_Link = null;
    public static String mEmail = null;
    public static String uID = null;

    public static String mHeadCategory = "Shopping";

    // Server URL; the "alvifen.server" system property points it at another server
    public static String mServerIP = System.getProperty("alvifen.server", "https://server.example/");


    // Alvifen Requests
    public static final String mPhpFileLink = mServerIP + "alvifen_php_files/";


    // Alvifen Images Links
    public static final String mImagesFileLink = mServerIP + "AlvifenImages/";
    /**
     * These final links are built once, at class initialization, from the first value of
     * mServerIP. Reassigning mServerIP later moves only code that reads it directly, such as the
     * map link in Mall_Brands.
     */
    public static final String mSpecialOfferFolder = mImagesFileLink + "specialOffer/";
    public static final String mBrandLogoFolder = mImagesFileLink + "brands_logo/";
    public static final String mUserImagesFolder = mImagesFileLink + "user_images/";
    public static final String mCatalougeFolder = mImagesFileLink + "catalogues/";
    public static final String mNotifications = mImagesFileLink + "Notification_Images/abc.png";



    /**
     * Opens the AlvifenData preferences and returns the stored "signup_with" value, or an empty
     * string when none is stored. It also caches the preferences in the static field as a side
     * effect.
     */
    public static String LoginStatus(Activity act) {
        sharedpreferences = act.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        return sharedpreferences.getString("signup_with", "");
    }

    /**
     * Shows a cancelable prompt whose Login button closes the dialog and opens LoginActivity, and
     * whose cancel button only closes it.
     */
    public static void StartLoginActivity(final Activity act) {
        final Dialog dialog = new Dialog(act, R.style.CustomDialog);
        dialog.setContentView(R.layout.login_dialog);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView title = (TextView) dialog.findViewById(R.id.text);
        title.setText("Login");
        TextView cancel = (TextView) dialog.findViewById(R.id.bpage);
        TextView aboutus = (TextView) dialog.findViewById(R.id.text12);
        TextView visitpage = (TextView) dialog.findViewById(R.id.visit_page);
        visitpage.setText("Login");
        aboutus.setText("Please login to use this feature of Alvifen.");
        visitpage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                Intent loginactivity = new Intent(act, LoginActivity.class);
                // LoginActivity receives key=false.
                loginactivity.putExtra("key", false);
                act.startActivity(loginactivity);
                act.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }

        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Returns true whenever an active network is reported; the connected state of that network is
     * not examined.
     */
    public static boolean isNetworkConnected(Context mContext) {
        boolean isConnected = false;
        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null)
            isConnected = true;
        return isConnected;
    }

    // Custom Calculations
    public static double mapValueFromRangeToRange(double value,
                                                  double fromLow, double fromHigh, double toLow, double toHigh) {
        // Linear interpolation: for value 5 from 0..10 to 100..200, the result is 5/10*100+100 =
        // 150. Values outside the source range extrapolate, and when fromLow equals fromHigh the
        // double division yields Infinity or NaN.
        return (value - fromLow) / (fromHigh - fromLow) * (toHigh - toLow) + toLow;
    }

    public static double clamp(double value, double low, double high) {
        // For example, clamp(15, 0, 10) gives 10 and clamp(-3, 0, 10) gives 0. If low is greater
        // than high, the result is always high.
        return Math.min(Math.max(value, low), high);
    }

    /**
     * Shows a full-screen image that dismisses on a tap, the back key or a touch outside. Only a
     * tap on the image stores overlayName as false; the caller checks that flag to decide whether
     * to show the overlay again.
     */
    public static void Overlay(final String overlayName, int img, Activity act, final SharedPreferences mSharedPreferences) {
        final Dialog dialog = new Dialog(act, R.style.Theme_AppCompat_NoActionBar);
        dialog.setContentView(R.layout.custom_overlay_dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        ImageView transparentOverLay = (ImageView) dialog.findViewById(R.id.toverly);
        transparentOverLay.setBackgroundResource(img);
        transparentOverLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // apply writes asynchronously, so the flag is updated in memory at once and saved
                // to disk later.
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                editor.putBoolean(overlayName, false);
                editor.apply();
            }
        });
        dialog.show();
    }


    /**
     * Attaches listeners to the floating menu and its five buttons in act's layout. Each id (Home,
     * mall_directory, MyChoise, Tasks, qr_scanner) must exist, or findViewById returns null and
     * setting the listener throws. The obstructor view tracks whether the menu is expanded.
     */
    public static void FloatMenuActions(final RelativeLayout obstructorView, final FloatingActionsMenu flotMenu, final Activity act) {

        final Intent home_page = new Intent(act, MainActivity.class);

        // While the menu is expanded, touches on the obstructor are consumed and collapse the
        // menu, so they do not reach the content behind it.
        obstructorView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (obstructorView.getVisibility() == View.VISIBLE) {
                    flotMenu.collapse();
                    return true;
                }
                return false;
            }
        });

        flotMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                // Expansion reveals the obstructor only when it is INVISIBLE, so the layout must
                // start it as INVISIBLE rather than GONE.
                if (obstructorView.getVisibility() == View.INVISIBLE) {
                    obstructorView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onMenuCollapsed() {
                if (obstructorView.getVisibility() == View.VISIBLE) {
                    obstructorView.setVisibility(View.INVISIBLE);
                }
            }
        });
        FloatingActionButton home = (FloatingActionButton) act.findViewById(R.id.Home);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home and MyChoise share one Intent and differ only in the "Tab" extra, which
                // each click overwrites: "1" for Home and "2" for MyChoise.
                home_page.putExtra("Tab", "1");
                // CLEAR_TOP returns to an existing MainActivity and drops the screens above it.
                // The current activity is then finished, so the menu is not collapsed first.
                home_page.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                act.startActivity(home_page);
                act.finish();
            }
        });

        FloatingActionButton mall_directory = (FloatingActionButton) act.findViewById(R.id.mall_directory);
        mall_directory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mallDirectory = new Intent(act, MallDirectoryMainActivity.class);
                // The menu is collapsed because this activity stays on the back stack beneath the
                // directory screen.
                flotMenu.collapse();
                act.startActivity(mallDirectory);
            }
        });

        FloatingActionButton mychoise = (FloatingActionButton) act.findViewById(R.id.MyChoise);
        mychoise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                home_page.putExtra("Tab", "2");
                home_page.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                act.startActivity(home_page);
                act.finish();

            }
        });

        FloatingActionButton myTask = (FloatingActionButton) act.findViewById(R.id.Tasks);
        myTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flotMenu.collapse();

                // Only a stored value of exactly "Anonymous" routes to the login prompt; any other
                // value, including an unset one, opens the screen.
                if (!Utils.LoginStatus(act).equals("Anonymous")) {
                    Intent alltask = new Intent(act, AllTaskRemainder.class);
                    act.startActivity(alltask);
                } else {
                    StartLoginActivity(act);
                }

            }
        });

        FloatingActionButton myQR = (FloatingActionButton) act.findViewById(R.id.qr_scanner);
        myQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flotMenu.collapse();
                if (!Utils.LoginStatus(act).equals("Anonymous")) {
                    Intent scanner = new Intent(act, CatalougesGridView.class);
                    scanner.putExtra("WishList", true);
                    act.startActivity(scanner);
                } else {
                    StartLoginActivity(act);
                }
            }
        });
    }
}
