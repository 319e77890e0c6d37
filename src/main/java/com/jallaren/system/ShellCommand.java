/*
 * Runs lists of shell commands in a fresh "sh" or "su" child process and reports the shell's exit
 * value, and also keeps long-lived shell processes open for callers that want their streams. The
 * static runCommand and its two wrappers start a new process per call and tear it down afterwards.
 * The singleton instance owns a "sh" process started when it is built and a "su" process started
 * on the first getRootInputStream call. Every process started here merges its error output into
 * its standard output.
 */
package com.jallaren.system;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ShellCommand {

    private DataOutputStream shellOutput;
    private DataInputStream rootInput;
    private DataInputStream shellInput;
    private DataOutputStream rootOutput;
    private Process rootProcess;

    /**
     * Created on the first getInstance call, whose constructor starts the sh process; later calls
     * return this same object and its running shell.
     */
    private static ShellCommand instance;

    private ShellCommand() {
        init();
    }

    private void init() {
        startShell();
    }

    public static ShellCommand getInstance() {

        if (instance == null) {
            instance = new ShellCommand();
        }

        return instance;
    }

    public static int runNonRoot(String... command) {
        return runCommand(UserTypeForRunCommandInShell.NONROOT, command);
    }

    public static int runRoot(String... command) {
        return runCommand(UserTypeForRunCommandInShell.ROOT, command);
    }

    /**
     * Closes the previous shell's streams before starting a new process, so calling this again
     * replaces the sh shell; an IOException is only printed, leaving the fields as they were after
     * any closing.
     */
    private void startShell() {
        Process shellProcess;

        try {
            if (shellOutput != null) {
                shellOutput.close();
            }
            if (shellInput != null) {
                shellInput.close();
            }

            shellProcess = new ProcessBuilder().command("sh").redirectErrorStream(true).start();
            shellOutput = new DataOutputStream(shellProcess.getOutputStream());
            shellInput = new DataInputStream(shellProcess.getInputStream());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static enum UserTypeForRunCommandInShell {
        ROOT, NONROOT
    }

    /**
     * Run the command with ROOT or not
     * 
     * @param userType NONROOT for running command in NONROOT way, else under ROOT.
     * @param command a list of command needs to run in shell.
     * @return the exit value of the shell, 255 if it did not finish, -1 on a NumberFormatException
     */
    public static int runCommand(UserTypeForRunCommandInShell userType, String... command) {
        String shellCommand;
        Process process = null;
        DataOutputStream os;
        // Stays 255 when starting, writing, reading or waiting throws, because those catch blocks
        // do not return.
        int exitValue = 255;
        try {
            if (userType == UserTypeForRunCommandInShell.NONROOT) {
                shellCommand = "sh";
            } else {
                shellCommand = "su";
            }

            process = new ProcessBuilder().command(shellCommand).redirectErrorStream(true).start();
            os = new DataOutputStream(process.getOutputStream());
            // Each entry becomes one line, e.g. {"cd /data", "ls"} sends "cd /data\nls\nexit\n",
            // so the exit value is the status of the last command before exit.
            for (String entry : command) {
                os.writeBytes(entry + "\n");
            }

            os.writeBytes("exit\n");
            os.flush();
            // Read and discard the output so the shell never blocks on a full pipe.
            byte[] discard = new byte[4096];
            // read gives -1 only once the shell closes its output after handling exit, so waitFor
            // then returns without waiting on a stalled pipe.
            while (process.getInputStream().read(discard) != -1) {
            }
            exitValue = process.waitFor();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return -1;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success too; process is null only when start threw.
            if (process != null) {
                process.destroy();
            }
        }
        return exitValue;
    }

    public DataInputStream getRootInputStream() {
        try {
            // Starts su once and reuses it afterwards; rootOutput is kept for writing to that same
            // root shell, and null is returned if su cannot start.
            if (rootOutput == null || rootInput == null) {
                rootProcess = new ProcessBuilder().command("su").redirectErrorStream(true).start();
                rootOutput = new DataOutputStream(rootProcess.getOutputStream());
                rootInput = new DataInputStream(rootProcess.getInputStream());
            }

            return rootInput;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
