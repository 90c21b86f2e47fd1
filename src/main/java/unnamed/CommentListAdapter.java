/*
 * Binds comments to list rows showing the author's avatar, name, relative creation time and rich
 * text content. Each row's views are looked up once and kept in a CommentViewHolder tag. Every
 * bind also attaches a CommentUserClickListener to the avatar, so a tap opens that author's
 * profile.
 */
package unnamed;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.belrinia.android.BelriniaApplication;
import me.belrinia.android.R;
import me.belrinia.android.domain.Comment;
import me.belrinia.android.domain.Comments;
import me.belrinia.android.widget.CircularImage;

public class CommentListAdapter extends BaseDataAdapter
{
	Context context;
  private Comments comments;
  private BelriniaApplication app;

  public CommentListAdapter(Context context, Comments comments, BelriniaApplication app)
  {
    this.comments = comments;
    this.context = context;
    this.app = app;
  }

  @Override
  public int getCount()
  {
    return this.comments.getInfo().size();
  }

  @Override
  public Object getItem(int position)
  {
    return this.comments.getInfo().get(position);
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
      // Inflating against the parent with attachToRoot false takes the row's layout parameters
      // from the list, while the list itself adds the view.
      convertView = LayoutInflater.from(this.context).inflate(R.layout.comment_list_item, parent, false);
      CommentViewHolder commentViewHolder = new CommentViewHolder();
      commentViewHolder.avatar = ((CircularImage)convertView.findViewById(R.id.comment_avatar));
      commentViewHolder.username = ((TextView)convertView.findViewById(R.id.comment_username));
      commentViewHolder.createdAt = ((TextView)convertView.findViewById(R.id.created_at));
      commentViewHolder.content = ((TextView)convertView.findViewById(R.id.comment_content));
      convertView.setTag(commentViewHolder);
    }
    CommentViewHolder commentViewHolder = (CommentViewHolder)convertView.getTag();
    Comment comment = (Comment)getItem(position);
    if (comment != null)
    {
    	// A positive avatar id loads the remote avatar at host plus key plus "_fw236". Zero or
    	// less falls back to the bundled default, which also replaces any image left from the
    	// row's previous comment.
    	if (comment.getUser().getAvatar_id() > 0) {
        	app.getBitmap().display(commentViewHolder.avatar, comment.getUser().getAvatar().getHost()+comment.getUser().getAvatar().getKey()+"_fw236");
    }
    	else {
    		commentViewHolder.avatar.setImageResource(R.drawable.default_avatar);
    	}
      commentViewHolder.username.setText(comment.getUser().getUsername());
      commentViewHolder.createdAt.setText(AppUtils.formatRelativeTime(comment.getCreated_at()));
      SpannableString content = RichTextUtils.buildSpannable(comment.getRaw_text(), context);
      commentViewHolder.content.setText(content);
      // Without LinkMovementMethod the link spans from buildSpannable would not react to taps.
      commentViewHolder.content.setMovementMethod(LinkMovementMethod.getInstance());
    }
    // A new listener is made on each bind, so a recycled row's avatar opens the user of the
    // comment it now shows.
    commentViewHolder.avatar.setOnClickListener(new CommentUserClickListener(this, comment));
    return convertView;
  }
}
