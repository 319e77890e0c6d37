package com.jallaren.antivirus;

/**
 * The application under test: CrashApplication as it starts, except that an uncaught exception
 * on a background thread is printed instead of reaching CrashHandler, whose kill path would end
 * the test JVM. CrashHandlerTest drives CrashHandler itself.
 */
public class TestCrashApplication extends CrashApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> {
            System.out.println("Uncaught on " + thread.getName() + ":");
            ex.printStackTrace(System.out);
        });
    }
}
