/*
 * Main screen with a navigation drawer. onCreate lets all work run on the main thread, gets the
 * analytics tracker, creates and loads an interstitial, then wires the drawer, the header links
 * and the menu. A choice that opens an in-app screen shows the interstitial if one is loaded, and
 * then starts the screen only when the ad closes, loading a new ad. Otherwise it starts the screen
 * at once. Each choice is recorded as a screen view. Back toggles the drawer, and a second press
 * within 500 ms hands off to AppRater.
 */
package com.torlarex.johnhageessermons;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torlarex.johnhageessermons.podcasts.PodcastActivity;
import com.torlarex.johnhageessermons.sermons.SermonsActivity;
import com.torlarex.johnhageessermons.socialnetwork.FacebookActivity;
import com.torlarex.johnhageessermons.socialnetwork.GoogleActivity;
import com.torlarex.johnhageessermons.socialnetwork.InstagramActivity;
import com.torlarex.johnhageessermons.socialnetwork.TwitterActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

public class LauncherActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{


    /**
     * Set by the first back press and cleared 500 ms later.
     */
    boolean backPressedOnce = false;
    /**
     * Static and looked up again in onNavigationItemSelected and onBackPressed.
     */
    public static DrawerLayout drawerLayout;

    TextView facebookView;
    TextView twitterView;
    TextView instagramView;
    TextView googleView;
    TextView cancelView;
    Context context;
    InterstitialAd interstitialAd;
    public static MediaPlayer mediaPlayer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // permitAll stops StrictMode from rejecting network calls on the main thread, such as
        // readUrlLine.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        setContentView(R.layout.activity_launcher);

        // The manifest must name AnalyticsApplication as the application class, or this cast
        // throws.
        application = (AnalyticsApplication) getApplication();
        tracker = application.getTracker();

        // initInterstitialAd must come first, because loadAdRequest uses the interstitialAd field.
        initInterstitialAd();
        loadAdRequest();

        // Application context. Intents started through it directly need FLAG_ACTIVITY_NEW_TASK, as
        // in the store links below.
        context = getApplicationContext();
        //Set up the NavigationDrawer
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
       // No toolbar is passed. As the drawer listener, the toggle keeps its indicator in step with
       // the drawer, and syncState sets the starting state.
       ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, null,  R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // A null tint list keeps the menu icons in their own colours.
        navigationView.setItemIconTintList(null);
        // The link views live in the drawer header, so they are looked up through headerView, not
        // the activity.
        View headerView = navigationView.getHeaderView(0);

        facebookView = (TextView)headerView.findViewById(R.id.tvFacebook);
        twitterView = (TextView)headerView.findViewById(R.id.tvTwitter);
        instagramView = (TextView)headerView.findViewById(R.id.tvInstagram);
        googleView = (TextView)headerView.findViewById(R.id.tvGoogle);
        cancelView = (TextView)headerView.findViewById(R.id.tvCancel);

