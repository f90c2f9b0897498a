package jaltalio;

/**
 * Marker interface for map keys
 * 
 */
public interface Key {

}
