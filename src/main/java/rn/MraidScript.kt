package rn

import android.webkit.WebView
import com.ixtenix.inventory.renderer2.mraid.MraidCommand

/** Runs the command's script in the creative's page. */
fun executeJavaScript(webView: WebView, command: MraidCommand) {
	webView.evaluateJavascript(command.script, null)
}
