package services

import com.ixtenix.felis.core.session.Session
import di.CoreComponentImpl
import di.requireCoreComponent

/** The felis core services screens reach without injection. Throws while the core is not initialised. */
object Services {
    /** The user's session, the one the core's session manager keeps. */
    @JvmStatic
    fun session(): Session = (requireCoreComponent() as CoreComponentImpl).sessionManagerProvider.get()
}
