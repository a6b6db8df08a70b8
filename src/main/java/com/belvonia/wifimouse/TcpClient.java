package com.belvonia.wifimouse;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;

public class TcpClient
{
	public String host = "192.168.0.102";
	public int port = 4460;
	
	
    private Listener listener = null;
    private boolean running = false;
 
    public TcpClient(String host,int port,Listener listener) {
        this.host = host;
        this.port = port;
        this.listener = listener;
    }
 
    PrintWriter writer;
    InputStream input;
    public void send ( String message )
    {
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
 
    /**
     * Blocks the calling thread until stop() is seen or an error occurs, so run it off the main
     * thread.
     */
    public void connect()
    {
        running = true;
 
        try
        {
            // Name lookup and socket creation may throw; they are caught by the outer handler and
            // only logged.
            InetAddress serverAddress = InetAddress.getByName(host);
            Socket socket = new Socket(serverAddress, port);
 
            try
            {
                // The writer is created with auto-flush; send() is a no-op until this line has
                // run.
                this.writer = new PrintWriter( new BufferedWriter( new OutputStreamWriter(socket.getOutputStream())),true);
                input = socket.getInputStream();
 
                while (running)
                {
                	if(input!=null){
                		String message="";
                		// Only one text line is read; after the "echo" line every later read
                		// decodes a bitmap straight from the stream.
                		if(!echoReceived){
                			try{
		                		// A new BufferedReader each pass may buffer bytes past the line,
		                		// which the later bitmap decode then never sees.
		                		InputStreamReader isr = new InputStreamReader(input);
		                		BufferedReader br = new BufferedReader(isr);
		                    
		                		message = br.readLine();
                			}catch(Exception exp){
                				exp.printStackTrace();
                			}
                		}
                		
            			// message stays "" if readLine fails, so the frame falls through to image
            			// decoding; readLine returning null at end of stream throws here and ends
            			// the loop.
            			if(message.equals("echo")){
            				echoReceived=true;
            				listener.onMessageReceived(message);
        			}else{
            				lastImage = BitmapFactory.decodeStream(input);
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
                // Closing the socket also ends the writer, so send() afterwards sees checkError
                // and does nothing.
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
