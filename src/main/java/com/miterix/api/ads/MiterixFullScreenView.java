package com.miterix.api.ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * This class is used for showing a full screen HTML5 or FullScreen ad.<br>
 */
public class MiterixFullScreenView extends Activity implements IaGeneralJavascriptBridge.GeneralJavascriptBridgeInterface, IaInternalListener {

    /** The webview of the internal browser. */
    WebView						webview;
    static MiterixAdView	adView;

    /** The intent that this activity is started with. */
    private Intent			intent;

    /** The base url (used only with FullScreen ads). */
    private String			baseURL;

    /** The ad listener. */
    static MiterixAdListener				iaAdListener;
    static boolean isReady = false;
	static MiterixInterstitialAdListener  iaAdInterstitialListener;
    
    static MiterixAdListener getIaAdListener(){
	return iaAdListener;
    }
    
    static MiterixInterstitialAdListener getIaInterstitialListener(){
    	return iaAdInterstitialListener;
    }

    RelativeLayout				internalBrowserContainer;

    /** The javascript bridge exposed to the internal browser page. */
    IaGeneralJavascriptBridge	mGeneralJSInterface;

    /** This variable is used only when the ad has to be opened in the internal browser. */
    private boolean				isBrowser;

    /** The URL that has to be opened in the internal browser (used only when isBrowser=true). */
    private String				clickUrl;

    /** The full screen web chrome client. */
    IaFullScreenWebChromeClient	mFullScreenWebChromeClient;

    /**
     * Instantiates a new miterix full screen view.
     */
    public MiterixFullScreenView()
    {
	super();
    }

