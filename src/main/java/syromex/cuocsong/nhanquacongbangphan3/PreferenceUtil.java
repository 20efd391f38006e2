package syromex.cuocsong.nhanquacongbangphan3;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Thin wrapper over SharedPreferences, with keys and defaults taken from Constant.
 */
public class PreferenceUtil {

	
	private SharedPreferences preferences;
	/**
	 * Initialize a new instance of PreferenceUtil class.
	 * Does not have a shared preference name.
	 * @param mContext
	 * Context.
	 */
	public PreferenceUtil(Context mContext){
		preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
	}
	/**
	 * Initialize a new instance of PreferenceUtil class.
	 * Has a shared preference name.
	 * @param mContext
	 * Context.
	 * @param name
	 * Name of xml file containing shared preference.
	 */
	public PreferenceUtil(Context mContext, String name){
		preferences = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
	}
	public void setAudio(int Position){
		// commit() writes synchronously on the calling thread, and the activity calls these
		// setters every second while playing.
		preferences.edit().putInt(Constant.Position, Position).commit();
	}
	public int getLesson(){
		return preferences.getInt(Constant.Lesson, Constant.DEFAULT_LESSON);
	}
	public void setLesson(int lesson){
		preferences.edit().putInt(Constant.Lesson, lesson).commit();
	}
	public boolean getRepeatStatus(){
		return preferences.getBoolean(Constant.Repeat, Constant.DEFAULT_REPEAT);
	}
	public void setRepeatStatus(boolean RepeatStatus){
		preferences.edit().putBoolean(Constant.Repeat, RepeatStatus).commit();
	}
	public int getAudio(){
		return preferences.getInt(Constant.Position, Constant.DEFAULT_AUDIO);
	}
	public boolean isStored(){
		// A stored position of 0 reads the same as no value.
		return (getAudio() != 0);
	}
}
