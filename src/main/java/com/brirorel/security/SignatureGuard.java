/*
 * Reads the app's first signing certificate through PackageManager, hashes its character form with
 * String.hashCode and compares it to a fixed constant; on a mismatch it schedules a process exit
 * on the main looper rather than exiting at once.
 */
package com.brirorel.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;

import java.util.Random;

public class SignatureGuard {
    // Exits the app after a random delay of 2-6 seconds when the signing certificate hash does not match.
    public static void checkSignature(Context context) {
        Signature[] signatures = null;
        // Any lookup exception leaves signatures null, so the check is skipped and no exit is
        // scheduled.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            signatures = packageInfo.signatures;
        } catch (Exception ex) {
        }

        if (signatures != null && signatures[0] != null) {
            String sigChars = signatures[0].toCharsString();
            if (sigChars != null) {
                if (sigChars.hashCode() != Integer.valueOf("1064545897")) {
                    // Posting to the main looper lets this method return immediately, whatever
                    // thread calls it.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    // nextInt(5) yields 0 to 4, so a result of 3 gives (3 + 2) * 1000 = 5000 ms.
                    int delayMillis = (new Random().nextInt(5) + 2) * 1000;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            System.exit(0);
                        }
                    }, delayMillis);
                }
            }
        }
    }
}
