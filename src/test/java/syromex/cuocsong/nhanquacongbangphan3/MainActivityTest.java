/*
 * Robolectric tests that drive MainActivity through playback, the lesson boxes, repeat, seeking,
 * dialogs, the back key and phone call states. Each test sets the track length the MediaPlayer
 * shadow reports, builds the activity with open(), then advances the paused main looper so
 * playback and its progress updates run. It then checks widget text, checkbox states, seek bar
 * progress and the values stored through PreferenceUtil. The helpers share the activity field set
 * by open() and the static duration read by the provider, so a duration change must come before
 * the load it should affect.
 */
package syromex.cuocsong.nhanquacongbangphan3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Length the host gives the next track that is loaded, in ms. */
	private static int duration;
	private MainActivity activity;

	/**
	 * The provider and this field are static, so both are reset before every test. This keeps an
	 * earlier test's length from leaking; the 10 s default is what the first test's "00:10" label
	 * relies on.
	 */
	@Before
	public void tellTrackLength() {
		duration = 10000;
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(duration, 0));
	}

	private void open() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Reads the same preference file as the activity, named by Constant.puFileName. Writes made
	 * before open() seed the state the activity restores.
	 */
	private PreferenceUtil saved() {
		return new PreferenceUtil(RuntimeEnvironment.getApplication(), Constant.puFileName);
	}

	/**
	 * Moves the looper clock forward by ms and runs the callbacks that fall due in that span. This
	 * is the only way playback time and progress advance in these tests.
	 */
	private void idle(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private boolean checked(int id) {
		return ((CheckBox) activity.findViewById(id)).isChecked();
	}

	private int progress() {
		return ((SeekBar) activity.findViewById(R.id.seekBar)).getProgress();
	}

	/**
	 * Allows 300 ms either way for update ticks that land near the end of an idle span, so an
	 * expected 2000 accepts 1700 to 2300.
	 */
	private void assertNear(int expected, int actual) {
		assertTrue(expected + " ~ " + actual, Math.abs(expected - actual) <= 300);
	}

	/**
	 * The status label and the play button text change together; for example, a paused player
	 * shows pauseStatus with playMediaText.
	 */
	private void assertStatus(int status, int button) {
		assertEquals(activity.getString(status), text(R.id.textViewStatus));
		assertEquals(activity.getString(button), text(R.id.startPlayerBtn));
	}

	/**
	 * The status assertions after each call rely on the activity reacting to this shadow state
	 * change.
	 */
	private void call(int state) {
		TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(state);
	}

	/**
	 * The reset means a null result shows that back opened no dialog. Down and up are both sent so
	 * a full key press reaches the activity.
	 */
	private AlertDialog dialogAfterBack() {
		ShadowAlertDialog.reset();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void opensOnItsScreenAndResumesOnTheIdleCallState() {
		open();
		assertEquals(activity.getString(R.string.app_title), activity.getTitle().toString());
		assertTrue(checked(R.id.checkBoxPhan1));
		assertFalse(checked(R.id.checkBoxPhan2));
		assertTrue(checked(R.id.checkBoxRepeat));
		assertEquals("00:10", text(R.id.textViewMax));
		assertEquals("00:00", text(R.id.textViewProgress));
		assertStatus(R.string.playStatus, R.string.pauseMediaText);
	}

	/**
	 * A saved position of 4000 plus 1 s of idle gives about 5000, both on the bar and in storage,
	 * so progress is written back. The second open starts from 0 on lesson 2.
	 */
	@Test
	public void restoresTheSavedPositionLessonAndRepeat() {
		saved().setAudio(4000);
		saved().setRepeatStatus(false);
		open();
		assertFalse(checked(R.id.checkBoxRepeat));
		assertTrue(checked(R.id.checkBoxPhan1));
		idle(1000);
		assertNear(5000, progress());
		assertNear(5000, saved().getAudio());

		saved().setAudio(0);
		saved().setLesson(2);
		open();
		assertTrue(checked(R.id.checkBoxPhan2));
		assertFalse(checked(R.id.checkBoxPhan1));
		idle(1000);
		assertEquals(2, saved().getLesson());
		assertNear(1000, progress());
	}

	/**
	 * While paused, 2 s of idle leaves progress near 2000; after resuming, 1 s brings it to about
	 * 3000.
	 */
	@Test
	public void playPausesAndResumesWhileProgressMovesAndIsSaved() {
		open();
		idle(2000);
		assertEquals("00:02", text(R.id.textViewProgress));
		assertNear(2000, progress());
		assertNear(2000, saved().getAudio());
		assertEquals(1, saved().getLesson());
		assertTrue(saved().getRepeatStatus());

		click(R.id.startPlayerBtn);
		assertStatus(R.string.pauseStatus, R.string.playMediaText);
		idle(2000);
		assertNear(2000, progress());

		click(R.id.startPlayerBtn);
		assertStatus(R.string.playStatus, R.string.pauseMediaText);
		idle(1000);
		assertNear(3000, progress());
	}

	/**
	 * After stop, play starts again from 0, so 1 s gives about 1000.
	 */
	@Test
	public void stopGoesBackToTheStartOfThePart() {
		open();
		idle(3000);
		click(R.id.stopPlayerBtn);
		assertEquals("00:00", text(R.id.textViewProgress));
		assertStatus(R.string.stopStatus, R.string.playMediaText);
		assertEquals(0, progress());
		click(R.id.startPlayerBtn);
		idle(1000);
		assertNear(1000, progress());
	}

	/**
	 * A second click on the part 2 box leaves it checked, so the boxes act as one choice. The
	 * saved lesson changes only once play follows stop.
	 */
	@Test
	public void thePartBoxesAreOneChoiceReadWhenPlayFollowsStop() {
		open();
		click(R.id.stopPlayerBtn);
		click(R.id.checkBoxPhan2);
		click(R.id.checkBoxPhan2);
		assertTrue(checked(R.id.checkBoxPhan2));
		assertFalse(checked(R.id.checkBoxPhan1));

		click(R.id.startPlayerBtn);
		idle(1000);
		assertEquals(2, saved().getLesson());
		assertTrue(checked(R.id.checkBoxPhan2));

		click(R.id.stopPlayerBtn);
		click(R.id.checkBoxPhan1);
		assertFalse(checked(R.id.checkBoxPhan2));
		click(R.id.startPlayerBtn);
		idle(1000);
		assertEquals(1, saved().getLesson());
	}

	/**
	 * With 3 s tracks, part 1 ends by 3.5 s and part 2 plays. By 6.5 s repeat has wrapped back to
	 * part 1. With repeat off, 6 s more plays part 1 out (to 9 s), then part 2 out (to 12 s), and
	 * the player stops on part 2.
	 */
	@Test
	public void theEndOfAPartGoesOnRepeatsOrStops() {
		duration = 3000;
		open();
		idle(3500);
		assertTrue(checked(R.id.checkBoxPhan2));
		assertStatus(R.string.playStatus, R.string.pauseMediaText);

		idle(3000);
		assertTrue(checked(R.id.checkBoxPhan1));
		assertStatus(R.string.playStatus, R.string.pauseMediaText);

		click(R.id.checkBoxRepeat);
		idle(6000);
		assertTrue(checked(R.id.checkBoxPhan2));
		assertStatus(R.string.stopStatus, R.string.playMediaText);
		assertEquals("00:00", text(R.id.textViewProgress));
	}

	/**
	 * A touch at three quarters of a 60 s bar lands above 40000. The later 1 s step shows playback
	 * really moved there.
	 */
	@Test
	public void touchingTheSeekBarMovesPlayback() {
		duration = 60000;
		open();
		SeekBar seekBar = activity.findViewById(R.id.seekBar);
		float x = seekBar.getWidth() * 3 / 4f, y = seekBar.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		int touched = progress();
		assertTrue(touched > 40000);
		idle(1000);
		assertNear(touched + 1000, progress());
	}

	/**
	 * idle(0) runs the dismissal that the Close click posts.
	 */
	@Test
	public void aboutShowsItsTextIconAndCloseButton() {
		open();
		click(R.id.aboutBtn);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.aboutmsg), shadowOf(dialog).getMessage());
		assertEquals(activity.getString(R.string.thongtin), shadowOf(dialog).getTitle());
		assertNotNull(((ImageView) dialog.findViewById(android.R.id.icon)).getDrawable());
		assertEquals(activity.getString(R.string.Close),
				dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle(0);
		assertFalse(dialog.isShowing());
	}

	/**
	 * The positive button moves the task back while playback goes on. The neutral button finishes
	 * the activity, and progress stays near 1000 through the next 2 s.
	 */
	@Test
	public void backWhilePlayingAsksThenKeepsPlayingOrStopsAndCloses() {
		open();
		AlertDialog dialog = dialogAfterBack();
		assertEquals(activity.getString(R.string.AlertMsg), shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(shadowOf(activity).isTaskMovedToBack());
		assertFalse(activity.isFinishing());
		idle(1000);
		assertNear(1000, progress());

		dialogAfterBack().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle(0);
		assertTrue(activity.isFinishing());
		idle(2000);
		assertNear(1000, progress());
	}

	/**
	 * The start button here pauses, so back finishes at once with no dialog.
	 */
	@Test
	public void backWhenNotPlayingClosesAtOnce() {
		open();
		click(R.id.startPlayerBtn);
		assertNull(dialogAfterBack());
		assertTrue(activity.isFinishing());
	}

	/**
	 * Ringing and offhook pause the player and idle resumes it. Once the user has paused or
	 * stopped, an idle state leaves the player as it is.
	 */
	@Test
	public void callsPauseAndIdleResumesButNotAfterTheUserPaused() {
		open();
		idle(1000);
		call(TelephonyManager.CALL_STATE_RINGING);
		assertStatus(R.string.pauseStatus, R.string.playMediaText);
		idle(2000);
		assertNear(1000, progress());
		call(TelephonyManager.CALL_STATE_IDLE);
		assertStatus(R.string.playStatus, R.string.pauseMediaText);
		call(TelephonyManager.CALL_STATE_OFFHOOK);
		assertStatus(R.string.pauseStatus, R.string.playMediaText);
		call(TelephonyManager.CALL_STATE_IDLE);
		idle(1000);
		assertNear(2000, progress());

		click(R.id.startPlayerBtn);
		call(TelephonyManager.CALL_STATE_RINGING);
		call(TelephonyManager.CALL_STATE_IDLE);
		assertStatus(R.string.pauseStatus, R.string.playMediaText);
		click(R.id.stopPlayerBtn);
		call(TelephonyManager.CALL_STATE_IDLE);
		assertStatus(R.string.stopStatus, R.string.playMediaText);
	}

	/**
	 * 3600999 ms is still shown in minutes as 60:00, while 3601000 switches to 01:00:01. Stop then
	 * play makes the activity load the track again, so the provider's new length reaches the
	 * label.
	 */
	@Test
	public void timeLabelsAreMinutesUpToAnHourThenHours() {
		duration = 3600999;
		open();
		assertEquals("60:00", text(R.id.textViewMax));
		duration = 3601000;
		click(R.id.stopPlayerBtn);
		click(R.id.startPlayerBtn);
		assertEquals("01:00:01", text(R.id.textViewMax));
	}
}
