package fjfy.mobile.doctor;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
}
