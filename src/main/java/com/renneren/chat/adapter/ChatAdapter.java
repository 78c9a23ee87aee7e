/*
 * Supplies chat bubbles to a list view from one message list held in static fields. Every adapter
 * instance, and the static add method, therefore share the same list, context and preferences
 * name. The list is filled from the saved conversation when empty and sorted by send time. add
 * appends a message and persists the whole conversation. getView inflates a row and styles it by
 * direction, by grouping with the previous row and by status. destroy drops the shared state, and
 * the next load reads from storage again.
 */
package com.renneren.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renneren.chat.Message;
import com.renneren.comunication.R;
import com.renneren.comunication.settings.Configuration;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * This class is to display the list of messages in an conversation
 *
 */
public class ChatAdapter extends BaseAdapter
{
		private static Context context;
		private int chatId;
		private static String prefsName;
		private static List<Message> messageList=new ArrayList<Message>();
		public ChatAdapter(Context context, int chatId, String prefsName){
		 super();
		 ChatAdapter.context = context;
	     this.chatId = chatId;
	     ChatAdapter.prefsName=prefsName;
	     loadList(context);
	    }

		/**
		 * Storage is read only when the in-memory list is null or empty. Otherwise the current
		 * list is kept and only re-sorted by dateSent.
		 */
		private static void loadList(Context context){
			System.out.println("loadinglist : " + messageList);
			if(messageList==null || messageList.isEmpty())
				messageList = Configuration.getSavedConversation(context,prefsName);
			System.out.println("loadinglist 2 : " + messageList);
			Collections.sort(messageList);
		}
		
		public static void destroy(){
			context=null;
			messageList=null;
			prefsName=null;
		}

		@Override
		public int getCount() {
		   return messageList!=null?messageList.size():0;
		}

		@Override
		public Message getItem(int position) {
		   return messageList!=null?messageList.get(position):null;
		}

		public long getItemId(int position) {
			return position;
	    }
	
		/**
		 * A new row is inflated for every call instead of reusing convertView, so each row starts
		 * from the layout's defaults.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
	        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View view = inflater.inflate(R.layout.message_list_item, parent, false);
	        loadData(view, position);
			return view;
		}

		private void loadData(View view, int position){
			Message message=messageList.get(position);
			RelativeLayout messageContainer=(RelativeLayout)view.findViewById(R.id.message_container);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) messageContainer.getLayoutParams();
			TextView messageText=(TextView)view.findViewById(R.id.message_text);
			TextView timeText=(TextView)view.findViewById(R.id.time_text);
			
			if(message.getBody()!=null)
				messageText.setText(message.getBody());
			if(message.getDateSent()!=0)
			{
				DateFormat timeFormat = new SimpleDateFormat("h:mm a");
				timeText.setText(timeFormat.format(new Date(message.getDateSent())));
			}
			// The wider padding on the left pushes outgoing bubbles right, and the wider padding
			// on the right pushes incoming ones left.
			if(message.isOutgoing())
				messageContainer.setPadding(dp(30), dp(10), dp(5), dp(5));
			else
				messageContainer.setPadding(dp(5), dp(10), dp(30), dp(5));
		    // A message from the same side as the one above loses its top padding so the two
		    // bubbles read as a group. Example: if positions 2 and 3 are both outgoing, row 3 gets
		    // top padding 0.
		    if(position>0 && messageList.get(position-1).isOutgoing()==message.isOutgoing()){
		    	if(message.isOutgoing())
		    		messageContainer.setPadding(dp(30), 0, dp(5), dp(5));
		    	else
		    		messageContainer.setPadding(dp(5), 0, dp(30), dp(5));
		    }
			
			if(message.isOutgoing())
	        {
	            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	            messageText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	            if(message.getStatus()==Message.ERROR)
	            	((View)messageText.getParent()).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.custom_rectangle_curve_corners_message_red));
	            else
	            	((View)messageText.getParent()).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.custom_rectangle_curve_corners_message_white));
	        }
			else
	        {
	            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	            messageText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	            ((View)messageText.getParent()).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.custom_rectangle_curve_corners_message_yellow));
	            // Displaying an incoming message marks it READ in memory. This method does not
	            // save the change.
	            message.setStatus(Message.READ);
	        }
		}
		
		/**
		 * Synchronized on the class because the list is static. It returns the new item's index:
		 * with 4 stored messages it returns 4. If the size did not grow, it returns 0.
		 */
		public static synchronized int add(Context context, Message item) {
			loadList(context);
		    int currentListSize = messageList.size();
		 	messageList.add(item);
		 	Configuration.saveConversation(context,messageList, prefsName);
		 	Configuration.saveValues(context,prefsName);
		    return messageList.size() > currentListSize ? messageList.size() - 1 : 0; 
		}
		
		/**
		 * Converts dp to pixels, rounding to the nearest pixel. Example: 30 dp at density 1.5
		 * gives 45.5, which becomes 45.
		 */
		public int dp(int dps){
	        float scale = context.getResources().getDisplayMetrics().density;
	        return (int)(dps* scale + 0.5f);
		}
		
		/**
		 * Resends every message whose last reply set ERROR, to its stored recipient. Each resend
		 * updates the status through Message's reply handler.
		 */
		public void checkMessages(Activity context){
			for(Message item:messageList)
			{
				if(item.getStatus()==Message.ERROR)
				{
					item.send(context,item.getRecipientId());
				}
			}
		}
		
		/**
		 * Called from Message's reply handler after a status change, so visible rows are redrawn.
		 */
		public void reload(){
			notifyDataSetChanged();
		}
		
}
