/*
 * Holds one chat message and sends it to the server. It records the delivery status from the
 * server's reply and orders messages by send time. send serializes the message to XML and posts it
 * through Sender. The attached handler parses the reply into a status and then refreshes
 * ChatActivity's adapter, which renders outgoing messages with ERROR status differently.
 */
package com.renneren.chat;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.renneren.chat.ui.ChatActivity;
import com.renneren.comunication.Sender;
import com.renneren.comunication.settings.Properties;
import com.renneren.comunication.util.ObjectSerializer;
import com.renneren.entities.Entity;
import com.renneren.util.DigiHandler;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;

public class Message  extends Entity implements Serializable, Comparator<Message>, Comparable<Message> {

	/**
	 * Statuses rise in delivery order, and the reply handler depends on that order when it
	 * compares against READ.
	 */
	public static final short ERROR = 1;
	public static final short SENT = 2;
	public static final short RECEIVED = 3;
	public static final short READ = 4;

	private String body;
	private long dateSent;
	private short status;
	private Integer recipientId;
	private Integer senderId;
	private From from;
	private String dialogId;
	private boolean outgoing;

		/**
		 * Leaves dateSent at 0 and outgoing false. ChatAdapter shows no time for a dateSent of 0.
		 */
		public Message(){
			Log.d("initHandler", "initHandler()");
		}
	
		public Message(boolean outgoing) {
			super();
			// Stamped in epoch milliseconds at construction; compareTo orders by this value.
			this.dateSent = new Date().getTime();
			this.outgoing=outgoing;
		}
		
		public void send(Activity context, int userId){
			// Set before serialization so the XML body carries the recipient.
			this.recipientId=userId;
			new Sender(context, getHandler(this), 0).sendRequestNoProgressDialog(Properties.SERVER_SEND_CHAT_MESSAGE, ObjectSerializer.toXML(this));
		}
		
		private static DigiHandler getHandler(final Message message){
			
			return new DigiHandler(){

				@Override
				public void handle(Context context, String result) {
					// A null reply leaves the status unchanged, but the list is still refreshed.
					if(result!=null)
					{
						try
						{
							// Example: reply "3" sets RECEIVED. Reply "4" or higher is not below
							// READ, so it sets ERROR. Reply "abc" throws and also sets ERROR. "0"
							// or a negative number is below READ and is stored as is.
							short rs=Short.parseShort(result);
							if(rs<READ)
								message.setStatus(rs);
							else
								message.setStatus(Message.ERROR);
						}catch(Exception e)
						{
							message.setStatus(Message.ERROR);
							e.printStackTrace();
						}
					}
					// Redraws the list so the new status shows, for example as the error
					// background for outgoing messages.
					ChatActivity.getChatAdapter().reload();
				}
				
			};
		}
	
		public String getDialogId() {
			return dialogId;
		}
		public void setDialogId(String dialogId) {
			this.dialogId = dialogId;
		}
		public long getDateSent() {
			return dateSent;
		}
		public void setDateSent(long dateSent) {
			this.dateSent = dateSent;
		}
		public String getBody() {
			return body;
		}
		public void setBody(String body) {
			this.body = body;
		}
		
		public short getStatus() {
			return status;
		}
		public void setStatus(short rs) {
			this.status = rs;
		}
		public Integer getRecipientId() {
			return recipientId;
		}
		public void setRecipientId(Integer recipientId) {
			this.recipientId = recipientId;
		}
		public Integer getSenderId() {
			return senderId;
		}
		public void setSenderId(Integer senderId) {
			this.senderId = senderId;
		}
		public boolean isOutgoing() {
			return outgoing;
		}
		public void setOutgoing(boolean outgoing) {
			this.outgoing = outgoing;
		}
		public From getFrom() {
			return from;
		}
		public void setFrom(From from) {
			this.from = from;
		}
			
		@Override
		public int compare(Message lhs, Message rhs) {
			return lhs.compareTo(rhs); 
		}

		@Override
		public int compareTo(Message another) {
			// Orders by ascending send time. Equal timestamps compare as 0, so sorting keeps them
			// in their existing order.
			return this.dateSent > another.getDateSent() ? 1 : this.dateSent < another.getDateSent()  ? -1 : 0;
		}
		
		public enum From{
			client,
			driver
		}
		
}
