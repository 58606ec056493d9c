// Stand-in for the Xiaomi push SDK's com.xiaomi.mipush.sdk.MiPushCommandMessage.
package com.xiaomi.mipush.sdk;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** The answer to a command such as register: result code 0 on success, and its arguments. */
public class MiPushCommandMessage {
    private String command;
    private long resultCode;
    private String reason;
    private List<String> commandArguments = new ArrayList<>();

    public String getCommand() {
        return command;
    }

    public long getResultCode() {
        return resultCode;
    }

    public String getReason() {
        return reason;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("command", command);
        bundle.putLong("resultCode", resultCode);
        bundle.putString("reason", reason);
        bundle.putStringArrayList("arguments", new ArrayList<>(commandArguments));
        return bundle;
    }

    static MiPushCommandMessage fromBundle(Bundle bundle) {
        MiPushCommandMessage message = new MiPushCommandMessage();
        message.command = bundle.getString("command");
        message.resultCode = bundle.getLong("resultCode");
        message.reason = bundle.getString("reason");
        ArrayList<String> arguments = bundle.getStringArrayList("arguments");
        if (arguments != null) {
            message.commandArguments = arguments;
        }
        return message;
    }

    static MiPushCommandMessage of(String command, long resultCode, String reason, String... arguments) {
        MiPushCommandMessage message = new MiPushCommandMessage();
        message.command = command;
        message.resultCode = resultCode;
        message.reason = reason;
        for (String argument : arguments) {
            message.commandArguments.add(argument);
        }
        return message;
    }
}
