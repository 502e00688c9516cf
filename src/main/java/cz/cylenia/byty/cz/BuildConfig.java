package cz.cylenia.byty.cz;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
