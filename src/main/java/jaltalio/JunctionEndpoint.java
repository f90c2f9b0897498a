package jaltalio;

/**
 * A transitions end connected to a junction node.
 */
public class JunctionEndpoint extends EndpointSpec {
}
