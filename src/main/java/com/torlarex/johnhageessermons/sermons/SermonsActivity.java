/*
 * Plays a list of audio sermons fetched as JSON from a remote endpoint, with play/pause,
 * previous/next, seek, shuffle and repeat controls. onResume starts LoadSermonsTask, whose
 * onPostExecute parses the response into sermons, rebuilds the list adapter and creates the
 * ShuffleOrder. Tapping a row or a control calls playSermon, which prepares or reuses the static
 * player held in LauncherActivity and installs a completion listener that picks what plays next
 * from the saved shuffle and repeat modes. progressRunnable, posted on the handler, moves the seek
 * bar and time label every 100 ms while the player runs, and both modes live in shared preferences
 * so they persist across launches.
 */
package com.torlarex.johnhageessermons.sermons;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torlarex.johnhageessermons.AdBanner;
import com.torlarex.johnhageessermons.LauncherActivity;
import com.torlarex.johnhageessermons.MiscUtils;
import com.torlarex.johnhageessermons.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SermonsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static so that a recreated activity can restore the title in bindViews while the shared
     * player keeps playing.
     */
    private static String currentTitle;
    ListView sermonList;
    Button playButton;
    Button pauseButton;
    Button shuffleOffButton;
    Button shuffleOnButton;
    Button previousButton;
    Button nextButton;
    Button repeatOffButton;
    Button repeatOneButton;
    Button repeatAllButton;

    TextView titleView;
    TextView playTimeView;
    TextView totalTimeView;

    SeekBar seekBar;

    SermonsAdapter adapter;

    Context context;

    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;

    List<Sermon> sermons;

    /**
     * Created on the main thread, so runnables posted here may update views directly.
     */
    private final Handler handler = new Handler();

    /**
     * Position in sermons of the loaded track, -1 until a sermon has been prepared; previous and
     * next treat -1 as "start at index 0".
     */
    public int currentIndex = -1;

    /**
     * Null until the list has sermons; created in onResume, in onPostExecute or when shuffle is
     * switched on.
     */
    ShuffleOrder shuffleOrder;

    private AdBanner adsBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sermons);
        setupAds();
        setTitle("Sermons");
        // permitAll turns off every StrictMode thread-policy check for this thread, so disk or
        // network work on it is not reported.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        context = this;

        preferences = getSharedPreferences("preferences", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        // Must run before the adapter and listeners below, since they use the views it looks up.
        bindViews();

        // Starts empty; LoadSermonsTask later replaces both this list and the adapter.
        sermons = new ArrayList<>();

        adapter = new SermonsAdapter(context, sermons);
        sermonList.setAdapter(adapter);

        sermonList.setOnItemClickListener(new ListView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                playSermon(position, true);
            }
        });

        seekBar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Runs before the SeekBar handles the touch itself; returning false lets the
                // SeekBar still move its thumb.
                seekToProgress(v);
                return false;
            }
        });

        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        shuffleOffButton.setOnClickListener(this);
        shuffleOnButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        repeatOffButton.setOnClickListener(this);
        repeatOneButton.setOnClickListener(this);
        repeatAllButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fetch is asynchronous, so sermons is usually still empty on the next lines;
        // onPostExecute repeats the ShuffleOrder check once data arrives.
        fetchSermons();

        if (shuffleOrder == null && sermons.size() > 0)
            shuffleOrder = new ShuffleOrder(sermons.size());
        // Created once per activity instance; onPause only stops its update thread, so it is
        // reused on the next resume.
        if (adsBanner == null) {
            adsBanner = new AdBanner(this, R.id.llMyAds, R.id.imgMyAds,
                    R.id.tvMyAdsName, R.id.tvMyAdsDescription, R.id.imgDownloadAds);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adsBanner != null) {
            adsBanner.stopUpdateThread();
        }
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Calls the superclass directly, so the Up button leaves the screen without
                // opening the drawer as onBackPressed does.
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
	}
	
	@Override
	public void onBackPressed() {
		// Uses the static drawer of LauncherActivity, so that field must already be set when back
		// is pressed here.
		LauncherActivity.drawerLayout.openDrawer(Gravity.START);
		super.onBackPressed();
	}

    public void bindViews() {
        setupActionBar();
        sermonList = (ListView) findViewById(R.id.lvSermons);
        titleView =  (TextView) findViewById(R.id.tvTitleSermonDetail);
        playTimeView =  (TextView) findViewById(R.id.tvPlayTimeSermonDetail);
        totalTimeView =  (TextView) findViewById(R.id.tvTimeSermonDetail);

        seekBar =  (SeekBar) findViewById(R.id.sbSermonDetail);
        shuffleOffButton =  (Button) findViewById(R.id.btnSermonShuffleOffDetail);
        shuffleOnButton =  (Button) findViewById(R.id.btnSermonShuffleOnDetail);
        previousButton =  (Button) findViewById(R.id.btnSermonPreviousDetail);
        playButton =  (Button) findViewById(R.id.btnPlaySermonDetail);
        pauseButton =  (Button) findViewById(R.id.btnPauseSermonDetail);
        nextButton =  (Button) findViewById(R.id.btnSermonNextDetail);
        repeatOffButton =  (Button) findViewById(R.id.btnSermonRepeatOffDetail);
        repeatOneButton =  (Button) findViewById(R.id.btnSermonRepeatOneDetail);
        repeatAllButton =  (Button) findViewById(R.id.btnSermonRepeatAllDetail);

        // if the mediaPlayer is already set and ready restore the UI to reflect this
        if (LauncherActivity.mediaPlayer != null && LauncherActivity.mediaPlayer.isPlaying()) {
            playButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.VISIBLE);
            if (currentTitle != null)
                titleView.setText(currentTitle);
            seekBar.setMax(LauncherActivity.mediaPlayer.getDuration());
            totalTimeView.setText(MiscUtils.formatDuration(LauncherActivity.mediaPlayer.getDuration()));
            // init playback progress
            handler.postDelayed(progressRunnable, 100L);
        }

        // Only the saved true state changes visibility; false leaves the buttons as the layout
        // sets them.
        if (getSavedBoolean("shuffle")) {
            shuffleOnButton.setVisibility(View.VISIBLE);
            shuffleOffButton.setVisibility(View.GONE);
        }

        // repeat modes: 0 = off, 1 = one, 2 = all
        switch (getSavedInt("repeat")) {
            // Mode 0 leaves the off button as the layout shows it.
            case 0:
                break;

            case 1:
                repeatOffButton.setVisibility(View.GONE);
                repeatOneButton.setVisibility(View.VISIBLE);
                repeatAllButton.setVisibility(View.GONE);
                break;

            case 2:
                repeatOffButton.setVisibility(View.GONE);
                repeatOneButton.setVisibility(View.GONE);
                repeatAllButton.setVisibility(View.VISIBLE);
                break;
        }
    }
	
	/**
	 * Loads path into LauncherActivity.mediaPlayer, replacing the player only when index differs
	 * from currentIndex or none exists; prepare() is synchronous, so this call blocks until the
	 * source is ready.
	 */
	private void prepareMediaPlayer(String path, int index) {
		 try {
             // Pausing first stops the old track before it is released or reused; a reused player
             // later resumes from where it paused.
             if (LauncherActivity.mediaPlayer != null && LauncherActivity.mediaPlayer.isPlaying()) {
                 LauncherActivity.mediaPlayer.pause();
             }

             // create a new mediaPlayer only for another sermon or when none exists yet
             if (index != currentIndex || LauncherActivity.mediaPlayer == null) {
                 // Releasing before replacing the static reference frees the old player's native
                 // resources.
                 if (LauncherActivity.mediaPlayer != null)
                     LauncherActivity.mediaPlayer.release();
                 LauncherActivity.mediaPlayer = new  MediaPlayer();
                 LauncherActivity.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                 LauncherActivity.mediaPlayer.setDataSource(path);
                 LauncherActivity.mediaPlayer.prepare();
             }

             if (LauncherActivity.mediaPlayer != null) {
                 // set the current index only if the mediaPlayer prepares without throwing any exception
                 this.currentIndex = index;
                 // Installed on every call, replacing any earlier listener; it reads shuffle and
                 // repeat at completion time, so a mode changed mid-track applies to the next
                 // transition.
                 LauncherActivity.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                	
                     public void onCompletion(MediaPlayer mp) {
                     	boolean shuffle = getSavedBoolean("shuffle");
                         int repeat = getSavedInt("repeat");

                         // Rewinds to 0 and shows the play button before choosing what comes next;
                         // for repeat-one the same player is then reused from position 0, because
                         // index equals currentIndex.
                         resetPlayback();

                         switch (repeat) {
                             case 0:
                                 // without repeat, only shuffle mode continues with another sermon
                                 if (shuffle) {
                                     // ShuffleOrder.next never runs out, so shuffle with repeat
                                     // off keeps playing across reshuffles.
                                     playSermon(shuffleOrder.next(), true);
                                 }
                                 break;

                             case 1:
                                 // play the same sermon again
                                 playSermon(currentIndex, true);
                                 break;
                             case 2:
                                 // play the next sermon in a looping order

                                 if (shuffle) {
                                     playSermon(shuffleOrder.next(), true);
                                 }
                                 else {
                                     int lSize = sermons.size();
                                     if (currentIndex != -1 && lSize > 0) {
                                         // Wraps to the start: with 5 sermons, index 4 gives (4 +
                                         // 1) % 5 = 0.
                                         playSermon((currentIndex + 1) % lSize, true);
                                     }
                                 }
                                 break;
                         }
                     }
                 });
             }
         }
         catch (Exception e) {
             e.printStackTrace();
             // a player that could not be prepared is not started
             LauncherActivity.mediaPlayer.release();
             LauncherActivity.mediaPlayer = null;
         }
	}

    /**
     * Shows the notification and loads a sermon, pausing the currently playing sermon (if any).
     *
     * @param index        the desired sermon's position in the list of sermons
     * @param startPlayback whether to start playing the sermon right away
     */
    public void playSermon(int index, boolean startPlayback) {
        // Posted on every call; the fixed id makes each post replace the last.
        showNotification();

        // get the desired sermon from the list of sermons
        Sermon sermon = sermons.get(index);

        // set the current track's details
        titleView.setText(sermon.getTitle());
        currentTitle = sermon.getTitle();

        // set up the mediaPlayer to play the desired sermon
        prepareMediaPlayer(sermon.getMp3Path(), index);

        if (LauncherActivity.mediaPlayer != null) {
            // Duration in milliseconds becomes the seek bar's max, so progress and player
            // positions share units.
            seekBar.setMax(LauncherActivity.mediaPlayer.getDuration());
            totalTimeView.setText(MiscUtils.formatDuration(LauncherActivity.mediaPlayer.getDuration()));
            if (startPlayback) {
                playButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
                LauncherActivity.mediaPlayer.start();
            }
            // With startPlayback false the player is not running here, so updatePlayback takes its
            // reset branch.
            updatePlayback();
        }
    }

    /**
     * Resets mediaPlayer's position to beginning, updates playTimeView, seekBar's progress
     * shows playButton (hides pauseButton).
     */
    private void resetPlayback() {
        if (LauncherActivity.mediaPlayer != null) {
            LauncherActivity.mediaPlayer.seekTo(0);
            seekBar.setProgress(LauncherActivity.mediaPlayer.getCurrentPosition());
            playTimeView.setText(MiscUtils.formatDuration(LauncherActivity.mediaPlayer.getCurrentPosition()));
            playButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.GONE);
        }
    }

    /**
     * Issues a fixed notification that reopens this activity when tapped.
     */
    private void showNotification() {
        // Creates notification
    	NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        mBuilder.setContentTitle("John Hagee's Sermons");
        mBuilder.setContentText("Audio Sermons");

        // Creates an Intent for the Activity
        Intent notifyIntent = new Intent(this, SermonsActivity.class);

        // FLAG_UPDATE_CURRENT keeps one PendingIntent for request code 0 and updates it in place.
        PendingIntent notifyPendingIntent = PendingIntent.getActivity(this, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(notifyPendingIntent);

        // The id 111 is constant, so repeated calls update one notification instead of adding
        // more.
        NotificationManager mNotificationManager = (NotificationManager)
            getSystemService(Context.NOTIFICATION_SERVICE);

        // Builds the notification and issues it.
        mNotificationManager.notify(111, mBuilder.build());
    }
	
	/**
	 * Initializes the ads SDK with a string resource, then requests an ad for the banner view; it
	 * runs right after setContentView, so adView can be found.
	 */
	private void setupAds() {
		MobileAds.initialize(getApplicationContext(), getResources()
                .getString(R.string.banner_ad_unit_id));

		AdView adView = (AdView) findViewById(R.id.adView);
		adView.loadAd(new AdRequest.Builder().build());
	}
	
	private void setupActionBar() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
	}

    /**
     * Saves the repeat mode selected by the user in the shared preferences.
     */
    public void saveRepeatMode(String key, int value) {
        // commit writes synchronously; the completion listener and bindViews read the value back.
        preferencesEditor.putInt("repeat", value);
        preferencesEditor.commit();
    }

    /**
     * Saves the shuffle mode selected by the user in the shared preferences.
     */
    public void saveShuffleMode(String key, boolean value) {
        // commit writes synchronously; the completion listener and bindViews read the value back.
        preferencesEditor.putBoolean("shuffle", value);
        preferencesEditor.commit();
    }

    /**
     * Returns one of the saved Booleans in the application's shared preferences.
     */
    public boolean getSavedBoolean(String key) {
        // A missing key reads as false, so shuffle starts off.
        return preferences.getBoolean(key, false);
    }

    /**
     * Returns one of the saved Integers in the application's shared preferences.
     */
    public int getSavedInt(String key) {
        // A missing key reads as 0, which is repeat off.
        return preferences.getInt(key, 0);
    }

    /**
     * Endless random order over indices 0..lSize-1 in which each index appears once per round
     * before the list is reshuffled.
     */
    public class ShuffleOrder {
        ArrayList<Integer> lOrder = new ArrayList<>();
        int mPos;

        public ShuffleOrder(int lSize) {
            mPos = 0;
            for (int i = 0; i < lSize; i++) {
                lOrder.add(i);
            }
            // Setting mPos to the size makes the first next() shuffle before returning anything.
            mPos = lOrder.size();
        }

        /**
         * Example with 3 entries: the first call shuffles to, say, [2, 0, 1] and returns 2, the
         * next two return 0 and 1, and the fourth reshuffles. With 0 entries, get(0) throws
         * IndexOutOfBoundsException.
         */
        public int next() {
            if (mPos == lOrder.size()) {
                mPos = 0;
                Collections.shuffle(lOrder);
            }
            return lOrder.get(mPos++);
        }
    }

    /**
     * Called after playSermon loads a track and expects the static player to be non-null.
     */
    public void updatePlayback() {
        if (LauncherActivity.mediaPlayer.isPlaying()) {
            // Updates the views at once instead of waiting the first 100 ms.
            progressRunnable.run();
            // start a new playback progress loop
            handler.postDelayed(progressRunnable, 100L);
        } else {

            // Not playing: shows the play button and zeroes the seek bar and time label.
            LauncherActivity.mediaPlayer.pause();
            playButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.GONE);
            seekBar.setProgress(0);
            playTimeView.setText(MiscUtils.formatDuration(0L));
        }
    }

    /**
     * Flips between pause and start; the posted progressRunnable stops rescheduling itself when it
     * finds the player paused.
     */
    public void togglePlayPause() {
        if (LauncherActivity.mediaPlayer != null) {
            if (LauncherActivity.mediaPlayer.isPlaying()) {
                LauncherActivity.mediaPlayer.pause();
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
            }
            else {
                playButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
                LauncherActivity.mediaPlayer.start();
            }
            handler.postDelayed(progressRunnable, 100L);
        }
    }

    @Override
    public void onClick(View v) {
        // Read once for the previous and next cases.
        int lSize = sermons.size();

        switch (v.getId()) {
            case R.id.btnPlaySermonDetail:
                // With a player present, play acts as a toggle and resumes the loaded sermon.
                if (LauncherActivity.mediaPlayer != null) {
                    togglePlayPause();
                }
                // user has not yet selected a sermon to play, so play the first one by default
                else {
                    if (sermons != null && sermons.size() > 0)
                        playSermon(0, true);
                }
                break;

            case R.id.btnPauseSermonDetail:
                if (LauncherActivity.mediaPlayer != null) {
                    LauncherActivity.mediaPlayer.pause();
                }
                // The buttons swap even when no player exists.
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
                break;

            case R.id.btnSermonShuffleOffDetail:
                // A fresh order on each switch-on starts a new random round.
                shuffleOrder = new ShuffleOrder(sermons.size());
                saveShuffleMode("shuffle", true);
                shuffleOffButton.setVisibility(View.GONE);
                shuffleOnButton.setVisibility(View.VISIBLE);
                break;

            case R.id.btnSermonShuffleOnDetail:
                saveShuffleMode("shuffle", false);
                shuffleOffButton.setVisibility(View.VISIBLE);
                shuffleOnButton.setVisibility(View.GONE);
                break;

            case R.id.btnSermonPreviousDetail:
                if (currentIndex != -1 && lSize > 0) {
                    // Adding lSize keeps the result non-negative: with 5 sermons, index 0 gives (0
                    // + 5 - 1) % 5 = 4.
                    playSermon((currentIndex + lSize - 1) % lSize, true);
                }
                else if (lSize > 0){
                    playSermon(0, true);
                }
                break;

            case R.id.btnSermonNextDetail:
                if (currentIndex != -1 && lSize > 0) {
                    playSermon((currentIndex + 1) % lSize, true);

                }
                else if (lSize > 0) {
                    playSermon(0, true);
                }
                break;

            // Each repeat button advances the saved mode one step, off to one to all to off, and
            // shows the button for the new mode.
            case R.id.btnSermonRepeatOffDetail:
                saveRepeatMode("repeat", 1);
                repeatOffButton.setVisibility(View.GONE);
                repeatOneButton.setVisibility(View.VISIBLE);
                repeatAllButton.setVisibility(View.GONE);
                break;

            case R.id.btnSermonRepeatOneDetail:
                saveRepeatMode("repeat", 2);
                repeatOffButton.setVisibility(View.GONE);
                repeatOneButton.setVisibility(View.GONE);
                repeatAllButton.setVisibility(View.VISIBLE);
                break;

            case R.id.btnSermonRepeatAllDetail:
                saveRepeatMode("repeat", 0);
                repeatOffButton.setVisibility(View.VISIBLE);
                repeatOneButton.setVisibility(View.GONE);
                repeatAllButton.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * Seeks only while playing; a paused player ignores the seek bar.
     */
    private void seekToProgress(View v) {
        if (LauncherActivity.mediaPlayer != null && LauncherActivity.mediaPlayer.isPlaying()) {
            LauncherActivity.mediaPlayer.seekTo(seekBar.getProgress());
            playTimeView.setText(MiscUtils.formatDuration(LauncherActivity.mediaPlayer.getCurrentPosition()));
        }
    }

    /**
     * Reschedules itself only while playing, so the loop ends on its own when playback pauses or
     * finishes; togglePlayPause and updatePlayback start it again.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (LauncherActivity.mediaPlayer != null && LauncherActivity.mediaPlayer.isPlaying()) {
                seekBar.setProgress(LauncherActivity.mediaPlayer.getCurrentPosition());
                playTimeView.setText(MiscUtils.formatDuration(LauncherActivity.mediaPlayer.getCurrentPosition()));
                // recur every 100 ms while playing
                handler.postDelayed(this, 100L);
            }
        }
    };
    
    /**
     * Expects a JSON array of objects with string fields title and mp3_path.
     */
    public void parseSermons(String response) {
		// Clears the list the current adapter holds, then starts a new one, so a new adapter must
		// be set before the rows show.
		sermons.clear();
		this.sermons = new ArrayList<>();
		
		try {
			JSONArray array =  new JSONArray(response);
			for (int i = 0; i < array.length(); i++) {
				try {
					JSONObject obj = (JSONObject) array.get(i);
					String title = (String) obj.get("title");
					// Keeps the text after the first comma: "Part 1, Faith" becomes " Faith",
					// leading space included; without a comma indexOf gives -1 and the whole title
					// stays.
					title = title.substring(title.indexOf(",") + 1, title.length());
					String mp3path = (String) obj.get("mp3_path");
					Sermon sermon = new Sermon(title, "John Hagee", mp3path, "Sermons");
					sermons.add(sermon);
				} catch (Exception e) {
					Log.e("getfail", e.toString() + "");
				}
			}
		} catch (Exception ex) {
			// If the response is not a JSON array, the list stays empty.
			Log.e("getListAudio", ex.toString() + "");
		}
	}
    
    /**
     * Builds the endpoint and arguments and starts the load task; results reach the UI later, in
     * onPostExecute.
     */
    public void fetchSermons() {
		String apiSermons = MiscUtils.decodeBase64("aHR0cDovLzE5OS4yNDEuMTg1LjE3NC9qb2huLWhhZ2VlLW1pbmlzdHJpZXMvZ2V0LXRvLWNsaWVudC1zZXJtb24/a2V5PQ==");
		// the task reads the line for the key in the background
		new LoadSermonsTask().execute(apiSermons, MiscUtils.decodeBase64("aHR0cDovLzE5OS4yNDEuMTg1LjE3NC90ZC1qYWNrZXMtbW90aXZhdGlvbmFsLXNwZWVjaGVzL2dldC1kYXRlLXRpbWU="), MiscUtils.decodeBase64("LWR1bmdfbGFuX3R1eWVu"));
	}
    
    /**
     * Downloads the sermon list on a background thread while a progress dialog is shown, then
     * hands the text to parseSermons on the UI thread.
     */
    public class LoadSermonsTask extends AsyncTask<String, Void, Void> {
		ProgressDialog progressDialog;
		String url;
		String content = "";

		@Override
		protected Void doInBackground(String... params) {
			// The request URL is the first argument followed by the MD5 hex of the line read from
			// the second argument's URL joined with the third argument.
			url = params[0] + MiscUtils.md5Hex(LauncherActivity.readUrlLine(params[1]) + params[2]);
			try {
				HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
                        	InputStream inputStream = urlConnection.getInputStream();

                        	BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                        	String line;
                        	// readLine drops line breaks, so each line gets one back and content
                        	// ends with a newline.
                        	while ((line = bufferedReader.readLine()) != null) {
                            		content += line + "\n";
                        	}
				bufferedReader.close();
			} catch (Exception e) {
				Log.e("doInBackground", e.toString());
				// Null marks a failed download for onPostExecute, which then keeps the current
				// list.
				content = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			try {
				// Dismiss errors are swallowed, such as when onPreExecute could not create the
				// dialog.
				progressDialog.dismiss();
			} catch (Exception ignore) {
			}

			// the list that the shown adapter holds changes only here, on the UI thread
			if (content != null)
				parseSermons(content);
			// Rebuilt even after a failure, then showing whatever list sermons holds.
			adapter = new SermonsAdapter(context, sermons);
        		sermonList.setAdapter(adapter);
			// the sermons arrive after onResume, so the shuffle order may not exist yet
			if (shuffleOrder == null && sermons.size() > 0)
				shuffleOrder = new ShuffleOrder(sermons.size());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				// Runs on the UI thread before doInBackground; any error showing the dialog is
				// ignored.
				progressDialog = new ProgressDialog(context);
				progressDialog.setMessage("Loading data");
				progressDialog.show();
			} catch (Exception ignore) {
			}
		}
	}
}
