/*
 * Long-running reader loop for MessageHandleService's persistent socket, driven by the service's
 * networkState field, which it both reads and writes. In state 0 it reads one line at a time: ping
 * lines refresh connectTime, notice lines become a NOTICE_MESSAGE broadcast, and other lines are
 * parsed into an ActionResponse and posted as message 20 to the app's work and UI handlers. States
 * 1 to 3 reach the reconnect block after an optional delay, which rebuilds the socket, streams,
 * reader and writer on the service, sends a pong, requests a login with stored credentials and
 * broadcasts the new state. Caught exceptions map back onto states, so the loop retries instead of
 * ending.
 */
package com.qualalio.gongyiguo.service;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import com.qualalio.gongyiguo.base.ActionResponse;
import com.qualalio.gongyiguo.base.BaseApp;
import com.qualalio.gongyiguo.net.MessageParser;
import com.qualalio.gongyiguo.net.MessageSender;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.Socket;
import java.net.SocketException;

import org.json.JSONException;
import org.json.JSONObject;

final class SocketReaderTask implements Runnable {
    final MessageHandleService service;
    
    SocketReaderTask(final MessageHandleService service) {
        super();
        this.service = service;
    }
    
    @Override
    public final void run() {
        while(this.service.running) {
            try {
                // 0: connected, read; 1: connect now; 2: wait 5s, then reconnect; 3: wait 15s, then reconnect
                switch(this.service.networkState) {
                    case 0: {
                        // readLine blocks until the server sends a full line or the stream ends;
                        // null means the peer closed the connection.
                        this.service.lastMessage = this.service.reader.readLine();
                        if(this.service.lastMessage == null) {
                            // End of stream switches to state 2, so the next pass waits 5 s and
                            // reconnects; the new state is also stored in BaseApp and broadcast
                            // with action code 2012.
                            this.service.networkState = 2;
                            BaseApp.setMode(this.service.networkState);
                            Bundle bundle = new Bundle();
                            bundle.putInt("action", 2012);
                            bundle.putInt("netstate", this.service.networkState);
                            this.service.broadcast(bundle);
                            continue;
                        }
                        
                        // Server lines carry <BR> in place of embedded newlines, so they are
                        // restored before parsing and a trailing newline is appended.
                        this.service.lastMessage = this.service.lastMessage.replace("<BR>", "\n") + "\n";
                        try {
                            JSONObject jo = new JSONObject(this.service.lastMessage);
                            // A ping line only refreshes connectTime and is not forwarded to
                            // either handler.
                            if(jo.get("action").equals("ping")) {
                                this.service.connectTime = System.currentTimeMillis();
                                continue;
                            }
                            
                            if(jo.get("action").equals("notice")) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("action", 2012);
                                bundle.putString("message", jo.getString("message"));
                                Intent intent = new Intent("com.qualalio.gongyiguo.NOTICE_MESSAGE");
                                intent.putExtras(bundle);
                                // Notice text goes out as a system broadcast rather than to the
                                // handlers; a missing message key throws JSONException and the
                                // line is dropped.
                                this.service.sendBroadcast(intent);
                                continue;
                            }
                            
                            ActionResponse resp = MessageParser.parseResponse(this.service.lastMessage);
                            Message message = Message.obtain();
                            message.what = 20;
                            message.obj = resp;
                            // The work handler gets a copy made by Message.obtain(message),
                            // because one Message instance cannot sit in two queues at once; the
                            // original goes to the UI handler.
                            if(BaseApp.getWorkHandler() != null) BaseApp.getWorkHandler().sendMessage(Message.obtain(message));
                            // With no UI handler set, the original message is simply not sent,
                            // while the work handler may still have received its copy.
                            if(BaseApp.getUiHandler() == null) {
                                continue;
                            }
                            
                            BaseApp.getUiHandler().sendMessage(message);
                        }
                        catch(final JSONException e) {
                            // Malformed JSON, a missing action key or any other failure drops only
                            // this line and leaves the connection in state 0.
                            continue;
                        }
                        catch(final Exception e) {
                            continue;
                        }
                        
                        continue;
                    }
                    // State 1 goes straight to the reconnect block.
                    case 1:
                        break;
                    case 3:
                        // State 3 waits 10 s here and then falls through to the 5 s wait of state
                        // 2, 15 s in total, before reconnecting.
                        Thread.sleep(10000);
                        // falls through
                    case 2:
                        Thread.sleep(5000);
                        break;
                    default:
                        // Any other state value skips the reconnect and loops again at once.
                        continue;
                }
                
                // Locks this task object while the service's connection fields are replaced.
                synchronized(this) {
                    Log.d("MessageHandleService", "Network init");
                    // State 1 is set first, so a failure during the rebuild is judged by the catch
                    // handlers below as a failure to connect.
                    this.service.networkState = 1;
                    if(this.service.socket != null) {
                        // The previous connection's streams are closed before the socket field is
                        // replaced.
                        this.service.outputStream.close();
                        this.service.inputStream.close();
                        this.service.socket = null;
                    }
                    
                    Log.d("MessageHandleService", "Network socket reconnect");
                    // Host and port come from system properties when present, with built-in
                    // defaults otherwise; the constructor connects at once and throws
                    // ConnectException when the connection is refused.
                    this.service.socket = new Socket(System.getProperty("gongyiguo.socket.host", "203.0.113.10"), Integer.getInteger("gongyiguo.socket.port", 9660));
                    this.service.socket.setTcpNoDelay(true);
                    Log.d("MessageHandleService", "Network socket connect ok. ");
                    this.service.writer = null;
                    this.service.outputStream = this.service.socket.getOutputStream();
                    // The PrintWriter is created with auto-flush, so println also flushes.
                    this.service.writer = new PrintWriter(this.service.outputStream, true);
                    // State 0 is set as soon as the socket is connected; a SocketException in the
                    // remaining steps then moves it to 2.
                    this.service.networkState = 0;
                    BaseApp.setMode(this.service.networkState);
                    Bundle bundle = new Bundle();
                    bundle.putInt("action", 2012);
                    bundle.putInt("netstate", this.service.networkState);
                    // A pong is written on each new connection before the reader is set up.
                    this.service.writer.println("{\"action\":\"pong\"}");
                    this.service.writer.flush();
                    this.service.inputStream = this.service.socket.getInputStream();
                    this.service.reader = new BufferedReader(new InputStreamReader(this.service.inputStream));
                    // connectTime starts at connection time and is refreshed later by each ping
                    // line.
                    this.service.connectTime = System.currentTimeMillis();
                    // The device id is the Android ID with an and_ prefix; username and password
                    // come from the gongyiguo preferences and are empty strings when missing.
                    String deviceId = "and_" + Settings.System.getString(this.service.getContentResolver(), "android_id");
                    SharedPreferences sp = this.service.getApplication().getSharedPreferences("gongyiguo", Activity.MODE_PRIVATE);
                    sp.edit();
                    String username = sp.getString("username", "");
                    MessageSender.login(this.service.getApplication(), username, sp.getString("password", ""), deviceId);
                    // The state broadcast goes out only after the login has been requested.
                    this.service.broadcast(bundle);
                }
            }
            catch(final InterruptedException e) {
                Log.d("MessageHandleService", "InterruptedException");
                // An interrupt during a wait switches to state 1, so the reconnect happens without
                // the rest of the delay.
                if(this.service.networkState != 1) {
                    this.service.networkState = 1;
                    continue;
                }
                continue;
            }
            catch(final ConnectException e) {
                Log.d("MessageHandleService", "ConnectException");
                // A refused connection selects state 3, the longest back-off at 15 s.
                this.service.networkState = 3;
                continue;
            }
            catch(final SocketException e) {
                Log.d("MessageHandleService", "SocketException");
                // A socket error while in state 0 or 1 selects the 5 s back-off of state 2; in
                // states 2 and 3 the state is left as it is.
                if(this.service.networkState <= 1) {
                    this.service.networkState = 2;
                    continue;
                }
                continue;
            }
            catch(final Exception e) {
                Log.d("MessageHandleService", "Exception");
                // Any other exception, including I/O errors that are not socket errors, retries
                // the connection at once through state 1.
                this.service.networkState = 1;
                continue;
            }
        }
    }
}
