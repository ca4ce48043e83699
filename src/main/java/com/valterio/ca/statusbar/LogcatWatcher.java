/*
 * A background loop for statusBarService that follows a logcat process and checks which app is in
 * front for every log line. The log buffer is cleared, then service.logcatCommand is started and
 * its output is read line by line. Each line may hide the status bar, and each one schedules
 * message 0 on the service's messageHandler one second later. The loop runs while
 * statusBarService.isRunning is true and ends when the stream closes or a read fails.
 */
package com.valterio.ca.statusbar;

import android.app.ActivityManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

final class LogcatWatcher implements Runnable {
    private statusBarService service;

    LogcatWatcher(statusBarService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        BufferedReader reader = null;
        try {
            Log.d("statusbar", "start thread");
            Runtime.getRuntime().exec("logcat -c");
            service.logProcess = Runtime.getRuntime().exec(service.logcatCommand);
            reader = new BufferedReader(new InputStreamReader(
                    new BufferedInputStream(service.logProcess
                            .getInputStream())), service.logBufferSize);
        } catch (Exception e) {
            // the process is cleaned up below
            reader = null;
        }
        if (reader != null) {
            try {
                while (statusBarService.isRunning) {
                    String line = reader.readLine();
                    // A null line means the logcat stream has ended, so the thread stops.
                    if (line == null)  {
                        Log.d("statusbar", "breaking");
                        return;
                    }
                    // getRunningTasks(1) returns at most the top task; an empty list makes get(0)
                    // throw, which is caught below.
                    List<ActivityManager.RunningTaskInfo> recentTask =
                            service.activityManager.getRunningTasks(1);

                    Log.d("statusbar", "read: " + line);
                    Log.d("statusbar", "pkg: "
                            + recentTask.get(0).baseActivity.getPackageName());
                    // In manual mode, while the status bar notification is shown, a foreground app
                    // other than foregroundPackage hides the status bar.
                    if (service.notificationShown && statusBarService.manualMode
                            && !service.foregroundPackage.equals(
                                    recentTask.get(0).baseActivity.getPackageName())) {
                        service.dismissNotification();
                    }
                    service.messageHandler.sendEmptyMessageDelayed(0, 1000);

                }
                return;
            } catch (Exception e) {
                // When a read or lookup fails, the reader is closed and the logcat process
                // destroyed; logProcess is then cleared so it is not destroyed twice.
                try {
                    e.printStackTrace();
                    Log.e("appcounter", "Thread recordRun io err");
                    reader.close();
                    if (service.logProcess != null) {
                        service.logProcess.destroy();
                        service.logProcess = null;
                    }
                    return;
                } catch (Exception cleanupError) {
                }
            }
        }
        // Reached when the process could not be started or read, or when the cleanup above failed.
        Log.e("appcounter", "Thread cmdExec io err");
        if (service.logProcess != null) {
            service.logProcess.destroy();
            service.logProcess = null;
        }
    }
}
