package iconpack;

/**
 * An icon pack lacks the asked-for icon, or cannot be read.
 */
public class IconLookupException extends Exception {
}
