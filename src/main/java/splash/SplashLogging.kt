package splash

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/** The logger of the splash screen; its name tags the splash breadcrumbs. */
object SplashLogging {
    @JvmStatic
    val logger: Logger = LoggerFactory.getLogger("Splash")
}
