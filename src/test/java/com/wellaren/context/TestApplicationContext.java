package com.wellaren.context;

/**
 * The app's Application under Robolectric, which leaves the native library folder unset: the image
 * library's loader needs one when the app starts.
 */
public class TestApplicationContext extends ApplicationContext {
    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        super.onCreate();
    }
}
