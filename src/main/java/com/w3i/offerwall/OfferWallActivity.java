/*
 * showUrl and showHtml pack the page into intent extras and start this activity. onCreate stacks
 * the title bar over a web view that fills the rest of the screen, then loads the HTML when
 * present, otherwise the URL, and finishes at once when neither is given. The web view client
 * shows the title bar's progress from page start to page finish. Back first walks the web history,
 * and onDestroy releases the title bar and destroys the web view.
 */
package com.w3i.offerwall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.w3i.offerwall.dialogs.custom.DialogTitleLayout;

/**
 * Full-screen page of the offer wall: either a service URL (the offer wall itself, an offer) or an
 * HTML body (a cached non-incented interstitial), under a title bar with a progress bar while the
 * page loads and a close button.
 */
public class OfferWallActivity extends Activity
{
	/**
	 * Extra keys; when both HTML and a URL are set, the HTML wins.
	 */
	public static final String EXTRA_URL = "com.w3i.offerwall.URL";
	public static final String EXTRA_HTML = "com.w3i.offerwall.HTML";
	public static final String EXTRA_BASE_URL = "com.w3i.offerwall.BASE_URL";
	public static final String EXTRA_TITLE = "com.w3i.offerwall.TITLE";

	private DialogTitleLayout titleLayout;
	private WebView webView;

	static void showUrl( Context aContext, String aUrl, String aTitle )
	{
		Intent intent = new Intent( aContext, OfferWallActivity.class );
		intent.putExtra( EXTRA_URL, aUrl );
		intent.putExtra( EXTRA_TITLE, aTitle );
		start( aContext, intent );
	}

	static void showHtml( Context aContext, String aBaseUrl, String aHtml, String aTitle )
	{
		Intent intent = new Intent( aContext, OfferWallActivity.class );
		intent.putExtra( EXTRA_HTML, aHtml );
		intent.putExtra( EXTRA_BASE_URL, aBaseUrl );
		intent.putExtra( EXTRA_TITLE, aTitle );
		start( aContext, intent );
	}

	/**
	 * A non-Activity caller, such as W3iPublisher's application context, requires
	 * FLAG_ACTIVITY_NEW_TASK.
	 */
	private static void start( Context aContext, Intent aIntent )
	{
		if ( !(aContext instanceof Activity) )
		{
			aIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		}
		aContext.startActivity( aIntent );
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		Intent intent = getIntent();

		LinearLayout root = new LinearLayout( this );
		root.setOrientation( LinearLayout.VERTICAL );

		titleLayout = new DialogTitleLayout( this );
		String title = intent.getStringExtra( EXTRA_TITLE );
		// A missing title shows an empty title bar rather than passing null.
		titleLayout.setTitle( title == null ? "" : title );
		titleLayout.showClose( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				finish();
			}
		} );
		root.addView( titleLayout, new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );

		webView = new WebView( this );
		// JavaScript is on both for service pages and for cached interstitial bodies.
		webView.getSettings().setJavaScriptEnabled( true );
		// Each page load, including links followed inside the view, shows progress in the title
		// bar until the page finishes.
		webView.setWebViewClient( new WebViewClient()
		{
			@Override
			public void onPageStarted( WebView view, String url, Bitmap favicon )
			{
				titleLayout.showProgress();
			}

			@Override
			public void onPageFinished( WebView view, String url )
			{
				titleLayout.removeProgress();
			}
		} );
		// A height of 0 with weight 1 gives the web view all the space left below the title bar.
		root.addView( webView, new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f ) );
		setContentView( root );

		String html = intent.getStringExtra( EXTRA_HTML );
		if ( html != null )
		{
			// The base URL stored with the interstitial lets relative links in the body resolve.
			webView.loadDataWithBaseURL( intent.getStringExtra( EXTRA_BASE_URL ), html, "text/html", "UTF-8", null );
		}
		else
		{
			String url = intent.getStringExtra( EXTRA_URL );
			if ( url == null )
			{
				// With neither HTML nor a URL there is nothing to show, so the activity closes
				// instead of staying blank.
				finish();
				return;
			}
			webView.loadUrl( url );
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back goes through the pages visited inside the view before it closes the activity.
		if ( webView != null && webView.canGoBack() )
		{
			webView.goBack();
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy()
	{
		if ( titleLayout != null )
		{
			titleLayout.release();
		}
		if ( webView != null )
		{
			// Nulled after destroy so a later onBackPressed skips the destroyed view.
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}
}
