package startup

import androidx.startup.Initializer

/**
 * Initializer of a felis component, run by androidx startup (listed under its
 * InitializationProvider in the manifest) or called directly.
 */
public interface ComponentInitializer : Initializer<Any>
