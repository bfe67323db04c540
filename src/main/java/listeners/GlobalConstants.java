package listeners;

/**
 * Marker for the classes that share the application's constants; no constant is read yet.
 */
public interface GlobalConstants
{
}
