package service

/**
 * Common supertype of the felis services (an authentication service, for one), typed by what the
 * service works with on the host side, such as a Context.
 */
public interface Service<T>
