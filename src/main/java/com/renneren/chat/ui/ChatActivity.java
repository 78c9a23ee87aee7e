/*
 * Shows one chat conversation and lets other code feed messages into it, keeping the chat's state
 * in static fields so it can be set before the screen opens and reached while it is closed.
 * Callers set sender, recipient, from and prefs name through the setters before launch, because
 * onCreate and prepareMessage read them. onCreate builds a ChatAdapter from the current chat id
 * and wires the send button. Outgoing and incoming messages both go through addMessageToList,
 * which checks the active flag kept by the lifecycle callbacks. If the screen is active, the
 * message is shown on the main thread; if not, a notification is posted. destroyChat resets the
 * shared state.
 */
package com.renneren.chat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.renneren.chat.Message;
import com.renneren.chat.adapter.ChatAdapter;
import com.renneren.comunication.R;
import com.renneren.comunication.settings.Configuration;
import com.renneren.comunication.settings.Properties;
import com.renneren.entities.PushNotification;

public class ChatActivity extends Activity implements View.OnClickListener {

    /**
     * Passed to every new ChatAdapter; set by initAdapter or setPrefsName and cleared by
     * destroyChat.
     */
    private static String prefsName;
    private static int senderId;
    private static int recipientId;
    private static Message.From from;
    /**
     * Replaced by each initAdapter call, so a recreated activity gets a fresh adapter; null after
     * destroyChat.
     */
    public static ChatAdapter chatAdapter;

