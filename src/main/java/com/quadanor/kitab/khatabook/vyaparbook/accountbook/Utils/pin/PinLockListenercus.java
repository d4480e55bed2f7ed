/*
 * Callbacks for PIN entry: the finished PIN, emptied input, and each length change.
 */
package com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.pin;

public interface PinLockListenercus {

    void onComplete(String pin);

    void onEmpty();

    void onPinChange(int pinLength, String intermediatePin);
}
