package com.velvavex.filelocker.applock.lo;

/**
 * The PIN screen from API 23: pinlockvews already listens for a finger there.
 */
public class PinWithFingerprint extends Pin {
}
