package core

/** The HTTP method of a Navidad [com.ixtenix.inventory.navidad.o7.services.NetworkingService] call. */
enum class HttpMethod {
    GET,
}
