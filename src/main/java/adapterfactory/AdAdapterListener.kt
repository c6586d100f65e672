package adapterfactory

/** Listens to the adapters a factory builds; the engine hands none (see [AdAdapterFactory.create]). */
interface AdAdapterListener
