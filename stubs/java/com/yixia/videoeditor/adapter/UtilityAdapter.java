/*
 * Stand-in for the yixia video SDK's UtilityAdapter (com.yixia.videoeditor.adapter), which no
 * registry serves. The SDK runs an ffmpeg command line in its own ffmpeg; here the command goes
 * to the machine's ffmpeg program (Debian's), and its exit code is returned (0 = done). The
 * commands are kept in RUN.
 */
package com.yixia.videoeditor.adapter;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UtilityAdapter {

    /** every command run, oldest first */
    public static final List<String> RUN = Collections.synchronizedList(new ArrayList<String>());

    /** Runs cmd ("ffmpeg -i ..."; double quotes group an argument); -1 when it cannot run. */
    public static int FFmpegRun(String tag, String cmd) {
        RUN.add(String.valueOf(cmd));
        List<String> args = split(cmd);
        if (args.isEmpty() || !"ffmpeg".equals(args.get(0))) {
            return -1;
        }
        // The SDK's older ffmpeg took "-me_method zero" and libx264 ignored it; today's ffmpeg
        // refuses that value, so the pair is left out.
        int me = args.indexOf("-me_method");
        if (me > 0 && me + 1 < args.size() && "zero".equals(args.get(me + 1))) {
            args.remove(me + 1);
            args.remove(me);
        }
        try {
            Process process = new ProcessBuilder(args).redirectErrorStream(true)
                    .redirectInput(new File("/dev/null")).start();
            BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuilder log = new StringBuilder();
            for (String line; (line = out.readLine()) != null; ) {
                log.append(line).append('\n');
            }
            int code = process.waitFor();
            if (code != 0) {
                Log.e("FFmpegRun", cmd + "\n" + log);
            }
            return code;
        } catch (Exception e) {
            Log.e("FFmpegRun", cmd, e);
            return -1;
        }
    }

    private static List<String> split(String cmd) {
        List<String> args = new ArrayList<>();
        if (cmd == null) {
            return args;
        }
        StringBuilder arg = null;
        boolean quoted = false;
        for (char c : cmd.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                if (arg == null) {
                    arg = new StringBuilder();
                }
            } else if (Character.isWhitespace(c) && !quoted) {
                if (arg != null) {
                    args.add(arg.toString());
                    arg = null;
                }
            } else {
                if (arg == null) {
                    arg = new StringBuilder();
                }
                arg.append(c);
            }
        }
        if (arg != null) {
            args.add(arg.toString());
        }
        return args;
    }
}