    @Override
    public void onConfigurationChanged(Configuration arg0) {
        super.onConfigurationChanged(arg0);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	if (Build.VERSION.SDK_INT >= 11) {
	    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
	}

	intent = getIntent();

	isBrowser = intent.getBooleanExtra("BROWSER", false);

	baseURL = intent.getStringExtra("BASE_URL");

	if (isBrowser) {
	    internalBrowserContainer = new RelativeLayout(this);
	    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	    webview = new WebView(this);
	    mFullScreenWebChromeClient = new IaFullScreenWebChromeClient(this);

	    mGeneralJSInterface = new IaGeneralJavascriptBridge(this);
	    webview.addJavascriptInterface(mGeneralJSInterface, "GeneralControllerBridge");

	    internalBrowserContainer.addView(webview, rlp);

	    WebSettings ws = webview.getSettings();
	    ws.setJavaScriptEnabled(true);
	     
		if (Build.VERSION.SDK_INT >= 8) {
			IaSettings.setPlugins(ws);
		}
	    ws.setLoadsImagesAutomatically(true);
	    ws.setJavaScriptCanOpenWindowsAutomatically(true);

	    // disable saving of any passwords or 'form data'
	    ws.setSaveFormData(false);
	    ws.setSavePassword(false);
	    clickUrl = intent.getStringExtra("URL");
	    webview.loadUrl(clickUrl);
	    webview.setWebViewClient(new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    if (url.startsWith("tel") || url.startsWith("market") || url.startsWith("http://m.youtube") || url.contains("play.google.com")) {
			try {
			    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
			    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			    startActivity(intent);
			} catch (Exception e) {
			    IaDebug.warnException(e);
			}
			return true;
		    }

		    return false;
		};

	    });
	    // This listener is needed for YouTube videos - the MRAID closing JS callback isn't triggered because
	    // the user is redirected to the YouTube application for watching the video
	    webview.setDownloadListener(new DownloadListener() {
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(clickUrl));
		    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		    startActivity(intent);
		    finish();
		}
	    });
	    
	    webview.setWebChromeClient(mFullScreenWebChromeClient);
	    

	    buildToolbar();

	    setContentView(internalBrowserContainer);
	}

	else {
	    adView.setInternalListener(this);
	    mWebViewContainer.setVisibility(View.VISIBLE);

	    adView.loadUrl("javascript:if (typeof window.showInterstitial === 'function') {window.showInterstitial.apply();}");

	    setContentView(mWebViewContainer);
	}
    }

    /**
     * Starts the toolbar build task.
     */
    private void buildToolbar() {
	new AsyncTask<Void, Void, Void>() {

	    @Override
	    protected Void doInBackground(Void... params) {
		return null;
	    }

	    @Override
	    protected void onPostExecute(Void result) {
	    }

	}.execute();
    }

    final void openUrlInBrowser(String url) {
	if (url == null || url.equals("")) {
	    url = "about:blank";
	}
	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	try {
	    if (browserIntent.resolveActivity(getPackageManager()) != null) {
		startActivity(browserIntent);
	    }
	} catch (ActivityNotFoundException exception) {
	    String action = browserIntent.getAction();
	    new StringBuilder("Failed to handle intent action: ").append(action)
		    .append(". Perhaps you forgot to MiterixFullScreenView in your Android manifest file?");

	    // fall back to a blank page
	    browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("about:blank"));
	    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    if (browserIntent.resolveActivity(getPackageManager()) != null) {
		startActivity(browserIntent);
	    }
	}
    }

    /*
     * Listens to the hardware button events.
     * (non-Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
	    if (isBrowser) {
		finish();
	    }
	    return true;
	}
	return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
	super.onResume();
    }

    @Override
    protected void onPause() {
	super.onPause();
    }

    @Override
    public void onDestroy() {
	super.onDestroy();

	finish();
    }

	@Override
	protected void onStart() {
		if (Build.VERSION.SDK_INT >= 11) {
			if (!isBrowser) {
				if (adView != null) {
					adView.onResume();
					if (adView.getGetterAdType() == 9) {
						adView.loadUrl("javascript:(function() { iaVideoPlayer.setPlayPause();})();");
					}
				}
			}
			if (webview != null) {
				webview.onResume();
			}
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		if (Build.VERSION.SDK_INT >= 11) {
			if (!isBrowser) {
				if (adView != null) {
					adView.onPause();
				}
			}
			if (webview != null) {
				webview.onPause();
			}
		}
		super.onStop();
	}

	@Override
	public void closeFullScreen() {
		if (mFullScreenWebChromeClient != null) {
			mFullScreenWebChromeClient.onHideCustomView();
		}

		if (adView != null) {
			if (Build.VERSION.SDK_INT >= 11) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (webview == null) {
							return;
						}
						/*
						 * One more issue to connect with HTC One x: When switching from Portrait to Landscape, a min sized player appears instead of a fullscreen.
						 * Making a layout modification (simply reposition the player from left to the right side of the webview) fix the issue.
						 * The following code implement the fix. the code is running only for HTC one x (device name: endeavoru). For all other devices, we've kept the original code;
						 */
						webview.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (android.os.Build.DEVICE.equalsIgnoreCase("endeavoru") || android.os.Build.DEVICE.equalsIgnoreCase("endeavoru_jb5")) {
									// device is HTC One X

									webview.loadUrl("javascript:(function(){ document.getElementById('player').style.left = window.innerWidth + 'px';MiterixMediationName.OnFullScreenClose(); })();");

								} else {
									webview.loadUrl("javascript:MiterixMediationName.OnFullScreenClose();");
								}
							}
						}, 100);
					}
				});
			} else {
				finish();
			}

		}
	}

    @Override
    public void onIaAdReceived() {
	if(iaAdListener != null)
    {
	    iaAdListener.onIaAdReceived();
    }
    }
    @Override
    public void onIaDefaultAdReceived()
    {
    	if(iaAdListener != null)
        {
    	    iaAdListener.onIaDefaultAdReceived();
        }
    	
    }

    @Override
    public void onIaAdFailed() {
	if(iaAdListener != null)
    {
	    iaAdListener.onIaAdFailed();
    }
    }

    @Override
    public void onIaAdClicked() {
	if(iaAdInterstitialListener != null)
    {
		iaAdInterstitialListener.onIaInterstitialAdClicked();
    }
    }

    @Override
    public void onIaAdResize() {
	if(iaAdListener != null)
    {
	    iaAdListener.onIaAdResize();
    }
    }

    @Override
    public void onIaAdResizeClosed() {
	if(iaAdListener != null)
    {
	    iaAdListener.onIaAdResizeClosed();
    }
    }

    @Override
    public void onIaAdExpand() {
	if(iaAdListener != null)
    {
	    iaAdListener.onIaAdExpand();
    }
    }

    @Override
    public void onIaAdExpandClosed() {
	if(iaAdListener != null)
    {
	    iaAdListener.onIaAdExpandClosed();
    }
    }

	/* (non-Javadoc)
	 * @see com.miterix.api.ads.IaInternalListener#onIaDismissScreen()
	 */
	@Override
	public void onIaDismissScreen() 
	{
			if(iaAdInterstitialListener != null)
		    {
				iaAdInterstitialListener.onIaDismissScreen();
		    }
	}

	/* (non-Javadoc)
	 * @see com.miterix.api.ads.IaInternalListener#onIaInterstitialAdLoaded()
	 */
	@Override
	public void onIaInterstitialAdLoaded() 
	{
		setReady(true);
		if(iaAdInterstitialListener != null)
	    {
			iaAdInterstitialListener.onIaInterstitialAdLoaded();
	    }
	}

	/* (non-Javadoc)
	 * @see com.miterix.api.ads.IaInternalListener#onIaDefaultInterstitialAdLoaded()
	 */
	@Override
	public void onIaDefaultInterstitialAdLoaded() 
	{
		setReady(true);
		if(iaAdInterstitialListener != null)
	    {
			iaAdInterstitialListener.onIaDefaultInterstitialAdLoaded();
	    }
	}

	/* (non-Javadoc)
	 * @see com.miterix.api.ads.IaInternalListener#onIaFailedToLoadInterstitialAd()
	 */
	@Override
	public void onIaFailedToLoadInterstitialAd() 
	{
		if(iaAdInterstitialListener != null)
	    {
			iaAdInterstitialListener.onIaFailedToLoadInterstitialAd();
			setReady(false);
	    }
	}
	
	/**
	 * Sets the ad listener.
	 */
  static 	void setMiterixListener(MiterixAdListener listener) 
	{
		iaAdListener = listener;
	}

    @Override
    public void GeneralJSI_closeHTML5VideoFullScreen() {

	webview.postDelayed(new Runnable() {
	    @Override
	    public void run() {
		webview.loadUrl("javascript:if (typeof window.OnFullScreenClose === 'function') {window.OnFullScreenClose.apply();}");
	    }
	}, 1000);

    }

    
    static void preRenderAd(Context context,String appId, MiterixAd.IaAdType iaType, int timeout, String keywords, String distributionId, byte alignment,IaInternalListener internalListener)
    {
    	try{
    	mWebViewContainer = new RelativeLayout(context);
		mWebViewContainer.setVisibility(View.INVISIBLE);
		
	if (android.os.Build.VERSION.SDK_INT >= 11) {
	    ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
	}
    	adView = new MiterixAdView(context,appId,iaType,timeout,distributionId,keywords,alignment,null);
    	adView.setInternalListener(internalListener);
    	RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    	mWebViewContainer.addView(adView,rlp);
    	}
    	catch (Exception e) {
		IaDebug.warnException(e);
		if (internalListener != null) {
			internalListener.onIaFailedToLoadInterstitialAd();
		}
		}

    }
    
 RelativeLayout getmWebViewContainer()
    {
    	return mWebViewContainer;
    }
    static 	 RelativeLayout		mWebViewContainer;
    void setmWebViewContainer(RelativeLayout webViewContainer)
    {
    	mWebViewContainer = webViewContainer;
    }
    
    
	/**
	 * Sets the ad listener.
	 * 
	 * @param iaAdListener
	 *            the new ad listener
	 */
	protected static void setIaAdListener(MiterixAdListener iaAdListener) {
		MiterixFullScreenView.iaAdListener = iaAdListener;
	}
	
  static boolean isReady() {
	    return isReady;
	}
	
   static void setReady(boolean isReady) {
	MiterixFullScreenView.isReady = isReady;
    }
   
   static void cleanInterstitialAd() {
	   isReady = false;
	    adView = null;
		mWebViewContainer = null;
		iaAdListener = null;
	}
	
	
	protected static void setIaInterstitialAdListener(MiterixInterstitialAdListener _listener)
	{
		iaAdInterstitialListener = _listener;
	}
	
	class IaFullScreenWebChromeClient extends WebChromeClient {

	    /** The activity that contains the player. */
	    Activity									mActivity;
	    /** The value is null while not playing a movie. */
	    View										mCustomView;
	    /** Hold a reference to the current WebChromeClient.CustomViewCallback. */
	    WebChromeClient.CustomViewCallback			mCustomViewCallback;

	    IaFullScreenWebChromeClient(Activity activity)
	    {
		super();
		mActivity = activity;
	    }
      
      /*
       * function called when video is playing in full screen and user press the "back" key(instead of tap on the screen).
       * this tells the webview to stop playing
       */
      @Override
      public void onHideCustomView() {
	  
	  if ( mCustomView != null ) {
	      mCustomView.setVisibility(View.GONE);
	      FrameLayout frame = (FrameLayout) mActivity.getWindow().getDecorView();
	      // get rid of the frame
	      frame.removeView(mCustomView);
	      mCustomView = null;  
	      mCustomViewCallback.onCustomViewHidden();
	  }
      }

      @Override
      public void onShowCustomView(View view, CustomViewCallback callback) {

	  mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

	  // if a view already exists then immediately terminate the new one
	  if ( mCustomView != null)
	  {
	      callback.onCustomViewHidden();
	      return;
	  }

	  int padding = 20;
	  FrameLayout.LayoutParams flparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
	  flparams.gravity = Gravity.CENTER;

	  view.setLayoutParams(flparams);
	  
	  view.setPadding(padding, padding, padding, padding);

	  FrameLayout mContentView = new FrameLayout(getApplicationContext());
	  FrameLayout.LayoutParams wrapperLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
	  mContentView.setLayoutParams(wrapperLayoutParams);
	  mContentView.addView(view);

	  // Add the custom view to its container.
	  mCustomView = mContentView;
	  mCustomViewCallback = callback;

	  FrameLayout frame = (FrameLayout) mActivity.getWindow().getDecorView();
	  frame.setBackgroundColor(Color.BLACK);
	  frame.addView(mCustomView);

      }
    }

}
