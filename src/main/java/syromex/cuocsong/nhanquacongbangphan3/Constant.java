package syromex.cuocsong.nhanquacongbangphan3;

public class Constant {

	public static final String MSG_SEND = "MSG.Main.Child";
	public static final String Position = "AudioPosition"; //Store where the audio will be continue playing
	public static final String Lesson = "Lesson"; //Store lesson number
	public static final String Repeat = "RepeatStatus"; //Store lesson repeat or not
	/**
	 * Position is in milliseconds; 0 means play from the start.
	 */
	public static final int DEFAULT_AUDIO = 0;
	/**
	 * Lesson 1 selects the first raw track; any other stored value plays the second.
	 */
	public static final int DEFAULT_LESSON = 1;
	public static final boolean DEFAULT_REPEAT = true;
	public static final String puFileName = "ConfigFile";//Name of the preference file

}
