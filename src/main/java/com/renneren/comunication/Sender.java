/*
 * Sends XML bodies by HTTP POST on an AsyncTask and passes the response text to a DigiHandler on
 * the main thread; it also offers a blocking GET. Both paths return the joined body lines,
 * SERVER_CONNECTION_EXCEPTION when the connection is refused, or null on other failures. One
 * static ProgressDialog is shared by all senders: sendRequest creates or updates it, and
 * dismissProggressDialog closes it and clears the field.
 */
package com.renneren.comunication;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.renneren.comunication.settings.Properties;
import com.renneren.comunication.util.Validate;
import com.renneren.util.DigiHandler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Sender {

    /**
     * Null only with the no-argument constructor; then no dialog is shown and onPostExecute skips
     * the handler.
     */
    private Context context;
    private DigiHandler handler;
    private int dialogText;
    /**
     * Shared by all instances; set back to null on dismissal, so the next sendRequest creates a
     * new dialog.
     */
    public static ProgressDialog progressDialog;

    public static final String SERVER_SUCCESS = "SUCCESS";
    /**
     * Returned in place of a body when a ConnectException occurs.
     */
    public static final String SERVER_CONNECTION_EXCEPTION = "CONNECTION_EXCEPTION";

    public Sender() {
    }

    /**
     * Validate rejects a null context or handler; dialogTextResource is a string resource id shown
     * in the dialog.
     */
    public Sender(Context context, DigiHandler handler, int dialogTextResource) {
        Validate.notNull(context, "context can't be null");
        Validate.notNull(handler, "handler can't be null");
        this.context = context;
        this.handler = handler;
        this.dialogText = dialogTextResource;
    }

    public void checkInternetConnection() {
        // Posts the literal "check" to the checker URL; the outcome reaches the handler like any
        // other response.
        sendRequest(Properties.SERVER_INTERNET_CHECKER, "check");
    }

    public void sendRequest(String urlString, String xmlEntity) {
        Log.e("Xml a enviar : ", xmlEntity);
        try {
            // If the dialog cannot be shown or updated, the error is printed and the request is
            // still sent.
            if (context != null) {
                if (progressDialog == null) {
                    progressDialog = ProgressDialog.show(context, "", context.getString(dialogText));
                } else {
                    progressDialog.setMessage(context.getString(dialogText));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        send(urlString, xmlEntity);
    }

    public void sendRequestNoProgressDialog(String urlString, String xmlEntity) {
        Log.e("Xml a enviar : ", xmlEntity);
        send(urlString, xmlEntity);
    }

    /**
     * Runs on the calling thread, and Android forbids network I/O on the main thread, so callers
     * need a background thread.
     */
    public String sendGetRequest(String urlString) {
        String output = null;
        try {
            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");

            // A status other than 200 is only logged. For statuses of 400 and above,
            // getInputStream throws, and the method returns null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e("Sender", "Sender : HTTP error code : " + conn.getResponseCode());
            }

            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

            // Lines are joined without separators, so a body of "a" and "b" on two lines becomes
            // "ab".
            output = "";
            String in;
            while ((in = br.readLine()) != null) {
                output = output + in;
            }

            try {
                conn.disconnect();
            } catch (Exception ee) {
                Log.e("Sender", "Sender error conn.disconnect");
                ee.printStackTrace();
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
            output = null;
        } catch (Exception e) {
            e.printStackTrace();
            // Only a refused connection yields the marker string; every other failure gives null.
            if(e instanceof ConnectException){
                System.out.println(e.getMessage());
                output = SERVER_CONNECTION_EXCEPTION;
            } else {
                output = null;
            }
        }
        return output;
    }

    /**
     * The network work runs in doInBackground off the UI thread; onPostExecute delivers the result
     * on the UI thread.
     */
    private void send(final String urlString, final String xmlEntity) {

        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                String output = null;
                try {

                    URL url = new URL(urlString);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setDoOutput(true);
                    // Gives up connecting after 7000 ms, which surfaces as an exception and a null
                    // result.
                    conn.setConnectTimeout(7000);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/xml");

                    OutputStream os = conn.getOutputStream();
                    // getBytes uses the platform default charset for the XML.
                    os.write(xmlEntity.getBytes());
                    os.flush();

                    // 201 Created is the expected status; other codes are logged, and for statuses
                    // of 400 and above, reading the body throws.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_CREATED) {
                        Log.e("Sender", "Sender : HTTP error code : " + conn.getResponseCode());
                    }

                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                    output = "";
                    String in;
                    while ((in = br.readLine()) != null) {
                        output = output + in;
                    }
                    try {
                        conn.disconnect();
                    } catch (Exception ee) {
                        Log.e("Sender", "Sender error conn.disconnect");
                        ee.printStackTrace();
                    }

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    output = null;
                } catch (Exception e) {
                    e.printStackTrace();
                    if(e instanceof ConnectException){
                        System.out.println(e.getMessage());
                        output = SERVER_CONNECTION_EXCEPTION;
                    } else {
                        output = null;
                    }
                }
                return output;
            }

            @Override
            protected void onPostExecute(String result) {
                Log.e("result", "" + result);
                // The handler receives the body, the marker or null. The dialog stays open here;
                // only dismissProggressDialog closes it.
                if (handler != null && context != null) {
                    handler.handle(context, result);
                }
            }
        }.execute();

    }

    /**
     * An IllegalArgumentException from dismiss is printed, and the field then keeps the old
     * dialog.
     */
    public static void dismissProggressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

}
