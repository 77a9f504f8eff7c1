/*
 * Shows a progress screen while the shared download manager prepares face-recognition libraries,
 * then reports the outcome on the prepare-libs bus and closes. The listener registered in onCreate
 * drives everything: progress updates rewrite progressText, readiness publishes SUCCESS, and
 * errors switch the screen to retry mode. onRetryClicked undoes that switch and asks the same
 * manager to retry, while a confirmed back press publishes USER_CANCELLED. The progress text
 * pattern is produced at run time by decryptString rather than read from resources.
 */
package com.telrofen.welcome_sdk.ui.prepare_libs;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;

import com.obfuscator.runtime.DecodeState;
import com.obfuscator.runtime.reflect.ReflectionHelper;
import com.telrofen.welcome_sdk.IncodeWelcome;
import com.telrofen.welcome_sdk.R;
import com.telrofen.welcome_sdk.ScreenName;
import com.telrofen.welcome_sdk.databinding.ActivityPrepareLibsBinding;
import com.telrofen.welcome_sdk.commons.exceptions.LibraryDownloadError;
import com.telrofen.welcome_sdk.dlc.DownloadManager;
import com.telrofen.welcome_sdk.listeners.FaceRecognitionPrepareListener;
import com.telrofen.welcome_sdk.modules.Modules;
import com.telrofen.welcome_sdk.results.ResultCode;
import com.telrofen.welcome_sdk.ui.BaseActivity;

import java.lang.reflect.Method;
import java.util.Locale;

public class PrepareLibsActivity extends BaseActivity {

  /**
   * Passed unchanged to the per-character helper, and XORed with a second constant for the prepare
   * step.
   */
  private static final long STRING_KEY = 4710963707870717112L;

  private ActivityPrepareLibsBinding binding;