    private View sendButton;
    private ProgressBar progressBar;
    /**
     * Static so the static addMessageToList can scroll it; null after destroyChat.
     */
    private static ListView messageList;
    /**
     * True from onPostCreate or onResume until onPause or onStop; it decides whether a new message
     * goes on screen or into a notification.
     */
    private static boolean active;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        System.out.println("fromfrom : " + from + " - senderId : " + senderId);
        // Any NullPointerException below, for example from a null getActionBar(), is printed, and
        // the remaining setup steps are skipped.
        try {
            // add list of messages and attach adapter
            messageList = (ListView) findViewById(R.id.message_list_container);
            // Reuses the current chat id and prefs name; this must run before setAdapter, because
            // it creates the adapter that setAdapter attaches.
            initAdapter(this, Configuration.currentValues.chatId, prefsName);
            messageList.setAdapter(chatAdapter);

                /* init send button */
            sendButton = findViewById(R.id.send_button);
            sendButton.setOnClickListener(this);

            /* init activity_chat progress bar */
            progressBar = (ProgressBar) findViewById(R.id.progress_bar);
            progressBar.setVisibility(View.GONE);

            /* cancel any notification if was shown before */
            PushNotification.cancelNotification(this, Properties.CHAT_NEW_MESSAGE);
            getActionBar().setDisplayHomeAsUpEnabled(true);
            Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
            upArrow.setColorFilter(getResources().getColor(R.color.black_back_button), PorterDuff.Mode.SRC_ATOP);
            // setHomeAsUpIndicator exists only from API 18; on older devices the tinted arrow is
            // built but not applied.
            if (Build.VERSION.SDK_INT >= 18) {
                getActionBar().setHomeAsUpIndicator(upArrow);
            }
            chatAdapter.checkMessages(this);

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the activity, and onDestroy then starts StartUpActivity.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Also writes the chat id into Configuration.currentValues, which getChatId and destroyChat
     * share.
     */
    public static void initAdapter(Context context, int chatId, String prefsName) {
        Configuration.currentValues.chatId = chatId;
        ChatActivity.prefsName = prefsName;
        chatAdapter = new ChatAdapter(context, chatId, prefsName);
    }

    /**
     * Sets every static chat field back to null or 0 and calls ChatAdapter.destroy, but leaves
     * active unchanged. Reusing the chat needs initAdapter and the setters again.
     */
    public static void destroyChat() {

        System.out.println("Destroying");
        messageList = null;
        Configuration.currentValues.chatId = 0;
        prefsName = null;
        chatAdapter = null;
        senderId = 0;
        recipientId = 0;
        from = null;
        ChatAdapter.destroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        active = true;
        // Runs after onCreate has attached the adapter, and selects the last row so the newest
        // message is visible.
        messageList.setSelection(messageList.getCount() - 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause cleared the flag; notifications raised while the chat was hidden are removed
        // once it is visible again.
        active = true;
        PushNotification.cancelNotification(this, Properties.CHAT_NEW_MESSAGE);
    }

    @Override
    protected void onPause() {
        active = false;
        super.onPause();
    }

    @Override
    protected void onStop() {
        active = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Starts StartUpActivity, looked up by name, in a new task that replaces the current one;
        // if the class cannot be found, the error is only printed.
        active = false;
        Log.e("onDestroy", "onDestroy");
        try {
            Intent intent = new Intent(this, Class.forName("com.renneren.StartUpActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            Log.e("StartUpActivity", "StartUpActivity");
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        EditText editText = (EditText) findViewById(R.id.message_text_edit);

        if (v.getId() == R.id.send_button) {
            // Text is trimmed, so "  hi " becomes "hi", while "   " becomes "", gives a null
            // message and sends nothing; the field is cleared either way.
            Message message = prepareMessage(editText.getText().toString().trim());
            if (message != null) {
                // Shown before sending so it appears at once; send uses the static recipientId.
                addMessageToList(this, message);
                message.send(this, recipientId);
            }
            editText.setText("");
        }
    }

    /**
     * Returns null for null or empty text; otherwise it fills body, sender id and from from the
     * static fields.
     */
    private Message prepareMessage(String text) {
        Message message = null;
        if (text != null && !text.equals("")) {
            message = new Message(true);
            message.setBody(text);
            message.setSenderId(senderId);
            message.setFrom(from);
        }
        return message;
    }

    /**
     * Call this to add MESSAGES to the chat.
     * <p>
     * NOTE: Do not call {@link ChatAdapter#add(android.content.Context, com.renneren.chat.Message)}
     * directly if you want to show the message on screen.
     *
     * @param message {@link com.renneren.chat.Message}
     */
    public static void showMessage(@NonNull Context context, @NonNull Message message) {
        addMessageToList(context, message);
    }

    /**
     * Posts to the main looper because callers may be on any thread and the list may only be
     * changed on the UI thread.
     */
    private static void addMessageToList(final Context context, final Message message) {
        if (isActive()) {
            Log.e("addMessageToList", "active");
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ChatAdapter.add(context, message);
                    chatAdapter.reload();
                    // Incoming messages play a sound and vibrate for 200 ms; outgoing ones scroll
                    // the list to the bottom instead.
                    if (!message.isOutgoing()) {
                        MediaPlayer mp = MediaPlayer.create(context, R.raw.activity);
                        mp.start();
                        // each message has its own player, released once its sound ends
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer player) {
                                player.release();
                            }
                        });
                        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                        v.vibrate(200);
                    } else {
                        try {
                            // A failure while scrolling, such as a null list, is printed and
                            // ignored.
                            messageList.setSelection(messageList.getCount() - 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            Log.e("addMessageToList", "Not active");
            // The message still goes to ChatAdapter.add; a notification then points the user to
            // the chat.
            ChatAdapter.add(context, message);
            notifyNewMessage(context, message);
        }
    }

    /**
     * Title and text are fixed, and the message's content does not appear. The key is the same one
     * that onCreate and onResume cancel, and the notification targets ChatActivity.
     */
    private static void notifyNewMessage(Context context, Message message) {
        new PushNotification().setTitle("Nuevos mensajes").setMessage("Tiene mensajes sin leer en el DigiChat")
                .build(context, Properties.CHAT_NEW_MESSAGE, ChatActivity.class);
    }

    /**
     * The chat id is kept in Configuration.currentValues, not in this class.
     */
    public static int getChatId() {
        return Configuration.currentValues.chatId;
    }

    public static void setChatId(int chatId) {
        Configuration.currentValues.chatId = chatId;
    }

    public static boolean isActive() {
        return active;
    }

    public static String getPrefsName() {
        return prefsName;
    }

    public static void setPrefsName(String prefsName) {
        ChatActivity.prefsName = prefsName;
    }

    public static int getSenderId() {
        return senderId;
    }

    public static void setSenderId(int senderId) {
        ChatActivity.senderId = senderId;
    }

    public static int getRecipientId() {
        return recipientId;
    }

    public static void setRecipientId(int recipientId) {
        ChatActivity.recipientId = recipientId;
    }

    public static Message.From getFrom() {
        return from;
    }

    public static void setFrom(Message.From from) {
        ChatActivity.from = from;
    }

    public static ChatAdapter getChatAdapter() {
        return chatAdapter;
    }

    public static void setChatAdapter(ChatAdapter chatAdapter) {
        ChatActivity.chatAdapter = chatAdapter;
    }

    public static ListView getMessageList() {
        return messageList;
    }

    public static void setMessageList(ListView messageList) {
        ChatActivity.messageList = messageList;
    }


}