        //Change the font of the section MenuItems
        Menu menu = navigationView.getMenu();
        MenuItem sermonsItem = menu.findItem(R.id.sermons);
        SpannableString sermonsTitle = new SpannableString(sermonsItem.getTitle());
        // The span covers the whole title, so the whole label takes the TextAppearance44 style.
        sermonsTitle.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance44), 0, sermonsTitle.length(), 0);
        sermonsItem.setTitle(sermonsTitle);

        MenuItem rateItem = menu.findItem(R.id.rate);
        SpannableString rateTitle = new SpannableString(rateItem.getTitle());
        rateTitle.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance44), 0, rateTitle.length(), 0);
        rateItem.setTitle(rateTitle);

        navigationView.setNavigationItemSelectedListener(this);

        setupActionBar();
        setupSocialClickListeners();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.launcher, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this app's notification with id 111 when the activity is destroyed.
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(111);
    }

    private void setupActionBar() {
        // The home button opens and closes the drawer, as handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            if(!drawerLayout.isDrawerOpen(Gravity.START))
                drawerLayout.openDrawer(Gravity.START);
            else
                drawerLayout.closeDrawer(Gravity.START);
            return true;
        } else if(id == R.id.action_share) {
            // Sends the app's store link as plain text to whichever app the user picks.
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.torlarex.johnhageessermons");
            startActivity(sharingIntent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupSocialClickListeners(){
        facebookView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                // If an ad is ready, it is shown and the listener is replaced, so the target
                // screen opens only when the ad closes and a new ad is requested. The replacing
                // listener stays set until the next one. trackScreen runs at click time either
                // way.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Intent intent = new Intent(context,FacebookActivity.class);
                            startActivity(intent);
                            loadAdRequest();
                        }
                    });
                } else {
                    Intent intent = new Intent(context,FacebookActivity.class);
                    startActivity(intent);
                }
                trackScreen("FacebookActivity");

            }
        });

        twitterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same ad-then-open flow as the first link, for TwitterActivity.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Intent intent = new Intent(context,TwitterActivity.class);
                            startActivity(intent);
                            loadAdRequest();
                        }
                    });
                } else {
                    Intent intent = new Intent(context,TwitterActivity.class);
                    startActivity(intent);
                }
                trackScreen("TwitterActivity");
            }
        });

        instagramView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow, for InstagramActivity.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Intent intent = new Intent(context,InstagramActivity.class);
                            startActivity(intent);
                            loadAdRequest();
                        }
                    });
                } else {
                    Intent intent = new Intent(context,InstagramActivity.class);
                    startActivity(intent);
                }
                trackScreen("InstagramActivity");
            }
        });

        googleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow, for GoogleActivity.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Intent intent = new Intent(context,GoogleActivity.class);
                            startActivity(intent);
                            loadAdRequest();
                        }
                    });
                } else {
                    Intent intent = new Intent(context,GoogleActivity.class);
                    startActivity(intent);
                }
                trackScreen("GoogleActivity");
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only closes the drawer.
                drawerLayout.closeDrawer(Gravity.START);
            }
        });
    }

    private void loadAdRequest(){
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID");
        // loadAd fills the interstitial in the background. Callers check isLoaded before showing
        // it.
        AdRequest adRequest = builder.build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Returns the first line of the response, or "" for an empty body or any failure. This is a
     * blocking network call, which the StrictMode policy in onCreate lets run on the main thread.
     */
    public static String readUrlLine(String url) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(new URL(url).openConnection().getInputStream()));
            String line = in.readLine();
            in.close();
            if(null != line)
                return line;
        } catch (Exception e) {}
        return "";
    }

    public void trackScreen(String screenName) {
        // The screen name stays set on the shared tracker, so later hits carry it too.
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Navigation Drawer Handler
        String screenName = "";
        int id = item.getItemId();
        if (id == R.id.nav_sermons) {
            // Same ad-then-open flow as the header links, for SermonsActivity.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Intent intent = new Intent(context,SermonsActivity.class);
                        startActivity(intent);
                        loadAdRequest();
                    }
                });
            } else {
                startActivity(new Intent(context, SermonsActivity.class));
            }

            screenName  = "SermonsActivity";
            trackScreen(screenName);
        } else if (id == R.id.nav_podcast) {
            // Same flow, for PodcastActivity.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Intent intent = new Intent(context,PodcastActivity.class);
                        startActivity(intent);
                        loadAdRequest();
                    }
                });
            } else {
                startActivity(new Intent(context, PodcastActivity.class));
            }
            screenName  = "PodcastActivity";
            trackScreen(screenName);
        }  else if (id == R.id.nav_rateandshare_thisapp) {
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.torlarex.johnhageessermons"));
            // NEW_TASK is needed because context is the application context, not an activity.
            goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(goToMarket);
            screenName  = "RateApp";
            trackScreen(screenName);
        }  else if (id == R.id.nav_rateandshare_moreapps) {
            // Opens the store search filtered by publisher name.
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Christian Living"));
            goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(goToMarket);
            screenName  = "MoreApp";
            trackScreen(screenName);
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer is closed after every item, matched or not.
        drawerLayout.closeDrawer(Gravity.START);
        return true;
    }

    public static void killApp() {
        // Ends the whole process at once. Lifecycle callbacks such as onDestroy do not run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void initInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        // Default listener: it only reloads, so the next show has a fresh ad. The click handlers
        // replace it when they show an ad.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadAdRequest();
            }
        });
    }

    @Override
    public void onBackPressed() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if(drawerLayout.isDrawerOpen(Gravity.START))
            drawerLayout.closeDrawer(Gravity.START);
        else
            drawerLayout.openDrawer(Gravity.START);

        if(backPressedOnce){
            AppRater.countLaunchAndPrompt(this);
            return;
        }

        this.backPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // The Handler runs on the main looper and disarms the flag after 500 ms.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                backPressedOnce=false;
            }
        }, 500);
    }

    /**
     * Both are set in onCreate and used by trackScreen.
     */
    AnalyticsApplication application;
    Tracker tracker;
}
