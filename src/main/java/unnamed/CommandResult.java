package unnamed;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;

/**
 * The answer of a phone maker's push service to a command (register, set alias...) as the push
 * stacks take it: the command, its result code (0 on success) and the reason.
 */
public class CommandResult {

    private final String command;
    private final long resultCode;
    private final String reason;

    public CommandResult(MiPushCommandMessage message) {
        this.command = message.getCommand();
        this.resultCode = message.getResultCode();
        this.reason = message.getReason();
    }

    public String getCommand() {
        return command;
    }

    public long getResultCode() {
        return resultCode;
    }

    public String getReason() {
        return reason;
    }
}
