/*
 * Robolectric tests that register a package entry for the test app, run
 * SignatureGuard.checkSignature, and then read the main looper's next scheduled task time to see
 * whether a delayed task was posted.
 */
package com.brirorel.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignatureGuardTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Gives the absolute uptime of the next queued main-looper task; the second test expects zero
     * when nothing is queued.
     */
    private long nextTaskMillis() {
        return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
    }

    @Test
    public void foreignSignatureSchedulesExit() {
        PackageInfo info = new PackageInfo();
        info.packageName = app.getPackageName();
        // The single three-byte signature is the one the test treats as foreign.
        info.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3})};
        shadowOf(app.getPackageManager()).installPackage(info);
        SignatureGuard.checkSignature(app);
        // Subtracting current uptime turns the absolute schedule time into a delay, so a task
        // posted 3000 ms out passes the 2000–6000 window.
        long delay = nextTaskMillis() - SystemClock.uptimeMillis();
        assertTrue(delay >= 2000 && delay <= 6000);
    }

    @Test
    public void noSignaturesSchedulesNothing() {
        // No package is installed here, so the package manager reports no signatures for the app.
        SignatureGuard.checkSignature(app);
        assertEquals(0, nextTaskMillis());
    }
}
