package items

import ads.MrecAdController
import androidx.fragment.app.Fragment

/**
 * The header of a media: its [title] and [description]; [mrec] tells whether [fragment]'s feed
 * allows a medium-rectangle ad beside them (the gallery has no such inventory, so none is placed).
 */
class MrecItem(
    val fragment: Fragment,
    val mrec: MrecAdController,
    val title: String,
    val description: String
)
