package com.velvavex.filelocker.applock.rec;

/**
 * The alarm of angaaBackgroundManager.startAlarmManager: starts the service again as BootReciver
 * does.
 */
public class ServiceRestartedReciver extends BootReciver {
}
