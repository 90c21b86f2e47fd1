/*
 * Binds notification messages to rows showing the sender's avatar and name, an unread dot, a
 * relative time, and content chosen by message type. Comment, at and like messages also show a
 * thumbnail of the related pin, while follow_people messages hide it. Each bind sets fresh
 * listeners, so the avatar opens the sender's profile and the thumbnail opens the pin.
 */
package unnamed;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import me.belrinia.android.R;
import me.belrinia.android.BelriniaApplication;
import me.belrinia.android.domain.Message;
import me.belrinia.android.domain.Messages;
import me.belrinia.android.widget.CircularImage;

public class MessageListAdapter extends BaseDataAdapter
{
	Context context;
  private Messages messages;
  private BelriniaApplication app;

  public MessageListAdapter(Context context, Messages messages, BelriniaApplication app)
  {
    this.messages = messages;
    this.context = context;
    this.app = app;
  }

  @Override
  public int getCount()
  {
    return this.messages.getInfo().size();
  }

  @Override
  public Object getItem(int position)
  {
    return this.messages.getInfo().get(position);
  }

  @Override
  public long getItemId(int position)
  {
    return 0L;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    if (convertView == null)
    {
      convertView = LayoutInflater.from(context).inflate(R.layout.message_list_item, null);
      MessageViewHolder messageViewHolder = new MessageViewHolder();
      messageViewHolder.pinThumb = ((ImageView)convertView.findViewById(R.id.pin_image));
      messageViewHolder.unreadDot = ((ImageView)convertView.findViewById(R.id.unread_dot));
      messageViewHolder.avatar = ((CircularImage)convertView.findViewById(R.id.avatar));
      messageViewHolder.username = ((TextView)convertView.findViewById(R.id.username));
      messageViewHolder.content = ((TextView)convertView.findViewById(R.id.content));
      messageViewHolder.time = ((TextView)convertView.findViewById(R.id.time));
      convertView.setTag(messageViewHolder);
    }
	    
	MessageViewHolder messageViewHolder = (MessageViewHolder)convertView.getTag();
	Message message = (Message)getItem(position);
	    
	if (message != null)
	{
      // A positive avatar id loads host plus key plus "_fw236". Otherwise the default drawable is
      // set, so a recycled row does not keep the previous sender's avatar.
      if (message.getUser().getAvatar_id() > 0)
      {
        app.getBitmap().display(messageViewHolder.avatar, message.getUser().getAvatar().getHost()+message.getUser().getAvatar().getKey()+"_fw236");
      }
      else
      {
    	  messageViewHolder.avatar.setImageResource(R.drawable.default_avatar);
      }
	      messageViewHolder.username.setText(message.getUser().getUsername());
	      // A getIsview value of 0 marks the message unread and shows the dot. Any other value
	      // hides the dot with GONE, which also removes its space from the layout.
	      if (message.getIsview() == 0){
	    	  messageViewHolder.unreadDot.setVisibility(View.VISIBLE);
	      }
	      else {
	    	  messageViewHolder.unreadDot.setVisibility(View.GONE);
	      }
	      messageViewHolder.time.setText(AppUtils.formatRelativeTime(message.getCreate_at()));
	      // Types are matched as exact strings, so "comment" matches but "Comment" does not. Only
	      // the comment type renders rich text; the other types set a fixed text.
	      if (message.getType().equals("comment")) {
	    	  // Visibility is set in each pin branch because a recycled row may come from a follow
	    	  // message, where the thumbnail was GONE.
	    	  messageViewHolder.pinThumb.setVisibility(View.VISIBLE);
	    	  // The thumbnail address joins the pin file's host, key and "_fw236", e.g. "h/" and
	    	  // "k1" give "h/k1_fw236".
	    	  app.getBitmap().display(messageViewHolder.pinThumb, message.getPin().getFile().getHost() +message.getPin().getFile().getKey()+"_fw236");
	    	  SpannableString content = RichTextUtils.buildSpannable(message.getComment(), context);
	          messageViewHolder.content.setText(content);
	          // Lets the link spans from buildSpannable react to taps.
	          messageViewHolder.content.setMovementMethod(LinkMovementMethod.getInstance());
	      }
	      else if (message.getType().equals("at")) {
	    	  messageViewHolder.pinThumb.setVisibility(View.VISIBLE);
	    	  app.getBitmap().display(messageViewHolder.pinThumb, message.getPin().getFile().getHost() +message.getPin().getFile().getKey()+"_fw236");
	    	  messageViewHolder.content.setText("at了你");
	      }
	      else if (message.getType().equals("like")) {
	    	  messageViewHolder.pinThumb.setVisibility(View.VISIBLE);
	    	  app.getBitmap().display(messageViewHolder.pinThumb, message.getPin().getFile().getHost() +message.getPin().getFile().getKey()+"_fw236");
	    	  messageViewHolder.content.setText("喜欢了你的宝宝");
	      }
	      else if (message.getType().equals("follow_people")) {
	    	  // This branch reads no pin and hides the thumbnail.
	    	  messageViewHolder.pinThumb.setVisibility(View.GONE);
	    	  messageViewHolder.content.setText("关注了你");
	      }
	    }
    
	// Both listeners hold the message shown now. The pin listener is set even for follow rows,
	// whose thumbnail is hidden.
	messageViewHolder.avatar.setOnClickListener(new MessageUserClickListener(this, message));
	messageViewHolder.pinThumb.setOnClickListener(new MessagePinClickListener(this, message));
	    
    return convertView;
  }
}
