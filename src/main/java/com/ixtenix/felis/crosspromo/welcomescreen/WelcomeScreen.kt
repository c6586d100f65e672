package com.ixtenix.felis.crosspromo.welcomescreen

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import com.ixtenix.gingersbirthdayfree.R
import icons.IconsModule
import navigation.NavigationUtils

/**
 * The welcome screen: a greeting, the icons of the other apps that the prefetch stored, and the
 * play button, which calls [onPlayButtonClick].
 */
@Composable
internal fun WelcomeScreen(onPlayButtonClick: () -> Unit) {
    val icons = remember {
        val downloader = IconsModule.component.iconsDownloaderProvider.get()
        downloader.storedAppIds().mapNotNull { appId ->
            downloader.iconFile(appId)?.let { BitmapFactory.decodeFile(it.path) }?.let { appId to it.asImageBitmap() }
        }
    }
    Column(
        modifier = Modifier.fillMaxSize().background(Color.White),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        BasicText(text = stringResource(R.string.felis_crosspromo_welcome_title))
        Row {
            icons.forEach { (appId, icon) ->
                Image(bitmap = icon, contentDescription = appId, modifier = Modifier.padding(8.dp).size(64.dp))
            }
        }
        BasicText(
            text = stringResource(R.string.felis_crosspromo_welcome_play),
            modifier = Modifier
                .clickable(role = Role.Button, onClick = onPlayButtonClick)
                .padding(16.dp),
        )
    }
}

/**
 * Opens the welcome screen over [activity] in its felis navigation (attached by the activity) when the game starts, if the
 * prefetch has stored icons to show.
 */
fun openWelcomeScreen(activity: FragmentActivity) {
    if (IconsModule.component.iconsDownloaderProvider.get().storedAppIds().isEmpty()) return
    NavigationUtils.findNavigation(activity).navigateToId(R.id.felis_crosspromo_welcome_screen_destination)
}
