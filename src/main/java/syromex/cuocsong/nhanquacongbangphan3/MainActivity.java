/*
 * Plays two bundled audio parts in order, with play, pause and stop buttons, a seek bar and a
 * repeat option, and pauses and resumes around phone calls. onCreate restores the saved position,
 * part and repeat flag through PreferenceUtil, loads a part with initMediaPlayer and picks a
 * starting playStatus. PlayAudio is a state machine on playStatus that the buttons, the call
 * listener and the completion listener all drive. While audio plays, startPlayProgressUpdater
 * reschedules itself every second to move the seek bar and save state. The completion listener
 * moves part 1 on to part 2, and after part 2 either loops back to part 1 or stops.
 */
package syromex.cuocsong.nhanquacongbangphan3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

public class MainActivity extends Activity {

	protected static PreferenceUtil pu;
	private MediaPlayer mediaPlayer = new MediaPlayer();
	SeekBar seekBar;
	private int playbackPosition;
	private int lesson;
	TextView tvProgress, tvMax, tvStatus;

	CheckBox repeatCb, p1cb, p2cb;
	Button playPauseBtn, stopBtn;
	// Current state of the player.
	private int playStatus;
	/**
	 * Set true by a user pause (startClick while PLAYING) or by stopMediaPlayer. While it is true
	 * the call listener does nothing, so a call that ends does not resume audio the user paused or
	 * stopped.
	 */
	private boolean click = false;
	// media is ready to be played.
	private final int READY = 0;
	// Media is Playing
	private final int PLAYING = 1;
	// Media is currently paused.
	private final int PAUSED = 2;
	// Media was stopped.
	private final int STOPPED = 3;
	private final Handler handler = new Handler();

	/**
	 * Turns call states into PlayAudio toggles: ringing and offhook set PLAYING so PlayAudio
	 * pauses and saves the position, and idle sets PAUSED so PlayAudio resumes from
	 * playbackPosition.
	 */
	PhoneStateListener phoneStateListener = new PhoneStateListener(){
		@Override
		public void onCallStateChanged(int state, String incomingNumber){
			if(click == false){
				if (state == TelephonyManager.CALL_STATE_RINGING){
					playStatus = PLAYING;//Fool the "PlayAudio()" to pause audio
					PlayAudio();
				}else if(state == TelephonyManager.CALL_STATE_IDLE){
					playStatus = PAUSED;//Resume audio when the call ends
					PlayAudio();
				}else if(state == TelephonyManager.CALL_STATE_OFFHOOK){
				//A call is dialing, active or on hold
					playStatus = PLAYING;//Pause audio during the call
					PlayAudio();
				}
			super.onCallStateChanged(state, incomingNumber);
			}
		}
	}; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		//Change title
		setTitle(R.string.app_title);
		pu = new PreferenceUtil(this, Constant.puFileName);
		//checkbox
		repeatCb = findViewById(R.id.checkBoxRepeat);
		p1cb = findViewById(R.id.checkBoxPhan1);
		p2cb = findViewById(R.id.checkBoxPhan2);
		//textviews
		tvStatus = findViewById(R.id.textViewStatus);
		tvProgress = findViewById(R.id.textViewProgress);
		tvMax = findViewById(R.id.textViewMax);
		//buttons
		playPauseBtn = findViewById(R.id.startPlayerBtn);
		stopBtn = findViewById(R.id.stopPlayerBtn);
		
		seekBar = findViewById(R.id.seekBar);

		// When nothing is stored these fall back to position 0 and lesson 1.
		playbackPosition = pu.getAudio();
		lesson = pu.getLesson();
		
		// Any stored lesson other than 1 is shown as part 2.
		if (lesson != 1) {
			p1cb.setChecked(false);
			p2cb.setChecked(true);
		}

		repeatCb.setChecked(pu.getRepeatStatus());
		
		try {
			initMediaPlayer(lesson);
		} catch (Exception e) {
			e.printStackTrace();
		}
		seekBar.setMax(mediaPlayer.getDuration());

