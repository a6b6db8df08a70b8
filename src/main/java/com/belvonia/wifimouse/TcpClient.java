/*
 * Connects to a host and port over TCP, writes text lines to it and reads replies. connect() opens
 * the socket and stays in its read loop until stop() is called, an error occurs or the stream
 * ends, so it blocks its calling thread; send() can be called from another thread once connect()
 * has created the writer. Until a line reading "echo" arrives, each pass reads a text line; after
 * that, every pass decodes a bitmap straight from the stream and hands it to the Listener.
 */
package com.belvonia.wifimouse;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;

public class TcpClient
{
	public String host = "192.168.0.102";
	public int port = 4460;
	
	
    private Listener listener = null;
    /**
     * Volatile so a stop() call from another thread is seen by the loop in connect(), which checks
     * it only between reads.
     */
    private volatile boolean running = false;
 
    public TcpClient(String host,int port,Listener listener) {
        this.host = host;
        this.port = port;
        this.listener = listener;
    }
 
    volatile PrintWriter writer;
    InputStream input;
    public void send ( String message )
    {
        // Lines sent before connect() creates the writer, or after the writer records an error,
        // are dropped silently.
        if(writer != null && !writer.checkError()) {
        Log.e("message", message);
            writer.println(message);
            writer.flush();
        }
    }
 
    public void stop ()
    {
        running = false;
    }
 
    public void connect()
    {
        running = true;
 
        try
        {
            InetAddress serverAddress = InetAddress.getByName(host);
            Socket socket = new Socket(serverAddress, port);
 
            try
            {
                this.writer = new PrintWriter( new BufferedWriter( new OutputStreamWriter(socket.getOutputStream())),true);
                input = socket.getInputStream();
 
                while (running)
                {
                	if(input!=null){
                		String message="";
                		if(!echoReceived){
                			try{
		                		// DataInputStream reads the line byte by byte, so the bytes past
		                		// it stay in the stream for the later bitmap decode.
		                		message = new DataInputStream(input).readLine();
                			}catch(Exception exp){
                				exp.printStackTrace();
                			}
                		}
                		
            			if(message.equals("echo")){
            				echoReceived=true;
            				listener.onMessageReceived(message);
        			}else{
            				lastImage = BitmapFactory.decodeStream(input);
            				// decodeStream returns null at the end of the stream, when the
            				// server has closed the connection.
            				if (lastImage == null) {
            					break;
            				}
            				listener.onImageReceived(lastImage);
            			}
                		
                	}
                }
            }
            catch( Exception e )
            {
                Log.e("TCP", "Client: Error", e);
            }
            finally
            {
                // Closes the socket however the loop ends, whether through stop(), the end of the
                // stream or an error.
                socket.close();
            }
                   
        }
        catch( Exception e )
        {
            Log.e("TCP", "Client: Error", e);
        }
    }
    boolean echoReceived=false;
    Bitmap lastImage=null;
 
    // Receives the server's text messages and screen images
    public interface Listener {
        public void onMessageReceived(String message);
        public void onImageReceived(Bitmap image);
    }
}
