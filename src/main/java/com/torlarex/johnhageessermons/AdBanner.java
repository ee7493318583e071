/*
 * Shows a rotating house-ad banner in place of an AdMob AdView. The constructor looks up the views
 * and starts FetchAdsTask. The task downloads a JSON ad description on a background thread and
 * parses it into AdData, which splits each field into a list of alternatives and downloads every
 * distinct icon. Back on the UI thread, if the status is enabled, the task swaps the AdView for
 * the banner container. A Handler then runs updateRunnable again and again: each run advances
 * adIndex, picks the matching entry from every list and redraws the views. stopUpdateThread clears
 * that handler's queued messages of code 0.
 */
package com.torlarex.johnhageessermons;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONObject;

public final class AdBanner {


    /**
     * The six int arguments are view ids looked up in the activity, and the AdView uses a fixed
     * id. The activity's content view must already be set, or findViewById returns null. The fetch
     * starts right away, so constructing the banner is enough to start it.
     */
    public AdBanner(Activity activity,int layoutId,int iconView,int titleView,int descriptionView,int downloadIconView) {
        this.activity = activity;
        this.container = (LinearLayout)activity.findViewById(layoutId);
        this.iconView = (ImageView)activity.findViewById(iconView);
        this.titleView = (TextView)activity.findViewById(titleView);
        this.descriptionView = (TextView)activity.findViewById(descriptionView);
        this.downloadIconView = (ImageView)activity.findViewById(downloadIconView);
        this.adView=(AdView)activity.findViewById(R.id.adView);
        new FetchAdsTask().execute();
    }

    /**
     * handler stays null until a fetch succeeds, so before that this only logs.
     */
    public void  stopUpdateThread() {
        if(handler!=null){
            handler.removeMessages(0);
        }
        Log.i(tag, "stopUpdateThread");
    }

    /**
     * Copies the current selection of adData into the views. It also takes the server's time_delay
     * as the next postDelayed interval in milliseconds. Every colour string must be one that
     * Color.parseColor accepts, such as "#RRGGBB"; otherwise it throws here.
     */
    public void updateViews(){
        titleView.setText(adData.currentTitle);
        descriptionView.setText(adData.currentDescription);
        updateIntervalMs = adData.delay;
        container.setBackgroundColor(Color.parseColor(adData.backgroundColor));
        titleView.setTextColor(Color.parseColor(adData.titleColor));
        descriptionView.setTextColor(Color.parseColor(adData.descriptionColor));
        iconView.setImageBitmap(adData.icon);
        downloadIconView.setImageBitmap(adData.downloadIcon);
    }

    public class FetchAdsTask extends AsyncTask<Void,Void,AdData> {

