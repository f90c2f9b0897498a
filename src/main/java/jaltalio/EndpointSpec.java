package jaltalio;

/**
 * Specification of a transitions endpoint (source/destination).
 */
public abstract class EndpointSpec {
}
