package wind.studio.tip.bet.tip18.listener;

/**
 * Posted on EventBus; MainActivity redraws the drawer on EVENT_MESSAGE_USER_CHANGE.
 */
public class EventMessage {
    public static final int EVENT_MESSAGE_USER_CHANGE = 1;

    /**
     * MainActivity ignores any type other than EVENT_MESSAGE_USER_CHANGE.
     */
    private final int type;

    public EventMessage(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
