/*
 * Wraps an ad configuration library behind static calls. init registers the ad listener, starts a
 * receiver and initializes the library with the stored ids; when that finishes, it loads and shows
 * the ad for the "play_game" position. During a load-and-show, a cancelable progress dialog is
 * kept in a shared static field, and the listener dismisses it when an ad loads, fails or is
 * dismissed. Every call into the library catches exceptions and only prints them.
 */
package com.taltevel;

import android.app.Activity;
import android.app.ProgressDialog;

import com.facebook.ads.AdSettings;

import vintage.glitcheffects.AdConfig;
import vintage.glitcheffects.AdsListener;
import vintage.glitcheffects.App;
import vintage.glitcheffects.RequestListener;
import vintage.vhseffect.EditReceiver;

public class VirgoX {

    public static String fb_Id = "";
    public static String fb_Key="";
    public static String fl_Id = "";
    public static int team = 121;


    public static ProgressDialog progressDialog;

    public static void init(final Activity activity) {
        AdSettings.addTestDevice("");
        AdSettings.addTestDevice("");
        AdSettings.addTestDevice("");
        AdSettings.addTestDevice("");

        // Registered before App.init so the listener is already in place when the finish callback
        // calls loadAndshow.
        setListener();
        EditReceiver.start(activity);
        App.init(team,activity, fl_Id, fb_Id,fb_Key, new RequestListener() {
            @Override
            public void onFinish(int i, String message) {
                System.out.println("Messagee: " + message);
                loadAndshow(activity,"play_game");
            }
        });
    }

    public static void loadAndshow(Activity activity,String position) {
        try {
            // Each call replaces the shared field, so the listener callbacks dismiss whichever
            // dialog was shown last.
            progressDialog = ProgressDialog.show(activity, "", "");
            progressDialog.setCancelable(true);
            AdConfig.loadAndShowAds(position, activity);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }




    public static void  showDialog(Activity activity) {

    }


    public static void dismissAd(Activity activity) {


    }



    public static void setListener() {
        AdConfig.setAdListener(new AdsListener() {
            @Override
            public void onLoaded(String s) {
                System.out.println("Messagee: onLoaded");
                try {
                    // The try also covers the case where progressDialog is still null because no
                    // load-and-show has run yet; the resulting NullPointerException is caught
                    // here.
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String s, String s1) {
                System.out.println("Messagee: onError");
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDismissed(String s) {
                System.out.println("Messagee: onDismissed");
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void loadAd(Activity activity, String position) {
        try {
            // Loads without showing and without a progress dialog; showAd presents it later for
            // the same position.
            AdConfig.loadAds(position, activity);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Messagee: Exception : " + e.getMessage());
        }
    }

    public static void showAd(Activity activity, String position) {
        try {
            AdConfig.showAds(position, activity);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Messagee: Exception : " + e.getMessage());
        }
    }


    public static void showBanner(Activity activity) {
        try {
            AdConfig.showBanner(activity,1);
        } catch (Exception e) {
            System.out.println("Messagee: Exception : " + e.getMessage());
            e.printStackTrace();

        }
    }
}
