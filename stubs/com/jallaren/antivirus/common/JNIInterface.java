/*
 * Stand-in for the native library libavcommon behind net.netconnection.JNIInterface, which is not
 * in the tree. The connection table it gave is read here from /proc/net (tcp, tcp6, udp, udp6:
 * one row per socket with its state and owner uid); listening TCP sockets are left out.
 */
package com.jallaren.antivirus.common;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class JNIInterface {
    private static final String[] TABLES = {"tcp", "tcp6", "udp", "udp6"};
    private static final String[] TCP_STATES = {"", "ESTABLISHED", "SYN_SENT", "SYN_RECV",
            "FIN_WAIT1", "FIN_WAIT2", "TIME_WAIT", "CLOSE", "CLOSE_WAIT", "LAST_ACK", "LISTEN",
            "CLOSING"};
    private static final int TCP_LISTEN = 0x0A;

    private static final String PROC_NET = "/proc/net";

    private List<int[]> connections = new ArrayList<int[]>();

    public static JNIInterface safeGetJniInterface() {
        return new JNIInterface();
    }

    /** Reads the table again; 1 when it changed, else 0. */
    public int RefreshConnection() {
        List<int[]> read = new ArrayList<int[]>();
        for (int t = 0; t < TABLES.length; t++) {
            readTable(PROC_NET + "/" + TABLES[t], t < 2, read);
        }
        boolean changed = read.size() != connections.size();
        for (int i = 0; !changed && i < read.size(); i++) {
            changed = read.get(i)[0] != connections.get(i)[0] || read.get(i)[1] != connections.get(i)[1];
        }
        connections = read;
        return changed ? 1 : 0;
    }

    public int GetConnectionCounts() {
        return connections.size();
    }

    public int GetConnectionUID(int index) {
        return connections.get(index)[0];
    }

    public String GetConnectionStatus(int index) {
        int state = connections.get(index)[1];
        return state > 0 && state < TCP_STATES.length ? TCP_STATES[state] : "";
    }

    public int freeAll() {
        connections = new ArrayList<int[]>();
        return 0;
    }

    /** Rows look like "0: 0100007F:1F90 00000000:0000 01 ... uid ...": state is field 3, uid field 7. */
    private static void readTable(String path, boolean tcp, List<int[]> out) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            reader.readLine();
            String line;
            while ((line = reader.readLine()) != null) {
                String[] f = line.trim().split("\\s+");
                if (f.length < 8) {
                    continue;
                }
                try {
                    int state = Integer.parseInt(f[3], 16);
                    int uid = Integer.parseInt(f[7]);
                    if (tcp && state == TCP_LISTEN) {
                        continue;
                    }
                    out.add(new int[] {uid, tcp ? state : 0});
                } catch (NumberFormatException e) {
                    // not a socket row
                }
            }
        } catch (IOException e) {
            // no such table, or not readable by this app
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }
}
