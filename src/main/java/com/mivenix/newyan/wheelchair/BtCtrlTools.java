/*
 * Keeps one RFCOMM socket and its output stream as shared state. connectspp fills both,
 * disconnectspp clears both, and every command goes through send, which drops the frame silently
 * while there is no connection. connectspp must run before any command, and socket.connect blocks
 * during each attempt.
 */
package com.mivenix.newyan.wheelchair;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;

/**
 * Bluetooth serial (SPP) link to a paired wheelchair: the same drive and recharge commands that
 * the P2P device takes (IO control 38 with step and angle, 37 for recharge), one frame each.
 */
public class BtCtrlTools {
    /**
     * The standard Serial Port Profile service UUID, looked up in the remote device's service
     * record.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final int CMD_RECHARGE = 37;
    private static final int CMD_CONTROL = 38;

    private BluetoothSocket mSocket;
    private OutputStream mOut;

    public boolean isConnection() {
        // All three must hold. send and connectspp use this as their gate, and disconnectspp turns
        // it false by nulling the fields.
        return mSocket != null && mSocket.isConnected() && mOut != null;
    }

    /**
     * Connects to the first paired device that accepts an SPP connection; does nothing without a
     * Bluetooth adapter that is on.
     */
    public void connectspp() {
        // An open link is kept, so repeated calls do not reconnect.
        if (isConnection()) {
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return;
        }
        Set<BluetoothDevice> devices;
        try {
            // Reading the paired devices can need a Bluetooth permission; without it the method
            // returns quietly.
            devices = adapter.getBondedDevices();
        } catch (SecurityException e) {
            return;
        }
        if (devices == null) {
            return;
        }
        // Tries the paired devices in the set's order and keeps the first that connects. When
        // several are paired, which one is used depends on that order.
        for (BluetoothDevice device : devices) {
            try {
                BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                socket.connect();
                mSocket = socket;
                mOut = socket.getOutputStream();
                return;
            } catch (IOException | SecurityException e) {
                // Resets the shared fields after a failed attempt, then the loop moves on to the
                // next device.
                disconnectspp();
            }
        }
    }

    public void disconnectspp() {
        try {
            if (mSocket != null) {
                mSocket.close();
            }
        } catch (IOException ignored) {
        }
        // The fields are cleared even when close throws, so isConnection is false afterwards.
        mSocket = null;
        mOut = null;
    }

    /**
     * step: forward/back (negative is forward), degree: turn (positive is right).
     */
    public void wheelCarControl(int step, int degree) {
        // Builds a three-byte frame: command 38, then step and degree, each cut to one signed
        // byte. Both must stay within -128..127, since 200 would arrive as -56.
        send(new byte[]{(byte) CMD_CONTROL, (byte) step, (byte) degree});
    }

    public void wheelCarRecharge() {
        // Recharge is the single command byte 37, with no arguments.
        send(new byte[]{(byte) CMD_RECHARGE});
    }

    private void send(byte[] frame) {
        if (!isConnection()) {
            return;
        }
        try {
            mOut.write(frame);
            // flush pushes the frame out now instead of leaving it buffered.
            mOut.flush();
        } catch (IOException e) {
            // A write error is treated as a lost link. The state is dropped, and later commands
            // are skipped until connectspp succeeds again.
            disconnectspp();
        }
    }
}
