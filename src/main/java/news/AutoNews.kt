package news

import android.content.Context
import zd.InventoryListener

/** The auto news inventory: a house news page shown on its own once a day, at a new session. */
interface AutoNews : InventoryListener<Context>
