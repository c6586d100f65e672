// Stand-in for the SuperAwesome SDK's video mode enum, under the renamed package the MAX adapter
// imports; only the constants this project uses.
package adconfig;

public enum AdMode {
    DEFAULT
}
