/*
 * Opens the user screen for a message's sender, identified by username, when the avatar is tapped.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import me.belrinia.android.domain.Message;
import me.belrinia.android.ui.ActivityUser;

class MessageUserClickListener implements View.OnClickListener
{
  final MessageListAdapter adapter;
  private final Message message;

  MessageUserClickListener(MessageListAdapter adapter, Message message)
  {
    this.adapter = adapter;
    this.message = message;
  }

  @Override
  public void onClick(View view)
  {
    Intent intent = new Intent(adapter.context, ActivityUser.class);
    // With CLEAR_TOP, an existing user screen in the task is brought back and the screens above it
    // are closed, rather than another copy being pushed.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("userName", message.getUser().getUsername());
    adapter.context.startActivity(intent);
  }
}
