/*
 * Opens the user screen for a comment's author when the avatar is tapped, using the adapter's
 * context to start the activity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import me.belrinia.android.domain.Comment;
import me.belrinia.android.ui.ActivityUser;

class CommentUserClickListener
  implements View.OnClickListener
{
  final CommentListAdapter adapter;
  private final Comment comment;

  CommentUserClickListener(CommentListAdapter adapter, Comment comment)
  {
    this.adapter = adapter;
    this.comment = comment;
  }

  @Override
  public void onClick(View v)
  {
    Intent intent = new Intent(this.adapter.context, ActivityUser.class);
    // CLEAR_TOP closes the activities above an existing user screen in the task instead of
    // stacking another copy on top.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("userName", this.comment.getUser().getUsername());
    this.adapter.context.startActivity(intent);
  }
}
