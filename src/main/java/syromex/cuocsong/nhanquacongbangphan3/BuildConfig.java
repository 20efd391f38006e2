package syromex.cuocsong.nhanquacongbangphan3;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
