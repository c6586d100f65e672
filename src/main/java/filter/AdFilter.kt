package filter

/** A rule that keeps an adapter from loading; none is configured (see AdFilterFactory). */
interface AdFilter
