package splashad

import android.content.Context
import zd.InventoryListener

/** The splash ad inventory: a full-screen ad loaded and shown while the app starts. */
interface SplashAdApi : InventoryListener<Context>