        @Override
        protected AdData doInBackground(Void... params) {
            // Clears any earlier result. If the request or the read fails before a new AdData is
            // built, the task returns null and onPostExecute does nothing.
            adData = null;
            try {

                // The query names this app's package and asks for banner-type ads.
                URL url = new URL("http://203.0.113.10/site/my-ads?package_name=com.torlarex.johnhageessermons"+"&type=BANNER");
                HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
                InputStream inputStream = urlConnection.getInputStream();

                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));
                String line = "";
                String json = "";
                while ((line=reader.readLine()) !=null) {
                    // readLine strips line endings, so each line is joined back with "\n".
                    json+=line+"\n";
                }
                reader.close();
                // adData was reset above, so each run builds a new AdData.
                if(null == adData) {
                    adData = new AdData();
                }
                // parseJson catches its own exceptions and also downloads the icons, still on this
                // background thread. A malformed response therefore still yields a non-null AdData
                // whose status stays "", which isEnabled rejects.
                adData.parseJson(json);
            } catch (Exception e) {
                Log.i(tag,e.toString() );
            }
            return adData;
        }

        @Override
        protected void onPostExecute(AdData result) {
            super.onPostExecute(result);
            // result and adData are the same object here. A null result or a status other than
            // "true" leaves the AdMob view showing.
            if(null == result || !adData.isEnabled()) return;
            adData = result;
            // Reverses onPreExecute: the AdMob view is hidden and the house banner is shown.
            adView.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);
            updateViews();
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // currentUrl is read at click time, so the link follows the rotation.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adData.currentUrl)));
                }
            });
            // The Handler is created on the UI thread, so updateRunnable runs there. post runs it
            // at once, and its first run raises adIndex to 1. With 3 ads the banner shows index 0
            // briefly, then 1, 2, 0, and so on, one per interval.
            handler = new Handler();
            handler.post(updateRunnable);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Until the fetch succeeds, the AdMob view is the visible ad.
            adView.setVisibility(View.VISIBLE);
            container.setVisibility(View.GONE);

        }
    }
    /**
     * Holds the parallel lists from one response and the entry selected from each list. The lists
     * may differ in length.
     */
    public class AdData {
        public String status = "";
        public  String[] iconPaths;
        public String currentIconPath = "";
        public  String[] downloadIconPaths;
        public  String currentDownloadIconPath = "";
        public  String[] titles;
        public  String currentTitle = "";
        public  String[] descriptions;
        public  String currentDescription = "";
        public  String[] urls;
        public String currentUrl= "";
        public String[] backgroundColors;
        public String backgroundColor;
        public String[] titleColors;
        public String titleColor;
        public String[] descriptionColors;
        public String descriptionColor;
        public int delay;
        public Bitmap icon;
        public Bitmap downloadIcon;
        public Bitmap[] icons;
        public Bitmap[] downloadIcons;

        /**
         * The bitmap is stored in the icon field, not returned. decodeStream yields null for
         * undecodable data, and on an exception icon keeps whatever parseJson set before the call.
         */
        private void loadIcon(String urlString) {
            try {
                URL url = new URL(urlString);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                icon = BitmapFactory.decodeStream(connection.getInputStream());
                connection.disconnect();
            } catch (Exception e) {
                Log.i(tag, "ImageAds: " + e.toString());
            }
        }
        private void loadDownloadIcon(String urlString) {
            try {
                URL url = new URL(urlString);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                downloadIcon = BitmapFactory.decodeStream(connection.getInputStream());
                connection.disconnect();
            } catch (Exception e) {
                Log.i(tag, "ImageDownloadAds:" +e.toString());
            }
        }

        /**
         * Each list is indexed modulo its own length. Example: for i=4, a 3-entry titles list
         * gives titles[1] and a 1-entry color list gives its entry 0. Every list must be
         * non-empty, or the modulo divides by zero.
         */
        public void selectCurrentAd(int i) {
            currentIconPath = iconPaths[i%iconPaths.length];
            currentDownloadIconPath = downloadIconPaths[i%downloadIconPaths.length];
            currentTitle = titles[i%titles.length];
            currentDescription = descriptions[i%descriptions.length];
            currentUrl = urls[i%urls.length];
            backgroundColor = backgroundColors[i%backgroundColors.length];
            titleColor = titleColors[i%titleColors.length];
            descriptionColor = descriptionColors[i%descriptionColors.length];
            icon = icons[i%icons.length];
            downloadIcon = downloadIcons[i%downloadIcons.length];
        }

        /**
         * Fields are filled in order. A missing key throws a JSONException that is caught here,
         * leaving the earlier fields set. status is read last, so it becomes "true" only after all
         * lists and icons are loaded and ad 0 is selected.
         */
        public void parseJson(String jsonData) {
            try {
                JSONObject object = new JSONObject(jsonData);
                delay = object.getInt("time_delay");
                // Example: "a,,,b" splits into ["a","b"].
                iconPaths = object.getString("path_icon").split(",,,");
                downloadIconPaths = object.getString("path_icon_download").split(",,,");
                titles = object.getString("title").split(",,,");
                descriptions = object.getString("description").split(",,,");
                urls = object.getString("url_chplay_app").split(",,,");
                backgroundColors = object.getString("background_color").split(",,,");
                titleColors = object.getString("title_color").split(",,,");
                descriptionColors = object.getString("description_color").split(",,,");
                // the icons of every ad are loaded here, in the background, for selectCurrentAd;
                // a path that an earlier ad has too is not fetched again
                icons = new Bitmap[iconPaths.length];
                for (int i = 0; i < iconPaths.length; i++) {
                    // Reuses the bitmap of the first equal path. Paths [A,B,A] cause two
                    // downloads, and icons[2] is icons[0].
                    int first = Arrays.asList(iconPaths).indexOf(iconPaths[i]);
                    if (first < i) {
                        icons[i] = icons[first];
                        continue;
                    }
                    // Cleared first so that a failed download stores null for this slot instead of
                    // the previous bitmap.
                    icon = null;
                    loadIcon(iconPaths[i]);
                    icons[i] = icon;
                }
                downloadIcons = new Bitmap[downloadIconPaths.length];
                for (int i = 0; i < downloadIconPaths.length; i++) {
                    int first = Arrays.asList(downloadIconPaths).indexOf(downloadIconPaths[i]);
                    if (first < i) {
                        downloadIcons[i] = downloadIcons[first];
                        continue;
                    }
                    downloadIcon = null;
                    loadDownloadIcon(downloadIconPaths[i]);
                    downloadIcons[i] = downloadIcon;
                }
                selectCurrentAd(0);
                status = object.getString("status");
            } catch (Exception e) {
                Log.i(tag, "" +e.toString());
            }
        }

        /**
         * Only the exact string "true" enables the banner.
         */
        public boolean isEnabled() {
            if("true".equals(status))
                return true;
            return false;
        }
    }

    /**
     * Rotation counter. updateRunnable raises it on each tick.
     */
    private int adIndex;
    private AdData adData;
    /**
     * Starts at 100000 ms. The first updateViews replaces it with the server delay.
     */
    private int updateIntervalMs;
    private Handler handler;
    private LinearLayout container;
    private Activity activity;
    private TextView titleView,descriptionView;
    private ImageView iconView, downloadIconView;
    public String tag = AdBanner.class.getSimpleName();
    private AdView adView;
    {
        adIndex = 0;
        updateIntervalMs = 100000;
    }
    /**
     * Reschedules itself after every run, so it keeps running until its queued message is removed.
     */
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            adIndex++;
            adData.selectCurrentAd(adIndex);
            updateViews();
            Log.i(tag, "update Ads " + adIndex);
            handler.postDelayed(this,updateIntervalMs);
        }
    };
}
