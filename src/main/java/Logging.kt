import org.slf4j.Logger
import org.slf4j.LoggerFactory

/** Logger of the ad renderers. */
object Logging {
	@JvmStatic
	val log: Logger = LoggerFactory.getLogger("Renderer")
}
