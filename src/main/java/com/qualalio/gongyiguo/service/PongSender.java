/*
 * Runnable that sends one pong line to the socket server for a PingReceiver and then releases the
 * receiver's wake lock. It opens a fresh socket only while the receiver's count is 0, writes a
 * single JSON action line, and closes the stream and the socket. Connect, socket and other I/O
 * failures are logged rather than thrown, so the wake lock release at the end runs after success
 * and after each of these caught failures.
 */
package com.qualalio.gongyiguo.service;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

final class PongSender implements Runnable {
    final PingReceiver receiver;
    
    PongSender(final PingReceiver receiver) {
        super();
        this.receiver = receiver;
    }
    
    @Override
    public final synchronized void run() {
        try {
            Log.e("PingReceiver", "action pong");
            if(this.receiver.count == 0) {
                this.receiver.socket = new Socket();
                // Host and port come from system properties when they are set, with built-in
                // defaults otherwise; connect blocks until the connection succeeds or fails.
                this.receiver.socket.connect(new InetSocketAddress(System.getProperty("gongyiguo.socket.host", "203.0.113.10"), Integer.getInteger("gongyiguo.socket.port", 9660)));
                if(!this.receiver.socket.isClosed() && !this.receiver.socket.isOutputShutdown()) {
                    OutputStream outputStream = this.receiver.socket.getOutputStream();
                    String message = "{\"action\":\"ppong\"}\r\n";
                    outputStream.write(message.getBytes());
                    outputStream.flush();
                    // Closing a socket's output stream also closes the socket, as java.net.Socket
                    // defines, so the close call below then has no further effect.
                    outputStream.close();
                }
                else {
                    if(this.receiver.socket.isClosed()) {
                        Log.e("PingReceiver", "mSocket is closed");
                    }
                    
                    if(this.receiver.socket.isOutputShutdown()) {
                        Log.e("PingReceiver", "mSocket output showdown");
                    }
                }
                
                this.receiver.socket.close();
            }
        }
        catch(final ConnectException e) {
            Log.d("PingReceiver", "ConnectException");
            Log.e("PingReceiver", e.toString());
        }
        catch(final SocketException ex) {
            Log.d("PingReceiver", "SocketException");
        } catch(final IOException e) {
            Log.e("PingReceiver", "PingPong error");
            Log.e("PingReceiver", e.toString());
        }
        
        Log.e("PingReceiver", "action exit");
        // Reached after the try block and after every listed catch, so a refused or failed
        // connection still releases the wake lock.
        this.receiver.releaseWakeLock();
    }
}