  private DownloadManager downloadManager;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = ActivityPrepareLibsBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());
    binding.retryButton.setOnClickListener(v -> onRetryClicked());
    // Kept in a field because onRetryClicked must call retryDownload on this same instance.
    downloadManager = IncodeWelcome.getInstance().getDownloadManager();
    downloadManager.prepareFaceRecognition(new FaceRecognitionPrepareListener() {
      @Override
      public void onPrepareProgressUpdate(int percent) {
        Object[] format = new Object[1];
        // The search on an empty string finds nothing and yields -1, so the negated shift argument
        // evaluates to 1.
        decryptString("\u990d\u6652\u9928\u2c4a\ud15d\u819b\u42b9\ua7ff", -TextUtils.indexOf("", '0', 0, 0), format);
        // Locale.US keeps the formatted percentage digits the same whatever the device locale is.
        String message = String.format(Locale.US, ((String) format[0]).intern(), percent);
        binding.progressText.setText(message);
      }

      @Override
      public void onFaceRecognitionReady() {
        finishWithSuccess();
      }

      @Override
      public void onPrepareError(LibraryDownloadError error) {
        // Only NO_STORAGE_SPACE and NO_INTERNET get specific messages; every other error value
        // falls through to the generic loading message.
        switch (error) {
          case NO_STORAGE_SPACE:
            showError(R.string.onboard_sdk_download_error_space);
            return;
          case NO_INTERNET:
            showError(R.string.onboard_sdk_download_error_network);
            return;
          default:
            showError(R.string.onboard_sdk_download_error_loading);
            return;
        }
      }
    });
  }

  @Override
  public ScreenName getScreenName() {
    return ScreenName.PREPARE_LIBS;
  }

  @Override
  public Modules getModule() {
    return Modules.UNDEFINED;
  }

  private void finishWithSuccess() {
    // The bus is notified before finish(), so subscribers see SUCCESS while this activity is still
    // closing.
    IncodeWelcome.getInstance().getPrepareLibsBus().onNext(ResultCode.SUCCESS);
    finish();
  }

  /**
   * Dismissing the dialog only closes it; the activity stays open in retry mode until the user
   * taps retry or goes back.
   */
  private void showError(int errorMessageResId) {
    binding.progressBar.setVisibility(View.GONE);
    binding.progressText.setVisibility(View.GONE);
    binding.retryButton.setVisibility(View.VISIBLE);
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(errorMessageResId);
    builder.setPositiveButton(R.string.onboard_sdk_ok, (dialog, id) -> dialog.dismiss());
    builder.show();
  }

  /**
   * Restores exactly the views showError changed; no new listener is registered, so the one from
   * onCreate stays in use.
   */
  public void onRetryClicked() {
    binding.progressBar.setVisibility(View.VISIBLE);
    binding.progressText.setText(R.string.onboard_sdk_download_preparing);
    binding.progressText.setVisibility(View.VISIBLE);
    binding.retryButton.setVisibility(View.GONE);
    downloadManager.retryDownload();
  }

  @Override
  public void onBackPressed() {
    // handleExit receives this handler, so USER_CANCELLED is published and the screen closes only
    // if that handler is invoked.
    handleExit((dialog, id) -> {
      IncodeWelcome.getInstance().getPrepareLibsBus().onNext(ResultCode.USER_CANCELLED);
      finish();
    });
  }

  // Decodes an obfuscated string; the per-character work is done by reflectively loaded helpers.
  private static void decryptString(String encoded, int shift, Object[] out) {
    char[] chars = encoded != null ? encoded.toCharArray() : null;
    DecodeState state = new DecodeState();
    // The first four characters of the prepared array act as a header: decoding starts at index 4
    // and the result omits them.
    char[] decoded = DecodeState.prepare(STRING_KEY ^ 0x9c08b85e60e493d3L, chars, shift);
    state.index = 4;
    while (state.index < decoded.length) {
      state.offset = state.index - 4;
      int position = state.index;
      // Each character is XORed with a header character chosen by index % 4; for example, index 6
      // pairs with decoded[2].
      long mixed = decoded[state.index] ^ decoded[state.index % 4];
      long offset = state.offset;
      long key = STRING_KEY;
      char decodedChar;
      try {
        Object[] args = new Object[3];
        args[2] = key;
        args[1] = offset;
        args[0] = mixed;
        // The method is resolved once, cached under a fixed integer key, and reused for later
        // characters.
        Object method = ReflectionHelper.methodCache.get(1302932073);
        if (method == null) {
          method = ((Class<?>) ReflectionHelper.loadClass((char) (48300 - TextUtils.indexOf("", '0', 0)),
              TextUtils.indexOf("", "", 0, 0) + 33,
              1591 - android.os.Process.getGidForName("")))
              .getMethod("B", long.class, long.class, long.class);
          ReflectionHelper.methodCache.put(1302932073, method);
        }
        decodedChar = (Character) ((Method) method).invoke(null, args);
      } catch (Throwable e) {
        // Reflection wraps exceptions thrown by the helper, so the cause is rethrown when present
        // to surface the original error.
        Throwable cause = e.getCause();
        if (cause != null) {
          throw sneakyThrow(cause);
        }
        throw sneakyThrow(e);
      }
      // Writes land only at index 4 or above, so the header characters read by later iterations
      // stay unchanged.
      decoded[position] = decodedChar;
      try {
        Object[] args = new Object[2];
        // The loop itself never changes state.index, so ending the loop depends on this call
        // advancing it.
        args[1] = state;
        args[0] = state;
        Object method = ReflectionHelper.methodCache.get(1298052070);
        if (method == null) {
          method = ((Class<?>) ReflectionHelper.loadClass((char) Color.green(0),
              39 - Drawable.resolveOpacity(0, 0),
              72 - (ViewConfiguration.getPressedStateDuration() >> 16)))
              .getMethod("F", Object.class, Object.class);
          ReflectionHelper.methodCache.put(1298052070, method);
        }
        ((Method) method).invoke(null, args);
      } catch (Throwable e) {
        Throwable cause = e.getCause();
        if (cause != null) {
          throw sneakyThrow(cause);
        }
        throw sneakyThrow(e);
      }
    }
    out[0] = new String(decoded, 4, decoded.length - 4);
  }

  // Rethrows the given throwable unchanged, without wrapping checked exceptions.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
    // The cast to T is erased at run time, so checked throwables pass through undeclared; the
    // RuntimeException return type lets callers write "throw sneakyThrow(...)".
    throw (T) throwable;
  }

}
