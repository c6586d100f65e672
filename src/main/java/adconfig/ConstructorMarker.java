package adconfig;

/** Marks the constructors meant for the config builder; never created. */
public final class ConstructorMarker {
    private ConstructorMarker() {
    }
}
