package com.jallaren.antivirus.network;

/**
 * The state of one exchange of the periodic connect with the app server: the command sent, the
 * step reached, and what the server answered (its ErrorCode as the result code, its prompt and
 * message, whether an update is offered or forced, and anything extra).
 */
public class ConnectSession {
    public int command;
    public int step;
    public int resultCode = -1;
    public String serverMessage = "";
    public String serverPrompt = "";
    public int updateFlag;
    public int forceFlag;
    public String extraInfo = "";

    /** Back to the state of a session that has sent nothing. */
    public void clear() {
        command = 0;
        step = 0;
        resultCode = -1;
        serverMessage = "";
        serverPrompt = "";
        updateFlag = 0;
        forceFlag = 0;
        extraInfo = "";
    }
}
