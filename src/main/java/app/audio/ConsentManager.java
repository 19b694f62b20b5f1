package app.audio;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import androidx.appcompat.widget.o4_2;

import com.google.android.gms.internal.ads.e71;
import com.pellania.mp3converter.MainActivity;

import java.util.concurrent.Executor;

import bridge.JsBridge;
import consentapi.RequestParams;
import formbuild.FormBuilder;
import functions.Action;
import support.BridgeProvider;
import support.ConsentComponent;
import support.ConsentInfoStore;
import support.FormData;
import support.FormErrorBuilder;
import support.FormLoader;
import support.FormPageConfig;
import support.FormProvider;
import support.FormWebView;
import support.LoadListeners;
import support.MainThread;
import support.MessageForm;
import support.WebViewFactory;
import updates.UpdateRequester;
import updatetask.UpdateRequestTask;
import webclient.FormWebViewClient;

/**
 * Starts a consent information update on construction; loading and showing the form happen later
 * through ConsentListener callbacks.
 */
public final class ConsentManager {
  public final MainActivity activity;
  public final Action onFinish;
  public MessageForm consentForm;
  public ConsentInfoStore consentInformation;

  public ConsentManager(MainActivity activity, MainActivityAction onFinishAction) {
    e71.n(activity, "activity");
    this.activity = activity;
    this.onFinish = onFinishAction;
    RequestParams builder = new RequestParams();
    builder.tagUnderAge = false;
    RequestParams params = new RequestParams(builder);
    ConsentInfoStore consentInfo = (ConsentInfoStore) ConsentComponent.get(activity).consentInfoProvider.get();
    e71.m(consentInfo, "getConsentInformation(...)");
    this.consentInformation = consentInfo;
    ConsentListener listener = new ConsentListener(this);
    // Separate instances of the same listener class serve the success and failure paths.
    ConsentListener errorListener = new ConsentListener(this);
    UpdateRequester delegate = consentInfo.updateRequester;
    ((Executor) delegate.backgroundExecutor).execute(new UpdateRequestTask(delegate, activity, params, listener, errorListener));
  }

  /**
   * Main thread only; a call from any other thread throws before any form is built.
   */
  public final void loadConsentForm() {
    ConsentListener listener = new ConsentListener(this);
    ConsentListener errorListener = new ConsentListener(this);
    FormLoader formLoader = (FormLoader) ConsentComponent.get(this.activity).formLoaderProvider.get();
    formLoader.getClass();
    Handler mainHandler = MainThread.handler;
    if (Looper.myLooper() != Looper.getMainLooper()) {
      throw new IllegalStateException("Method must be call on main thread.");
    }
    FormData formData = (FormData) formLoader.cachedFormData.get();
    // Without cached form data the failure path runs directly, which just calls onFinish.
    if (formData == null) {
      errorListener.onConsentFormLoadFailure(new FormErrorBuilder(3, "No available form can be built.").build());
      return;
    }
    FormBuilder formBuilder = (FormBuilder) formLoader.formBuilderProvider.get();
    formBuilder.formData = formData;
    ConsentComponent component = (ConsentComponent) formBuilder.component;
    MessageForm form = (MessageForm) ((FormProvider) new o4_2(component, formData).g).get();
    WebViewFactory factory = (WebViewFactory) form.webViewFactory;
    FormPageConfig config = (FormPageConfig) factory.settingsProvider.get();
    Handler handler = MainThread.handler;
    e71.y0(handler);
    JsBridge bridge = ((BridgeProvider) factory.bridgeProvider).get();
    FormWebView webView = new FormWebView(config, handler, bridge);
    form.webView = webView;
    // A transparent background lets the dialog's translucent theme show through; JavaScript is on
    // because the form is an HTML page loaded from data.
    webView.setBackgroundColor(0);
    form.webView.getSettings().setJavaScriptEnabled(true);
    form.webView.setWebViewClient(new FormWebViewClient(form.webView));
    // Listeners are attached before loading starts so load callbacks always have a target.
    form.loadListeners.set(new LoadListeners(listener, errorListener));
    WebView loadedView = form.webView;
    FormData data = form.formData;
    // The base URL lets relative references inside the HTML resolve.
    loadedView.loadDataWithBaseURL(data.baseUrl, data.html, "text/html", "UTF-8", null);
    // Gives up on the form if it has not loaded after ten seconds
    handler.postDelayed(new androidx.activity.g_2(form, 27), 10000L);
  }
}
