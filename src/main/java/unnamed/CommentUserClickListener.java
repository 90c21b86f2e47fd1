package unnamed;

import android.content.Intent;
import android.view.View;

import me.belrinia.android.domain.Comment;
import me.belrinia.android.ui.ActivityUser;

/**
 * Opens ActivityUser for the comment's author, passing the username as the "userName" extra and
 * starting it from the adapter's context.
 */
class CommentUserClickListener
  implements View.OnClickListener
{
  final CommentListAdapter adapter;
  private final Comment comment;

  CommentUserClickListener(CommentListAdapter paramCommentListAdapter, Comment paramComment)
  {
    this.adapter = paramCommentListAdapter;
    this.comment = paramComment;
  }

  @Override
  public void onClick(View paramView)
  {
    Intent localIntent = new Intent(this.adapter.context, ActivityUser.class);
    localIntent.addFlags(67108864);
    localIntent.putExtra("userName", this.comment.getUser().getUsername());
    this.adapter.context.startActivity(localIntent);
  }
}
