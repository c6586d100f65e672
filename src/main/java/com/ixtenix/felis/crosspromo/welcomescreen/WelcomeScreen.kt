package com.ixtenix.felis.crosspromo.welcomescreen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.ixtenix.gingersbirthdayfree.R

/** The welcome screen: a greeting and the play button, which calls [onPlayButtonClick]. */
@Composable
internal fun WelcomeScreen(onPlayButtonClick: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        BasicText(text = stringResource(R.string.felis_crosspromo_welcome_title))
        BasicText(
            text = stringResource(R.string.felis_crosspromo_welcome_play),
            modifier = Modifier
                .clickable(role = Role.Button, onClick = onPlayButtonClick)
                .padding(16.dp),
        )
    }
}
