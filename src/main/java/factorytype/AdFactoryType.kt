package factorytype

/** How a network's factory integrates it; DEFAULT is the network's own SDK. */
enum class AdFactoryType {
    DEFAULT
}
