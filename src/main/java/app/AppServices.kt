package app

/** The engine's app-wide services under the name the engine facade imports. */
typealias AppServices = services.AppServices
