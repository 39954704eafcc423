package app.monitor.type;

/**
 * Holder for the kinds of app component that can be monitored.
 */
public class ComponentTypes {

    public enum ComponentType {
        Activity,
        Broadcast,
        Service,
        ;

        /**
         * Constants are compared by identity, so their names are the only contract.
         */
        ComponentType() {
        }
    }


}
