/*
 * Runs the library-preparation screen end to end under Robolectric and prints what happened
 * instead of asserting it. A temporary folder holds a zero-filled zip that LibraryServer serves,
 * and the SDK is initialised with that server's URL. The prepare-libs bus is subscribed before the
 * screen starts, and PrepareLibsActivityTest.await polls until the first result arrives.
 * Afterwards the same callback sequence the unit tests use is pushed through a relay into a
 * recording listener, and each recorded call is printed.
 */
package com.telrofen.welcome_sdk;

import com.telrofen.welcome_sdk.results.ResultCode;
import com.telrofen.welcome_sdk.ui.prepare_libs.PrepareLibsActivity;
import com.telrofen.welcome_sdk.ui.prepare_libs.PrepareLibsActivityTest;

import io.reactivex.disposables.CompositeDisposable;

import onboarding.LibraryServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

// The README example, run only when named: the screen against the stand-in, then a relay.
@RunWith(RobolectricTestRunner.class)
public class OnboardingExample {

    @Test
    public void run() throws Exception {
        Path folder = Files.createTempDirectory("libs");
        // The size comes from the libsBytes system property and is 1,000,000 bytes when that
        // property is unset; only the length matters, because the printout reports the downloaded
        // file's size.
        Files.write(folder.resolve("face_recognition_libs.zip"), new byte[Integer.getInteger("libsBytes", 1_000_000)]);
        LibraryServer server = LibraryServer.start(folder);
        IncodeWelcome.init(RuntimeEnvironment.getApplication(), server.url());
        List<ResultCode> results = new ArrayList<>();
        // Subscribing before the screen is built means a result posted during start-up still lands
        // in results.
        IncodeWelcome.getInstance().getPrepareLibsBus().subscribe(results::add);
        PrepareLibsActivity activity = Robolectric.setupActivity(PrepareLibsActivity.class);
        PrepareLibsActivityTest.await(() -> !results.isEmpty());
        // The server stops only after a result has arrived, so the download has already ended.
        server.stop();
        System.out.println("prepare-libs bus: " + results.get(0) + ", screen finishing: " + activity.isFinishing()
                + ", libraries downloaded from " + server.url() + ": "
                + new File(activity.getFilesDir(), "dlc/face_recognition_libs.zip").length() + " bytes");
        List<String> calls = new ArrayList<>();
        // Each disposable holder is a one-element array still holding null, unlike the unit tests,
        // which pass live disposables.
        OnboardingListenersTest.drive(new OnboardingListenerRelay(null, new OnboardingListenersTest.RecordingListener(calls),
                new CompositeDisposable[1], new CompositeDisposable[1], new CompositeDisposable[1]));
        calls.forEach(call -> System.out.println("relay -> listener." + call));
    }
}
