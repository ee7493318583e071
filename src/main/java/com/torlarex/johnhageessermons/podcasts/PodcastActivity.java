/*
 * Shows a list of podcast sermons fetched from a server as JSON and plays them through the media
 * player shared as a static field of the launcher activity, so playback outlives this screen.
 * SermonLoader downloads the list in the background and parseSermons turns it into Sermon items; a
 * tap on a row or a transport button goes through playSermonAt into startPlayback. Shuffle and
 * repeat settings live in shared preferences and are read again when a sermon completes to choose
 * the next one. A Handler re-posts progressUpdater every 100 ms while playing, keeping the seek
 * bar and time label in step.
 */
package com.torlarex.johnhageessermons.podcasts;

import static com.torlarex.johnhageessermons.LauncherActivity.drawerLayout;
import static com.torlarex.johnhageessermons.LauncherActivity.mediaPlayer;
import static com.torlarex.johnhageessermons.LauncherActivity.readUrlLine;

import android.app.Activity;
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
import android.support.v4.view.GravityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torlarex.johnhageessermons.AdBanner;
import com.torlarex.johnhageessermons.MiscUtils;
import com.torlarex.johnhageessermons.R;
import com.torlarex.johnhageessermons.sermons.Sermon;
import com.torlarex.johnhageessermons.sermons.SermonsAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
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

