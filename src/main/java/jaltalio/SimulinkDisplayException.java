/*
 * Display failure carrying a message and an optional detail string. The one-argument constructor
 * leaves detail null, which hasDetail reports as false.
 */
package jaltalio;

public class SimulinkDisplayException extends MatlabException {
    private final String detail;

    public SimulinkDisplayException(String msg){
        this(msg, null);
    }

    public SimulinkDisplayException(String msg, String detail){
        super(msg);
        this.detail = detail;
    }

    public boolean hasDetail(){
        return detail != null;
    }

    public String getDetail(){
        return detail;
    }
}
