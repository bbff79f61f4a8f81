package com.velvavex.filelocker.applock.rec;

/**
 * The alarm of angaaBackgroundManager.startAlarmManagerScreen and the lock service's last
 * broadcast: starts the service again as BootReciver does.
 */
public class RepeaterReceiver extends BootReciver {
}
