/*
 * Lays out the static cross-promo hub as a full-screen column: a close control pinned to the end
 * edge, then the title centered below it.
 */
package com.ixtenix.felis.crosspromo.statichub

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

/** The static cross-promo hub: its title and the close button, which calls [onClose]. */
@Composable
internal fun MainContent(onClose: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // align(End) overrides the column's centering for this child only; clickable comes before
        // padding, so the 16dp padding is part of the tap area.
        BasicText(
            text = stringResource(R.string.felis_crosspromo_static_hub_close),
            modifier = Modifier
                .align(Alignment.End)
                .clickable(role = Role.Button, onClick = onClose)
                .padding(16.dp),
        )
        BasicText(text = stringResource(R.string.felis_crosspromo_static_hub_title))
    }
}
