package app.audio;

import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.LinkedHashMap;

import app.util.AppUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class PermissionHelper {
  public final ComponentActivity activity;
  public final ActivityResultLauncher<String> launcher;
  public String lastKey;
  public final LinkedHashMap denialCounts;
  public int requestCode;
  public Function1<Integer, Unit> successCallback;
  public Function1<Integer, Unit> failureCallback;

  public PermissionHelper(ComponentActivity activity) {
    Intrinsics.checkNotNullParameter(activity, "activity");
    this.activity = activity;
    this.lastKey = "";
    this.denialCounts = new LinkedHashMap();
    ActivityResultContracts.RequestPermission contract = new ActivityResultContracts.RequestPermission();
    ActivityResultCallback<Boolean> callback = this::onPermissionResult;
    // Registered with the activity as lifecycle owner, so this helper must be built before the
    // activity reaches STARTED.
    this.launcher = activity.registerForActivityResult(contract, callback);
  }

  /**
   * A stored count is read once per key with default 0 and cached, so later stored changes are not
   * seen; requests are allowed while the count is below 2, e.g. 1 allows, 2 refuses.
   */
  public final boolean canRequest(String key) {
    if (!this.denialCounts.containsKey(key)) {
      this.denialCounts.put(key, AppUtils.getIntPreference(this.activity, key, 0));
    }
    Object count = this.denialCounts.get(key);
    Intrinsics.checkNotNull(count);
    return ((Number) count).intValue() < 2;
  }

  public final boolean checkPermission(String permission) {
    return ContextCompat.checkSelfPermission(this.activity, permission) == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * True when the permission is already granted. Otherwise it is asked for, and the answer comes
   * later through successCallback or failureCallback with the given request code.
   */
  public final boolean checkOrRequestPermission(int requestCode, String permission) {
    if (checkPermission(permission)) return true;
    this.lastKey = permission;
    this.requestCode = requestCode;
    this.launcher.launch(permission);
    return false;
  }

  /**
   * A denial counts against the permission (stored under its name), which canRequest reads.
   */
  private void onPermissionResult(Boolean granted) {
    if (Boolean.TRUE.equals(granted)) {
      if (this.successCallback != null) this.successCallback.invoke(this.requestCode);
      return;
    }
    canRequest(this.lastKey);
    int denials = ((Number) this.denialCounts.get(this.lastKey)).intValue() + 1;
    this.denialCounts.put(this.lastKey, denials);
    AppUtils.putInt(denials, this.activity, this.lastKey, false);
    if (this.failureCallback != null) this.failureCallback.invoke(this.requestCode);
  }
}
