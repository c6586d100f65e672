/*
 * A single string constant named TAG for the screen orientation package.
 */
package screenorientation

object ScreenOrientationConstants {
    const val TAG = "ScreenOrientation"
}