public class PodcastActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Created with the activity on the UI thread, so every runnable posted here touches views on
	 * that thread.
	 */
	private final Handler handler = new Handler();
	/**
	 * -1 means no sermon has been loaded into the player yet; next and previous then start from
	 * index 0.
	 */
	public int currentIndex = -1;
	SeekBar seekBar;
	ListView sermonList;
	Button shuffleOffButton;
	Button shuffleOnButton;
	Button previousButton;
	Button playButton;
	Button pauseButton;
	Button nextButton;
	Button repeatOffButton;
	Button repeatOneButton;
	Button repeatAllButton;
	TextView titleView;
	TextView playTimeView;
	TextView totalTimeView;

	SermonsAdapter sermonAdapter;
	List<Sermon> sermons;
	/**
	 * Stays null until a non-empty list is known, either in onResume or after the loader finishes,
	 * or until shuffle is switched on.
	 */
	ShuffleOrder shuffleOrder;

	SharedPreferences preferences;
	SharedPreferences.Editor preferencesEditor;
	Context context;

	private AdBanner adsBanner;

	/**
	 * Seeks only while audio is playing, so touching the bar while paused does not move the
	 * playback position.
	 */
	private void seekMediaToProgress(View v) {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.seekTo(seekBar.getProgress());
			playTimeView.setText(MiscUtils.formatDuration(mediaPlayer
					.getCurrentPosition()));
		}
	}

	/**
	 * Static so that a recreated activity can still show the title of the sermon the shared player
	 * is playing.
	 */
	private static String currentTitle;

	/**
	 * Hands out every list index once in random order, then reshuffles and starts a new round.
	 */
	public class ShuffleOrder {
		ArrayList<Integer> order = new ArrayList<Integer>();
		int position;

		public ShuffleOrder(int size) {
			this.position = 0;
			for (int i = 0; i < size; i++) {
				this.order.add(i);
			}
			// Starting at the end forces a shuffle on the first nextIndex call.
			this.position = order.size();
		}

		/**
		 * With size 3 the first call shuffles, say to [2,0,1], and returns 2; after the third call
		 * position is 3 again, so the fourth call reshuffles.
		 */
		public int nextIndex() {
			if (this.position == this.order.size()) {
				this.position = 0;
				Collections.shuffle(this.order);
			}
			return order.get(this.position++);
		}
	}

	/**
	 * Reuses the existing player when the same index is requested, so pausing then replaying
	 * resumes where it stopped instead of reloading the stream.
	 */
	private void startPlayback(String url, int index) {
		try {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
			if (index != this.currentIndex || mediaPlayer == null) {
				if (mediaPlayer != null) {
					mediaPlayer.release();
				}
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setDataSource(url);
				// prepare() blocks the calling thread until the stream can play, which here is the
				// UI thread.
				mediaPlayer.prepare();
			}

			if (mediaPlayer != null) {
				this.currentIndex = index;
				// The listener is set again on every call, because a new player instance has no
				// listener.
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						boolean shuffleMode = loadBooleanPref("shuffle");
						// repeat: 0 = off, 1 = current sermon, 2 = whole list
						int repeatMode = loadIntPref("repeat");
						// Rewinds and shows the play button first, so the UI is correct even when
						// no repeat rule picks another sermon.
						resetPlayback();
						if (repeatMode == 1) {
							playSermonAt(PodcastActivity.this.currentIndex,
									true);
						} else if (repeatMode == 0 && shuffleMode) {
							playSermonAt(shuffleOrder.nextIndex(), true);
						} else if (repeatMode == 2) {
							if (shuffleMode) {
								playSermonAt(shuffleOrder.nextIndex(), true);
							} else {
								// Without shuffle, repeat-all wraps to the start: index 4 of 5
								// gives (4+1)%5 = 0.
								int size = sermons.size();
								if (PodcastActivity.this.currentIndex != -1
										&& size > 0) {
									playSermonAt((PodcastActivity.this.currentIndex + 1)
											% size, true);
								}
							}
						}
					}
				});
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// a player that could not be prepared is not started
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Initialises the Mobile Ads SDK with the banner unit id and loads one request into the
	 * layout's AdView.
	 */
	private void initAds() {
		MobileAds.initialize(this.getApplicationContext(), this.getResources()
				.getString(R.string.banner_ad_unit_id));
		AdView adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	/**
	 * Posts a notification whose tap reopens this activity.
	 */
	private void showNotification() {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this);
		mBuilder.setSmallIcon(R.mipmap.ic_launcher);
		mBuilder.setContentTitle("John Hagee's Sermons");
		mBuilder.setContentText("Audio Podcast");

		Intent resultIntent = new Intent(this, PodcastActivity.class);
		PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0,
				resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// A fixed id means each call replaces the earlier notification rather than adding another.
		notificationManager.notify(111, mBuilder.build());
	}

	private void setupActionBar() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
	}

	/**
	 * Rewinds the shared player to 0 and mirrors that position in the seek bar and time label
	 * without starting playback.
	 */
	private void resetPlayback() {
		if (mediaPlayer != null) {
			mediaPlayer.seekTo(0);
			seekBar.setProgress(mediaPlayer.getCurrentPosition());
			playTimeView.setText(MiscUtils.formatDuration(mediaPlayer
					.getCurrentPosition()));
			playButton.setVisibility(View.VISIBLE);
			pauseButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Loads the sermon at index into the player, sets the title and total time, and starts it when
	 * startPlayBack is true; if loading failed and the player is null, the rest is skipped.
	 */
	public void playSermonAt(int index, boolean startPlayBack) {
		showNotification();
		Sermon item = this.sermons.get(index);
		this.titleView.setText(item.getTitle());
		currentTitle = item.getTitle();
		startPlayback(item.getMp3Path(), index);
		if (mediaPlayer != null) {
			// Duration and progress are both in milliseconds, so seek bar progress maps directly
			// to player positions.
			seekBar.setMax(mediaPlayer.getDuration());
			totalTimeView.setText(MiscUtils.formatDuration(mediaPlayer
					.getDuration()));
			if (startPlayBack) {
				playButton.setVisibility(View.GONE);
				pauseButton.setVisibility(View.VISIBLE);
				mediaPlayer.start();
			}
			syncPlaybackState();
		}
	}

	/**
	 * Writes under the fixed key "repeat" that loadIntPref reads in bindViews and on completion;
	 * commit() writes synchronously.
	 */
	public void saveRepeatMode(String key, int val) {
		preferencesEditor.putInt("repeat", val);
		preferencesEditor.commit();
	}

	public void saveShuffleMode(String key, boolean val) {
		preferencesEditor.putBoolean("shuffle", val);
		preferencesEditor.commit();
	}

	public boolean loadBooleanPref(String key) {
		return this.preferences.getBoolean(key, false);
	}

	public int loadIntPref(String key) {
		return this.preferences.getInt(key, 0);
	}

	/**
	 * Expects a JSON array of objects with "title" and "mp3_path" strings.
	 */
	public void parseSermons(String response) {
		this.sermons.clear();
		// A fresh list replaces the old one, so any adapter still holding the old list must be
		// rebuilt afterwards, as onPostExecute does.
		this.sermons = new ArrayList<Sermon>();
		JSONArray jsonarray;
		try {
			jsonarray = new JSONArray(response);
			for (int i = 0; i < jsonarray.length(); i++) {
				try {
					JSONObject jsonObj = (JSONObject) jsonarray.get(i);
					String title = (String) jsonObj.get("title");
					// Drops everything up to and including the first comma: "12, Faith" becomes "
					// Faith"; with no comma indexOf gives -1, so the whole title stays.
					title = title.substring(title.indexOf(",") + 1,
							title.length());
					String path = (String) jsonObj.get("mp3_path");
					Sermon item = new Sermon(title, "John Hagee",
							path, "Podcasts");
					this.sermons.add(item);
				} catch (Exception e) {
					// A malformed entry is logged and skipped, and the remaining entries are still
					// parsed.
					Log.e("getfail", "" + e.toString());
					continue;
				}
			}
		} catch (Exception e) {
			Log.e("getListAudio", "" + e.toString());
		}
	}

	public void fetchSermons() {
		// the request key is derived from a value read from the server plus a fixed suffix;
		// the loader reads that value in the background
		new SermonLoader().execute(MiscUtils.decodeBase64("aHR0cDovLzE5OS4yNDEuMTg1LjE3NC9qb2huLWhhZ2VlLW1pbmlzdHJpZXMvZ2V0LXRvLWNsaWVudC1zZXJtb24xP2tleT0="),
						MiscUtils.decodeBase64("aHR0cDovLzE5OS4yNDEuMTg1LjE3NC90ZC1qYWNrZXMtbW90aXZhdGlvbmFsLXNwZWVjaGVzL2dldC1kYXRlLXRpbWU="),
								MiscUtils.decodeBase64("LWR1bmdfbGFuX3R1eWVu"));
	}

	/**
	 * Looks up all views and restores the play, shuffle and repeat controls from the shared player
	 * and saved preferences.
	 */
	public void bindViews() {
		setupActionBar();
		this.sermonList = (ListView) findViewById(R.id.lvSermons);
		this.titleView = (TextView) findViewById(R.id.tvTitleSermonDetail);
		this.playTimeView = (TextView) findViewById(R.id.tvPlayTimeSermonDetail);
		this.totalTimeView = (TextView) findViewById(R.id.tvTimeSermonDetail);
		this.seekBar = (SeekBar) findViewById(R.id.sbSermonDetail);

		this.shuffleOffButton = (Button) findViewById(R.id.btnSermonShuffleOffDetail);
		this.shuffleOnButton = (Button) findViewById(R.id.btnSermonShuffleOnDetail);
		this.previousButton = (Button) findViewById(R.id.btnSermonPreviousDetail);
		this.playButton = (Button) findViewById(R.id.btnPlaySermonDetail);
		this.pauseButton = (Button) findViewById(R.id.btnPauseSermonDetail);
		this.nextButton = (Button) findViewById(R.id.btnSermonNextDetail);
		this.repeatOffButton = (Button) findViewById(R.id.btnSermonRepeatOffDetail);
		this.repeatOneButton = (Button) findViewById(R.id.btnSermonRepeatOneDetail);
		this.repeatAllButton = (Button) findViewById(R.id.btnSermonRepeatAllDetail);

		// When the shared player is already playing, for example after returning to this screen,
		// the pause button, title and progress loop are restored.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			playButton.setVisibility(View.GONE);
			pauseButton.setVisibility(View.VISIBLE);

			if (currentTitle != null) {
				this.titleView.setText(currentTitle);
			}
			seekBar.setMax(mediaPlayer.getDuration());
			totalTimeView.setText(MiscUtils.formatDuration(mediaPlayer
					.getDuration()));
			this.handler.postDelayed(progressUpdater, 100);
		}

		// Only the non-default states change visibility here; shuffle false and repeat 0 leave the
		// buttons as the layout sets them.
		boolean shuffleMode = loadBooleanPref("shuffle");
		if (shuffleMode) {
			shuffleOnButton.setVisibility(View.VISIBLE);
			shuffleOffButton.setVisibility(View.GONE);
		}

		int repeatMode = loadIntPref("repeat");
		if (repeatMode == 1) {
			repeatOffButton.setVisibility(View.GONE);
			repeatOneButton.setVisibility(View.VISIBLE);
			repeatAllButton.setVisibility(View.GONE);
		} else if (repeatMode == 2) {
			repeatOffButton.setVisibility(View.GONE);
			repeatOneButton.setVisibility(View.GONE);
			repeatAllButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Assumes mediaPlayer is non-null; playSermonAt calls it only after that check.
	 */
	public void syncPlaybackState() {
		if (mediaPlayer.isPlaying()) {
			this.progressUpdater.run();
			this.handler.postDelayed(progressUpdater, 100);
		} else {
			mediaPlayer.pause();
			playButton.setVisibility(View.VISIBLE);
			pauseButton.setVisibility(View.GONE);
			seekBar.setProgress(0);
			playTimeView
					.setText(MiscUtils.formatDuration(0));
		}
	}

	/**
	 * Stops re-posting itself once playback stops, so the loop ends by itself and must be
	 * re-posted on resume.
	 */
	Runnable progressUpdater = new Runnable() {
		@Override
		public void run() {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					seekBar.setProgress(mediaPlayer.getCurrentPosition());
					playTimeView.setText(MiscUtils
							.formatDuration(mediaPlayer
									.getCurrentPosition()));
					handler.postDelayed(progressUpdater, 100);
				}
			}
		}
	};

	/**
	 * Opens the launcher's navigation drawer before the default back handling leaves this
	 * activity.
	 */
	@Override
	public void onBackPressed() {
		drawerLayout.openDrawer(GravityCompat.START);
		super.onBackPressed();
	}

	/**
	 * Shuffle and repeat each show one button per state, and tapping the visible one moves to the
	 * next state.
	 */
	@Override
	public void onClick(View v) {
		int size = this.sermons.size();
		switch (v.getId()) {
		case R.id.btnPlaySermonDetail:
			if (mediaPlayer != null) {
				togglePlayPause();
			} else if (this.sermons != null && this.sermons.size() > 0) {
				playSermonAt(0, true);
			}
			break;
		case R.id.btnPauseSermonDetail:
			if (mediaPlayer != null) {
				mediaPlayer.pause();
			}
			playButton.setVisibility(View.VISIBLE);
			pauseButton.setVisibility(View.GONE);
			break;
		// The "on" button is visible while shuffle is on, so tapping it turns shuffle off.
		case R.id.btnSermonShuffleOnDetail:
			saveShuffleMode("shuffle", false);
			shuffleOnButton.setVisibility(View.GONE);
			shuffleOffButton.setVisibility(View.VISIBLE);
			break;
		case R.id.btnSermonShuffleOffDetail:
			// A new order is built from the current list size each time shuffle is switched on.
			shuffleOrder = new ShuffleOrder(this.sermons.size());
			saveShuffleMode("shuffle", true);
			shuffleOnButton.setVisibility(View.VISIBLE);
			shuffleOffButton.setVisibility(View.GONE);
			break;
		// Repeat cycles off (0) to one (1) to all (2) and back to off, each tap saving the next
		// value.
		case R.id.btnSermonRepeatOneDetail:
			saveRepeatMode("repeat", 2);
			repeatOffButton.setVisibility(View.GONE);
			repeatOneButton.setVisibility(View.GONE);
			repeatAllButton.setVisibility(View.VISIBLE);
			break;
		case R.id.btnSermonRepeatOffDetail:
			saveRepeatMode("repeat", 1);
			repeatOffButton.setVisibility(View.GONE);
			repeatOneButton.setVisibility(View.VISIBLE);
			repeatAllButton.setVisibility(View.GONE);
			break;
		case R.id.btnSermonRepeatAllDetail:
			saveRepeatMode("repeat", 0);
			repeatOffButton.setVisibility(View.VISIBLE);
			repeatOneButton.setVisibility(View.GONE);
			repeatAllButton.setVisibility(View.GONE);
			break;
		case R.id.btnSermonNextDetail:
			if (currentIndex != -1 && size > 0) {
				playSermonAt((currentIndex + 1) % size, true);
			} else if (size > 0) {
				playSermonAt(0, true);
			}
			break;
		case R.id.btnSermonPreviousDetail:
			if (currentIndex != -1 && size > 0) {
				// Adding size before subtracting keeps the result non-negative: index 0 of 5 gives
				// (0+5-1)%5 = 4.
				playSermonAt((currentIndex + size - 1) % size, true);
			} else if (size > 0) {
				playSermonAt(0, true);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sermons);
		initAds();
		setTitle("Podcasts");

		// Turns off StrictMode thread checks for the UI thread, so blocking calls made there, such
		// as prepare(), are not reported.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		this.context = this;
		this.preferences = getSharedPreferences("preferences", Context.MODE_PRIVATE);
		this.preferencesEditor = preferences.edit();
		bindViews();

		// Starts with an empty list; the real data arrives when SermonLoader finishes.
		this.sermons = new ArrayList<Sermon>();
		this.sermonAdapter = new SermonsAdapter(this.context, this.sermons);
		this.sermonList.setAdapter(this.sermonAdapter);
		this.sermonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				playSermonAt(position, true);
			}
		});

		this.seekBar.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				seekMediaToProgress(v);
				// Returning false lets the SeekBar still handle the touch and move its thumb.
				return false;
			}
		});

		this.playButton.setOnClickListener(this);
		this.pauseButton.setOnClickListener(this);

		this.shuffleOffButton.setOnClickListener(this);
		this.shuffleOnButton.setOnClickListener(this);

		this.previousButton.setOnClickListener(this);
		this.nextButton.setOnClickListener(this);

		this.repeatOffButton.setOnClickListener(this);
		this.repeatOneButton.setOnClickListener(this);
		this.repeatAllButton.setOnClickListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			super.onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Downloads the sermon list off the UI thread and fills the list view on completion.
	 */
	public class SermonLoader extends AsyncTask<String, Void, Void> {
		String content = "";
		String url;
		ProgressDialog progressDialog;

		@Override
		protected Void doInBackground(String... params) {
			// params are the base URL, the URL whose first line feeds the key, and the fixed
			// suffix; the MD5 hex of line plus suffix is appended to the base.
			url = params[0] + MiscUtils.md5Hex(readUrlLine(params[1]) + params[2]);
			try {

				URL apiUrl = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) apiUrl
						.openConnection();
				InputStream in = conn.getInputStream();

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(in, "UTF-8"));
				String line = null;
				while ((line = reader.readLine()) != null) {
					// Lines are rejoined with "\n", so the response keeps its line breaks.
					content += line + "\n";
				}
				reader.close();

			} catch (Exception e) {
				Log.e("doInBackground", e.toString());
				// null marks a failed download, so onPostExecute keeps the current list instead of
				// parsing.
				content = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// The dialog may be null if onPreExecute failed to show it; the empty catch covers
				// that.
				progressDialog.dismiss();
			} catch (Exception e) {
			}

			// the list that the shown adapter holds changes only here, on the UI thread
			if (content != null) {
				parseSermons(content);
			}
			// Rebuilt because parseSermons replaces the list object the previous adapter held.
			sermonAdapter = new SermonsAdapter(context, sermons);
			sermonList.setAdapter(sermonAdapter);
			if (shuffleOrder == null && sermons.size() > 0) {
				shuffleOrder = new ShuffleOrder(sermons.size());
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				progressDialog = new ProgressDialog(context);
				progressDialog.setMessage("Loading data");
				progressDialog.show();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Fetches the list on every resume; the shuffle order is built here only if a list was already
	 * loaded earlier.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		fetchSermons();
		if (this.shuffleOrder == null) {
			if (this.sermons.size() > 0) {
				this.shuffleOrder = new ShuffleOrder(this.sermons.size());
			}
		}
		// Created once and reused across resumes; onPause stops its update thread.
		if (adsBanner == null) {
			adsBanner = new AdBanner((Activity) context, R.id.llMyAds,
					R.id.imgMyAds, R.id.tvMyAdsName, R.id.tvMyAdsDescription,
					R.id.imgDownloadAds);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (adsBanner != null) {
			adsBanner.stopUpdateThread();
		}
	}

	/**
	 * Flips between playing and paused and restarts the progress loop, which re-posts itself only
	 * while playing.
	 */
	public void togglePlayPause() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				playButton.setVisibility(View.VISIBLE);
				pauseButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.GONE);
				pauseButton.setVisibility(View.VISIBLE);
				mediaPlayer.start();
			}
			handler.postDelayed(progressUpdater, 100);
		}
	}
}
