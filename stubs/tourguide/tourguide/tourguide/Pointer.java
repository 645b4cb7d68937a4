// Stand-in for tourguide: the pointer drawn on a highlighted view; nothing is drawn here.
package tourguide.tourguide;

/**
 * This class has no setters and draws nothing. The library's Pointer marks the highlighted view.
 */
public class Pointer {
}
