package app.audio;

import com.google.android.gms.internal.ads.e71;

import java.util.LinkedHashMap;

import base.BaseActivity;
import callbacks.ResultCallback;
import contracts.RequestContract;
import functions.ItemSelectListener;
import utils.AppUtils;

public final class PermissionHelper {
  public final BaseActivity activity;
  public final androidx.activity.result.e_2 launcher;
  public String lastKey;
  public final LinkedHashMap resultCodes;
  public int requestCount;
  public ItemSelectListener successCallback;
  public ItemSelectListener failureCallback;

  public PermissionHelper(BaseActivity activity) {
    e71.n(activity, "activity");
    this.activity = activity;
    this.lastKey = "";
    this.resultCodes = new LinkedHashMap();
    RequestContract contract = new RequestContract(0);
    ResultCallback callback = new ResultCallback(this, 7);
    String key = "activity_rq#" + activity.nextRequestCode.getAndIncrement();
    // Registered with the activity as lifecycle owner, so this helper must be built before the
    // activity reaches STARTED; getAndIncrement keeps each key unique.
    this.launcher = activity.resultRegistry.register(key, activity, contract, callback);
  }

  /**
   * A stored count is read once per key with default 0 and cached, so later stored changes are not
   * seen; requests are allowed while the count is below 2, e.g. 1 allows, 2 refuses.
   */
  public final boolean canRequest(String key) {
    if (!this.resultCodes.containsKey(key)) {
      this.resultCodes.put(key, AppUtils.readInt(this.activity, key, 0));
    }
    Object count = this.resultCodes.get(key);
    e71.k(count);
    return ((Number) count).intValue() < 2;
  }
}