		// A fresh start (position 0, not part 2) goes READY so the first press loads and plays
		// from the beginning. Anything else goes PAUSED so the first press seeks to the restored
		// spot; for example, stored lesson 2 at position 0 resumes part 2 at 0.
		if ((playbackPosition == 0) && (lesson != 2)) {
			playStatus = READY;
		} else {
			seekBar.setProgress(playbackPosition);
			tvProgress.setText(msToString(playbackPosition));
			playStatus = PAUSED;
		}

		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Completion is ignored while paused. Otherwise part 1 chains to part 2, and part
				// 2 loops back to part 1 only when repeat is checked.
				if (playStatus != PAUSED) {
					tvProgress.setText(tvMax.getText());
					if (lesson == 1) {
						p2cb.setChecked(true);
						p1cb.setChecked(false);
						lesson = 2;
						playStatus = READY;
						// Cleared so that call handling stays active for the part started
						// automatically.
						click = false;
						PlayAudio();
					} else {
						if (repeatCb.isChecked()) {
							p1cb.setChecked(true);
							p2cb.setChecked(false);
							lesson = 1;
							playStatus = READY;
							click = false;
							PlayAudio();
						} else {
							stopMediaPlayer();
						}
					}
				}
			}
		});
		seekBar.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the seek bar handle the touch itself, so the thumb moves
				// and each touch event seeks to its new progress.
				seekChange(v);
				return false;
			}
		});

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
	        if(mgr != null) {
	        	mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	        }
	}

	/**
	 * stop and reset put the player back to idle so a new data source can be set. Throws if the
	 * resource cannot be opened or prepared, and callers catch and log that.
	 */
	private void initMediaPlayer(int phan) throws Exception {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.reset();
		}
		AssetFileDescriptor fileDesc;
		if (phan == 1) {
			fileDesc = this.getResources().openRawResourceFd(R.raw.phan1);
			p2cb.setChecked(false);
			p1cb.setChecked(true);
		} else {
			fileDesc = this.getResources().openRawResourceFd(R.raw.phan2);
			p1cb.setChecked(false);
			p2cb.setChecked(true);
		}
		if (fileDesc != null) {
			mediaPlayer.setDataSource(fileDesc.getFileDescriptor(),
					fileDesc.getStartOffset(), fileDesc.getLength());
			mediaPlayer.prepare();
			fileDesc.close();
			// Once prepared, the duration is known, so the seek bar range and the max label match
			// the loaded part.
			seekBar.setMax(mediaPlayer.getDuration());
			tvMax.setText(msToString(seekBar.getMax()));
		}
	}

	private void seekChange(View v) {
		if (mediaPlayer != null) {
			SeekBar sb = (SeekBar) v;
			playbackPosition = sb.getProgress();
			mediaPlayer.seekTo(playbackPosition);
			tvProgress.setText(msToString(playbackPosition));
		}
	}

	/**
	 * A press while playing counts as a user pause, which makes the call listener stop acting.
	 */
	public void startClick(View view) {
		if (playStatus == PLAYING) {
			click = true;
		} else {
			click = false;
		}
		PlayAudio();
	}

	public void PlayAudio() {
		switch (playStatus) {
		// Reloads the current lesson from its start before playing.
		case READY:
			try {
				initMediaPlayer(lesson);
			} catch (Exception e) {
				e.printStackTrace();
				ShowMessage("Error");
			}
			mediaPlayer.start();
			playStatus = PLAYING;
			startPlayProgressUpdater();
			playPauseBtn.setText(R.string.pauseMediaText);
			tvStatus.setText(R.string.playStatus);
			break;
		case PLAYING:
			// Saves the position before pausing so the PAUSED case resumes at the same spot.
			playbackPosition = mediaPlayer.getCurrentPosition();
			mediaPlayer.pause();
			playStatus = PAUSED;
			playPauseBtn.setText(R.string.playMediaText);
			tvStatus.setText(R.string.pauseStatus);
			break;
		case PAUSED:
			mediaPlayer.seekTo(playbackPosition);
			mediaPlayer.start();
			playStatus = PLAYING;
			startPlayProgressUpdater();
			playPauseBtn.setText(R.string.pauseMediaText);
			tvStatus.setText(R.string.playStatus);
			break;
		case STOPPED:
			// While stopped, the checked box decides the part, so the user can switch parts before
			// pressing play. The seek goes to playbackPosition, which stopMediaPlayer left at 0.
			if (p1cb.isChecked()) {
				lesson = 1;
			} else {
				lesson = 2;
			}
			try {
				initMediaPlayer(lesson);
			} catch (Exception e) {
				e.printStackTrace();
				ShowMessage("Error!!!");
			}
			mediaPlayer.seekTo(playbackPosition);
			mediaPlayer.start();
			playStatus = PLAYING;
			startPlayProgressUpdater();
			playPauseBtn.setText(R.string.pauseMediaText);
			tvStatus.setText(R.string.playStatus);
			break;
		default:
			break;
		}
		tvProgress.setText(msToString(seekBar.getProgress()));
	}

	/**
	 * Each call saves position, lesson and repeat flag so onCreate can restore them. It also
	 * forces the checkboxes back to the playing lesson, so a checkbox click during playback is
	 * undone within a second. It reschedules only while the player is playing, so pausing or
	 * stopping ends the loop.
	 */
	public void startPlayProgressUpdater() {

		playbackPosition = mediaPlayer.getCurrentPosition();
		seekBar.setProgress(playbackPosition);
		//Save audio position
		pu.setAudio(playbackPosition);
		pu.setLesson(lesson);
		pu.setRepeatStatus(repeatCb.isChecked());
		//Show position in textviews
		tvProgress.setText(msToString(playbackPosition));
		
		if (lesson == 1) {
			p2cb.setChecked(false);
			p1cb.setChecked(true);
		} else {
			p1cb.setChecked(false);
			p2cb.setChecked(true);
		}

		if (mediaPlayer.isPlaying()) {
			Runnable notification = new Runnable() {
				@Override
				public void run() {
					startPlayProgressUpdater();
				}
			};
			handler.postDelayed(notification, 1000);
		}

	}

	public void stopClick(View view) {
		stopMediaPlayer();
	}

	/**
	 * Sets click so calls do not restart audio, and sets STOPPED so the next play press reloads
	 * the selected part from position 0.
	 */
	public void stopMediaPlayer() {
		click = true;
		if (playStatus != READY) {
			playStatus = PAUSED;
			mediaPlayer.pause();
		}
		mediaPlayer.seekTo(0);
		playbackPosition = 0;
		playStatus = STOPPED;
		tvProgress.setText(msToString(seekBar.getProgress()));
		playPauseBtn.setText(R.string.playMediaText);
		seekBar.setProgress(playbackPosition);
		tvStatus.setText(R.string.stopStatus);
		tvProgress.setText("00:00");
	}

	/**
	 * Formats as mm:ss, or hh:mm:ss above one hour. For example, 3725000 ms gives s=3725, h=1,
	 * m=2, s=5, so "01:02:05". Exactly 3600000 ms is not above 3600 s and shows "60:00".
	 */
	private String msToString(int ms) {
		String t = null;
		int s = ms / 1000;
		if (s > 3600) {
			int h = s / 3600;
			String hour = String.format("%02d", h);
			int m = (s - (h * 3600)) / 60;
			String min = String.format("%02d", m);
			s = s - (h * 3600) - (m * 60);
			String second = String.format("%02d", s);
			t = hour + ":" + min + ":" + second;
		} else {
			int m = s / 60;
			String min = String.format("%02d", m);
			s = s - (m * 60);
			String second = String.format("%02d", s);
			t = min + ":" + second;
		}
		return t;
	}

	public void aboutClick(View view) {
		ShowMessage(getResources().getString(R.string.aboutmsg));
	}

	/**
	 * Keeps the two part boxes exclusive. The choice takes effect on the next play from STOPPED.
	 */
	public void checkBoxPhan2Click(View view) {
		p1cb.setChecked(false);
		p2cb.setChecked(true);
	}

	public void checkBoxPhan1Click(View view) {
		p2cb.setChecked(false);
		p1cb.setChecked(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stop pending progress updates before the player is released
		handler.removeCallbacksAndMessages(null);
		killMediaPlayer();
		//Unregistered phone call.
		TelephonyManager mgr= (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
	        // Stops call callbacks from reaching this activity after it is destroyed.
	        if(mgr != null) {
	         	mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
	        }
	}

	/**
	 * Frees the player's resources; any exception is only logged.
	 */
	private void killMediaPlayer() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*---------------------ShowMessage------------------------------*/
	public void ShowMessage(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(getResources().getDrawable(R.drawable.ic_launcher));
		builder.setTitle(getResources().getString(R.string.thongtin));
		builder.setMessage(message);

		builder.setNeutralButton(R.string.Close,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	@Override
	public void onBackPressed() {
		// Back while playing asks for confirmation. Otherwise it stops the player and closes.
		if (playStatus == PLAYING) {
			ConfirmMessage(getResources().getString(R.string.AlertMsg));
		} else {
			mediaPlayer.stop();
			finish();
		}
	}

	public void ConfirmMessage(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(getResources().getDrawable(R.drawable.ic_launcher));
		builder.setTitle(getResources().getString(R.string.Confirmation));
		builder.setMessage(message);

		builder.setPositiveButton(R.string.Yes,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Yes sends the task to the background without stopping, so audio keeps
						// playing.
						moveTaskToBack(true);
					}
				});
		builder.setNeutralButton(R.string.No,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// No stops playback and closes the activity.
						mediaPlayer.stop();
						dialog.dismiss();
						finish();
					}
				});
		builder.show();
	}
}
